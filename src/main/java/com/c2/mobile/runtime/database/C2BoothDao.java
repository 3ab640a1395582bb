/*
 * Reads and writes booth records through the shared C2AppDbHelper. query looks up one record by
 * app id and booth code. saveAll swaps an app's whole set of records inside one transaction. The
 * table's primary key is the pair of app id and booth code, so one app cannot hold two records
 * with the same code.
 */
package com.c2.mobile.runtime.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c2.mobile.runtime.bean.C2BoothAnalysisBean;

import java.util.List;

/**
 * The booth table: the gateway's booth (ad slot) records, one row per app id and booth code.
 */
public class C2BoothDao {
    /**
     * Run by C2AppDbHelper from its table list both on creation and on upgrade; IF NOT EXISTS
     * makes the second run harmless.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS booth (app_id TEXT, booth_code TEXT,"
            + " booth_type INTEGER, status INTEGER, image TEXT, PRIMARY KEY (app_id, booth_code))";

    private final C2AppDbHelper helper;

    C2BoothDao(C2AppDbHelper helper) {
        this.helper = helper;
    }

    /**
     * The record of that app and booth code, or null.
     */
    public C2BoothAnalysisBean query(String appId, String boothCode) {
        // String.valueOf turns a null argument into the text "null", so a null id or code matches
        // only a row stored with that text instead of failing the bind; the limit "1" reads at
        // most one row.
        try (Cursor c = helper.getReadableDatabase().query("booth", new String[]{"booth_type", "status", "image"},
                "app_id = ? AND booth_code = ?", new String[]{String.valueOf(appId), String.valueOf(boothCode)},
                null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            C2BoothAnalysisBean bean = new C2BoothAnalysisBean();
            bean.appId = appId;
            bean.boothCode = boothCode;
            // Indexes follow the projection order: booth_type, status, image.
            bean.boothType = c.getInt(0);
            bean.status = c.getInt(1);
            bean.image = c.getString(2);
            return bean;
        }
    }

    /**
     * Replaces the app's records with these.
     */
    public void saveAll(String appId, List<C2BoothAnalysisBean> booths) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so a failure part way leaves the
            // old records in place; records absent from the new list are gone afterwards.
            db.delete("booth", "app_id = ?", new String[]{appId});
            for (C2BoothAnalysisBean booth : booths) {
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("booth_code", booth.boothCode);
                values.put("booth_type", booth.boothType);
                values.put("status", booth.status);
                values.put("image", booth.image);
                // Replace on conflict keeps the last of two list entries with the same booth code
                // instead of failing the whole save.
                db.insertWithOnConflict("booth", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

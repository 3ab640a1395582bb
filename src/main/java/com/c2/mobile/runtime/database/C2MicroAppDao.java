/*
 * Reads and writes micro_app rows through the shared C2AppDbHelper, converting between a row and a
 * C2MicroAppBean. Lookups by code or by app id go through one helper that returns the first match
 * or null. save writes every column, so a stored row is overwritten completely, and a bean with a
 * null localPath clears the stored path.
 */
package com.c2.mobile.runtime.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.c2.mobile.runtime.bean.C2MicroAppBean;

/**
 * The micro_app table: one row per app id, replaced when a newer release is stored.
 */
public class C2MicroAppDao {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS micro_app (app_id TEXT PRIMARY KEY, code TEXT, name TEXT,"
            + " type INTEGER, version TEXT, version_code INTEGER, url TEXT, local_path TEXT, online_address TEXT,"
            + " start_file TEXT, start_param TEXT)";

    /**
     * queryFirst reads columns by their index in this array, so this order must match the
     * C2MicroAppBean constructor's arguments.
     */
    private static final String[] COLUMNS = {"app_id", "code", "name", "type", "version", "version_code", "url",
            "local_path", "online_address", "start_file", "start_param"};

    private final C2AppDbHelper helper;

    C2MicroAppDao(C2AppDbHelper helper) {
        this.helper = helper;
    }

    /**
     * The row with that code, or null (also for an empty code).
     */
    public C2MicroAppBean queryByCodeFirst(String code) {
        // code is not a key column, so several rows may share it; without an ORDER BY, the limit 1
        // returns whichever row SQLite yields first.
        return queryFirst("code", code);
    }

    public C2MicroAppBean queryByAppIdFirst(String appId) {
        return queryFirst("app_id", appId);
    }

    /**
     * Stores the row, replacing the one with the same app id.
     */
    public void save(C2MicroAppBean bean) {
        ContentValues values = new ContentValues();
        values.put("app_id", bean.getAppId());
        values.put("code", bean.getCode());
        values.put("name", bean.getName());
        values.put("type", bean.getType());
        values.put("version", bean.getVersion());
        values.put("version_code", bean.getVersionCode());
        values.put("url", bean.getUrl());
        values.put("local_path", bean.getLocalPath());
        values.put("online_address", bean.getOnlineAddress());
        values.put("start_file", bean.getStartFile());
        values.put("start_param", bean.getStartParam());
        // CONFLICT_REPLACE on the app_id key removes the old row and inserts this one, so no
        // column of the old row survives.
        helper.getWritableDatabase().insertWithOnConflict("micro_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private C2MicroAppBean queryFirst(String column, String value) {
        // An empty or null value returns null without querying, which also keeps a null out of the
        // selection arguments.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The try-with-resources closes the cursor on both the found and the not-found paths.
        try (Cursor c = helper.getReadableDatabase().query("micro_app", COLUMNS, column + " = ?", new String[]{value},
                null, null, null, "1")) {
            return !c.moveToFirst() ? null : new C2MicroAppBean(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
                    c.getString(4), c.getInt(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10));
        }
    }
}

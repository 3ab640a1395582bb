package com.c2.mobile.runtime.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.c2.mobile.core.application.C2ApplicationWrapper;

/**
 * The runtime's SQLite database. Each table is one statement of TABLES; a new table is added there
 * (and VERSION raised), since onUpgrade creates the tables that are missing.
 */
public class C2AppDbHelper extends SQLiteOpenHelper {
    private static final String NAME = "c2_runtime.db";
    private static final int VERSION = 2;
    private static final String[] TABLES = {C2MicroAppDao.CREATE_TABLE, C2BoothDao.CREATE_TABLE};
    private static C2AppDbHelper instance;

    private final Context context;
    private final C2MicroAppDao microAppDao = new C2MicroAppDao(this);
    private final C2BoothDao boothDao = new C2BoothDao(this);

    private C2AppDbHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Bound to C2ApplicationWrapper's context (made anew only when that context changes).
     */
    public static synchronized C2AppDbHelper getInstance() {
        Context context = C2ApplicationWrapper.getContext();
        if (instance == null || instance.context != context) {
            instance = new C2AppDbHelper(context);
        }
        return instance;
    }

    public C2MicroAppDao getMicroAppDao() {
        return microAppDao;
    }

    public C2BoothDao getBoothDao() {
        return boothDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}

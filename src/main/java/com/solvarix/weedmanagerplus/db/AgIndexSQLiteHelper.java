package com.solvarix.weedmanagerplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that StaticDataBaseHelper installed from assets; the installed copy already
 * has the current version, so there is nothing to create or upgrade.
 */
public class AgIndexSQLiteHelper extends SQLiteOpenHelper {

    public AgIndexSQLiteHelper(Context context, String name) {
        super(context, name, null, StaticDataBaseHelper.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

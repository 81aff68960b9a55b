package com.melsanor.practice.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The practice module's local database, opened once per process.
 */
public class PracticeDatabase {

    private static SQLiteDatabase database;

    public static void init(Context context) {
        if (database == null) {
            database = context.openOrCreateDatabase("practice.db", Context.MODE_PRIVATE, null);
        }
    }
}

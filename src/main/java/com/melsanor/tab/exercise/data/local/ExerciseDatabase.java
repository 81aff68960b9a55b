package com.melsanor.tab.exercise.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The exercise tab's local database, opened once per process.
 */
public class ExerciseDatabase {

    private static SQLiteDatabase database;

    public static void init(Context context) {
        if (database == null) {
            database = context.openOrCreateDatabase("exercise.db", Context.MODE_PRIVATE, null);
        }
    }
}

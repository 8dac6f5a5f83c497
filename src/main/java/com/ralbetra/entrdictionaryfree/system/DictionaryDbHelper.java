/*
 * Opens the dictionary SQLite database from a fixed file under external storage,
 * Android/data/com.ralbetra.entrdictionaryfree/en_tr_dictionary, at schema version 2. Nothing is
 * created on a first open, so the tables must already be in the file; moving to a higher version
 * only adds dict_personal.
 */
package com.ralbetra.entrdictionaryfree.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DictionaryDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;

    public DictionaryDbHelper(Context context) {
        super(context, Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/com.ralbetra.entrdictionaryfree"
                + "/" + "en_tr_dictionary", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion){
            // Because of "if not exists", rerunning this is harmless. Any SQLiteException is
            // swallowed, so the database still opens.
            try {
                db.execSQL("create table if not exists dict_personal (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, " +
                        "history_time TEXT, definition TEXT)");
            } catch (SQLiteException e){
                // upgrade errors are ignored
            }

        }
    }
}

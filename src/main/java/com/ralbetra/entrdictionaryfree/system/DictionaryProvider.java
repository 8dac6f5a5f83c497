/*
 * Serves the dictionary database through content URIs, mapping each URI to a table name with a
 * UriMatcher and running the call on the database DictionaryDbHelper opens. Insert and delete
 * accept the dictionary, history, favorites and personal URIs; update accepts all of these except
 * favorites, and query also accepts dict_empty. Each write calls notifyChange on the caller's URI,
 * and each query registers its cursor on that URI, so observers of a table see its edits. onCreate
 * opens the database early only once the file has reached MainActivity.DATABASE_SIZE; otherwise
 * the first later call that asks the helper for a database opens it.
 */
package com.ralbetra.entrdictionaryfree.system;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import com.ralbetra.entrdictionaryfree.activity.MainActivity;

import java.io.File;

public class DictionaryProvider extends ContentProvider {

    // the pre-defined database uri
    public static final Uri dictionaryUri = Uri
            .parse("content://com.ralbetra.entrdictionaryfree.provider/dictionary");
    public static final Uri historyUri = Uri
            .parse("content://com.ralbetra.entrdictionaryfree.provider/dict_history");
    public static final Uri favoritesUri = Uri
            .parse("content://com.ralbetra.entrdictionaryfree.provider/dict_favorites");
    public static final Uri personalUri = Uri
            .parse("content://com.ralbetra.entrdictionaryfree.provider/dict_personal");

    // used for the UriMatcher
    private static final int DICTIONARY = 1;
    private static final int HISTORY = 2;
    /**
     * Only query matches this code; insert, delete and update send it to their default branch and
     * throw IllegalArgumentException.
     */
    private static final int EMPTY = 3;
    private static final int FAVORITES = 4;
    private static final int PERSONAL = 5;
    private static final String AUTHORITY = "com.ralbetra.entrdictionaryfree.provider";

    /**
     * Set in onCreate. Every query and write gets its database from here, so it must exist before
     * any of them run.
     */
    private DictionaryDbHelper dbHelper;

    /**
     * Set in onCreate only once the file is complete, and again by every insert and delete.
     */
    private SQLiteDatabase database;

    private File dictionaryFile;

    /**
     * For any path not added below, match returns NO_MATCH (-1), which each switch sends to its
     * IllegalArgumentException branch.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "dictionary", DICTIONARY);
        uriMatcher.addURI(AUTHORITY, "dict_history", HISTORY);
        uriMatcher.addURI(AUTHORITY, "dict_empty", EMPTY);
        uriMatcher.addURI(AUTHORITY, "dict_favorites", FAVORITES);
        uriMatcher.addURI(AUTHORITY, "dict_personal", PERSONAL);
    }
    private SharedPreferences wordPrefs;
    /**
     * Joined in onCreate as storage root + separator + dataDir + packageDir + dbName.
     */
    private String dbName = "en_tr_dictionary";
    private String packageDir = "/com.ralbetra.entrdictionaryfree/";
    private String dataDir = "Android/data";

    /**
     * Returns the count of rows removed. The selection and its args go straight to
     * SQLiteDatabase.delete, so a null selection empties the whole table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        // This overwrites the shared field, so a database that onCreate skipped because the file
        // was still short gets opened here.
        database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case DICTIONARY:
                ret = this.database.delete("dictionary", selection, selectionArgs);
                break;
            case HISTORY:
                ret = this.database.delete("dict_history", selection, selectionArgs);
                break;
            case FAVORITES:
                ret = this.database.delete("dict_favorites", selection, selectionArgs);
                break;
            case PERSONAL:
                ret = this.database.delete("dict_personal", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Notify any observers of the change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns a relative Uri built from the table name and the new row id, for example
     * dict_history/7. When SQLiteDatabase.insert fails it returns -1, which gives dict_history/-1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = 0;
        String tableName = null;
        database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case DICTIONARY:
                tableName = "dictionary";
                break;
            case HISTORY:
                tableName = "dict_history";
                break;
            case FAVORITES:
                tableName = "dict_favorites";
                break;
            case PERSONAL:
                tableName = "dict_personal";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        rowId = database.insert(tableName, null, values);
        // Notify any observers of the change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.parse(tableName + "/" + rowId);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DictionaryDbHelper(getContext());

        // This path must match the one DictionaryDbHelper opens: external storage, then
        // Android/data/com.ralbetra.entrdictionaryfree/en_tr_dictionary.
        dictionaryFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + dataDir + packageDir + dbName);

        // only open the database once the dictionary file is complete
        if(dictionaryFile.length() >= MainActivity.DATABASE_SIZE ){
            database = dbHelper.getWritableDatabase();
        }

        wordPrefs = getContext().getSharedPreferences("loadWords", Context.MODE_PRIVATE);
        return false;
    }

    /**
     * The branches differ only in the table name. All of them read through getReadableDatabase, so
     * a first query also opens the database if onCreate left it closed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (uriType) {
            case DICTIONARY:
                queryBuilder.setTables("dictionary");
                cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case HISTORY:     //For case history URI.
                queryBuilder.setTables("dict_history");
                cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case FAVORITES:
                queryBuilder.setTables("dict_favorites");
                cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case EMPTY:
                queryBuilder.setTables("dict_empty");
                cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PERSONAL:
                queryBuilder.setTables("dict_personal");
                cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // Ties the cursor to the requested URI, so a notifyChange from insert, delete or update on
        // the same URI marks it as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Has no favorites branch, so a favorites URI throws IllegalArgumentException. It uses a local
     * handle and leaves the shared database field untouched.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
        String table = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case DICTIONARY:
                table = "dictionary";
                break;
            case HISTORY:
                table = "dict_history";
                break;
            case PERSONAL:
                table = "dict_personal";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection updates every row of the table. The returned count covers only the rows
        // that matched.
        int rowsAffected = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }
}

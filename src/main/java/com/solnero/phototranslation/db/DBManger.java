/*
 * Stores history records in one SQLite table in history.db, opened through a SQLiteOpenHelper that
 * creates the table on first use. getInstance hands out one shared manager tied to the application
 * context. insert adds a record, getCollection returns all records newest first, and delete
 * removes records by path and time.
 */
package com.solnero.phototranslation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved history records: one table of read_name, file_path, read_time and read_size.
 */
public class DBManger {
    private static final String TABLE = "history";
    private static DBManger instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private DBManger(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (read_name TEXT, file_path TEXT, read_time INTEGER, read_size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One instance for the running application. */
    public static synchronized DBManger getInstance(Context context) {
        // Keyed on the application context, so an Activity passed in is never held and every
        // caller shares one helper.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new DBManger(application);
        }
        return instance;
    }

    /** Every record, newest read_time first. */
    public Cursor getCollection() {
        // The caller owns the returned Cursor and must close it.
        return helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "read_time DESC");
    }

    public void insert(String readName, String filePath, long readTime, long readSize) {
        ContentValues values = new ContentValues();
        values.put("read_name", readName);
        values.put("file_path", filePath);
        values.put("read_time", readTime);
        values.put("read_size", readSize);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Both values must match: another record for the same path with a different read time stays.
     */
    public void delete(String filePath, long readTime) {
        helper.getWritableDatabase().delete(TABLE, "file_path = ? AND read_time = ?",
                new String[]{filePath, String.valueOf(readTime)});
    }
}

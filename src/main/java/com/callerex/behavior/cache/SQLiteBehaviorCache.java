/*
 * Keeps pending behavior codes in a one-column SQLite table so they outlast the service. save and
 * read each open a fresh helper and close it afterwards. read drains the store: it returns every
 * row and then deletes them all, so each saved code is handed back once.
 */
package com.callerex.behavior.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteBehaviorCache implements BehaviorCache {

    private static class BehaviorDBHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "Behavior.db";
        private static final String TABLE_NAME = "Behavior";
        private static final int VERSION = 1;

        private BehaviorDBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table has a single text column and no key, so duplicate codes are stored as
            // separate rows.
            db.execSQL("create table " + TABLE_NAME + " (behavior text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        List<String> read() {
            SQLiteDatabase db = getWritableDatabase();
            // Passing null selects all columns, and column 0 is the behavior text because the
            // table has only that one. Without an ORDER BY clause, SQLite does not guarantee row
            // order.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            List<String> behaviors = new ArrayList<>();
            while (cursor.moveToNext()) {
                String action = cursor.getString(0);
                behaviors.add(action);
            }
            cursor.close();

            // The rows are deleted after they are read, so the service's next save writes only
            // what is still pending.
            db.delete(TABLE_NAME, null, null);
            return behaviors;
        }

        void write(List<String> behaviors) {
            // Each code is inserted on its own, without an enclosing transaction. After the first
            // call, getWritableDatabase reuses the open database.
            for (String behavior : behaviors) {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues cvs = new ContentValues();
                cvs.put("behavior", behavior);
                db.insert(TABLE_NAME, null, cvs);
            }
        }
    }

    private final Context mContext;

    public SQLiteBehaviorCache(Context context) {
        mContext = context;
    }

    @Override
    public void save(List<String> cache) {
        // A new helper per call means no connection is kept open between saves and reads.
        BehaviorDBHelper dbHelper = new BehaviorDBHelper(mContext);
        dbHelper.write(cache);
        dbHelper.close();
    }

    @Override
    public List<String> read() {
        BehaviorDBHelper dbHelper = new BehaviorDBHelper(mContext);
        List<String> cache = dbHelper.read();
        dbHelper.close();
        return cache;
    }
}

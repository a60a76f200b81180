/*
 * Opens the senddata.db database at schema version 5 with two tables: s_data, with phone and goods
 * numbers, and call_data, with phone numbers. Both creation and every upgrade drop and rebuild
 * both tables, so any version change discards all stored rows.
 */
package com.zalrafen.shanli.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private final String TABLE_NAME = "s_data";
    private final String TABLE_CALL_NAME = "call_data";

    public MySQLiteOpenHelper(Context context) {
        super(context, "senddata.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  s_data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  call_data");

        // SQLite does not enforce varchar lengths, so the limits of 20 and 12 are not checked on
        // insert.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + " (_id integer primary key autoincrement, phoneNumber varchar(20), goodsNumber varchar(12))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_CALL_NAME + " (_id integer primary key autoincrement, phoneNumber varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  s_data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  call_data");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + " (_id integer primary key autoincrement, phoneNumber varchar(20), goodsNumber varchar(12))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_CALL_NAME + " (_id integer primary key autoincrement, phoneNumber varchar(20))");
    }

    public void clearTable() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // A null where clause removes every row but keeps the tables. The database is closed
        // afterwards, so later callers must reopen it.
        sqLiteDatabase.delete("s_data", null, null);
        sqLiteDatabase.delete("call_data", null, null);
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }
}

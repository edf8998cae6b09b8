/*
 * Base for the table adapters: it owns the helper and gives subclasses the opened database as db.
 */
package com.rallelin.iancon2018.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * What the table adapters share: open() before use, close() after.
 */
public class DbAdapter {

    private DatabaseHelper helper;
    protected SQLiteDatabase db;

    public DbAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        try {
            // db stays null until this succeeds, so subclass queries need a prior open().
            db = helper.getWritableDatabase();
        } catch (android.database.SQLException e) {
            // Rethrown as java.sql.SQLException, which is what callers catch.
            throw new SQLException(e);
        }
    }

    public void close() {
        helper.close();
    }
}

/*
 * Opens the iancon2018.db file and, on first creation, builds the tables the adapters in this
 * package read and write.
 */
package com.rallelin.iancon2018.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database and its schema.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "iancon2018.db";
    /**
     * onCreate runs only when the file does not exist yet, so edits to the statements below reach
     * existing installs only through a version change.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE youtube_video (id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE presenter (id TEXT PRIMARY KEY, subject_id TEXT, data TEXT)");
        // No uniqueness beyond _id, so each insert adds a row.
        db.execSQL("CREATE TABLE ipl_rating (_id INTEGER PRIMARY KEY AUTOINCREMENT, grp TEXT, speaker TEXT,"
                + " rating_param TEXT, rate REAL)");
        // A new category starts as not attended, with 0 right answers and not synced.
        db.execSQL("CREATE TABLE category (category_id TEXT PRIMARY KEY, data TEXT, is_attended INTEGER DEFAULT 0,"
                + " right_answers INTEGER DEFAULT 0, is_synced INTEGER DEFAULT 0)");
        // The column order is read by index: 1 question_id, 5 given_answer, 6 is_right.
        db.execSQL("CREATE TABLE question (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT UNIQUE,"
                + " category_id TEXT, data TEXT, right_option TEXT, given_answer TEXT DEFAULT '0',"
                + " is_right INTEGER DEFAULT 0)");
        // One row per combination of reference, type and is_user.
        db.execSQL("CREATE TABLE event_rating (reference_id TEXT, type TEXT, is_user INTEGER, rating REAL,"
                + " PRIMARY KEY (reference_id, type, is_user))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

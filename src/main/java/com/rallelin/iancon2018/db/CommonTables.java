/*
 * Reads and writes the category and question tables for the quiz screens through the database
 * opened by DbAdapter.open(), which must be called first. Answers are written per question as they
 * are given, and category results are written separately.
 */
package com.rallelin.iancon2018.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.rallelin.iancon2018.model.QuetionAnswerData;

import java.util.ArrayList;

/**
 * The quiz: its categories and their questions.
 */
public class CommonTables extends DbAdapter {

    public CommonTables(Context context) {
        super(context);
    }

    /** Every column of the category's questions, in the table's order, first question first. */
    public Cursor getQuestionsByCategory(String categoryId) {
        // The caller must close the returned cursor.
        return db.query("question", null, "category_id = ?", new String[]{categoryId}, null, null, "_id");
    }

    public int getQuestionCount(String categoryId) {
        // Counts rows whose category_id matches; 0 for an unknown category.
        return (int) DatabaseUtils.queryNumEntries(db, "question", "category_id = ?", new String[]{categoryId});
    }

    public void updateCategoryResult(String categoryId, int rightAnswers, int isAttended, int isSynced) {
        ContentValues values = new ContentValues();
        values.put("right_answers", rightAnswers);
        values.put("is_attended", isAttended);
        values.put("is_synced", isSynced);
        // Updates the row with that category_id; with no match nothing changes.
        db.update("category", values, "category_id = ?", new String[]{categoryId});
    }

    public void saveAnswer(String questionId, String answer, boolean isRight) {
        ContentValues values = new ContentValues();
        values.put("given_answer", answer);
        values.put("is_right", isRight ? 1 : 0);
        // question_id is UNIQUE, so at most one row changes; is_right is stored as 1 or 0.
        db.update("question", values, "question_id = ?", new String[]{questionId});
    }

    /** All categories, or only the attended ones. */
    public ArrayList<QuetionAnswerData> getCategories(boolean attendedOnly) {
        return readCategories(attendedOnly ? "is_attended = 1" : null, null);
    }

    /** The category with that id, or null. */
    public QuetionAnswerData getCategory(String categoryId) {
        ArrayList<QuetionAnswerData> categories = readCategories("category_id = ?", new String[]{categoryId});
        // category_id is the primary key, so the first match is the only one.
        return categories.isEmpty() ? null : categories.get(0);
    }

    private ArrayList<QuetionAnswerData> readCategories(String selection, String[] args) {
        ArrayList<QuetionAnswerData> categories = new ArrayList<>();
        // Three columns in a fixed order, read back by index below; rows sort by category_id as
        // text.
        Cursor cursor = db.query("category", new String[]{"category_id", "data", "is_attended"}, selection, args,
                null, null, "category_id");
        while (cursor.moveToNext()) {
            categories.add(new QuetionAnswerData(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return categories;
    }
}

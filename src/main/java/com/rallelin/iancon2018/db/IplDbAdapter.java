/*
 * Stores IPL ratings one row each, reads them back in insertion order and deletes them all at
 * once.
 */
package com.rallelin.iancon2018.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rallelin.iancon2018.model.RatingData;

import java.util.ArrayList;

/**
 * The IPL ratings given but not yet accepted by the server.
 */
public class IplDbAdapter extends DbAdapter {

    public IplDbAdapter(Context context) {
        super(context);
    }

    public void insertRating(String group, String speaker, String ratingParam, float rate) {
        ContentValues values = new ContentValues();
        values.put("grp", group);
        values.put("speaker", speaker);
        values.put("rating_param", ratingParam);
        values.put("rate", rate);
        db.insert("ipl_rating", null, values);
    }

    public ArrayList<RatingData> getRatings() {
        ArrayList<RatingData> ratings = new ArrayList<>();
        // Ordering by _id returns rows in the order they were inserted.
        Cursor cursor = db.rawQuery("SELECT grp, speaker, rating_param, rate FROM ipl_rating ORDER BY _id", null);
        while (cursor.moveToNext()) {
            // A null speaker is passed on as null rather than read as a string.
            ratings.add(new RatingData(cursor.getString(0), cursor.isNull(1) ? null : cursor.getString(1),
                    cursor.getString(2), cursor.getFloat(3)));
        }
        cursor.close();
        return ratings;
    }

    public void clearRatings() {
        // Deletes every row, for all groups.
        db.delete("ipl_rating", null, null);
    }
}

/*
 * Keeps event ratings in the event_rating table, keyed by reference id, type and an is_user flag
 * of 1 or 0. saveRatings writes a JSON array of {type, rating} objects under one flag, and
 * getUserRating reads back the flag-1 row for a single type, through the db inherited from
 * DbAdapter.
 */
package com.rallelin.iancon2018.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per reference id, the average ratings and the user's own, as the rating reply gives them.
 */
public class RatingDbAdapter extends DbAdapter {

    public RatingDbAdapter(Context context) {
        super(context);
    }

    /** Stores each {type, rating} of the array, replacing the one kept for that type. */
    public void saveRatings(String referenceId, JSONArray ratings, boolean isUserRating) throws JSONException {
        // No transaction is opened here, so a JSONException on a later element leaves the earlier
        // rows already written.
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject rating = ratings.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("reference_id", referenceId);
            values.put("type", rating.getString("type"));
            values.put("is_user", isUserRating ? 1 : 0);
            values.put("rating", rating.getDouble("rating"));
            db.insertWithOnConflict("event_rating", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The user's rating of that type, or 0 when none is stored. */
    public float getUserRating(String referenceId, String type) {
        Cursor cursor = db.rawQuery("SELECT rating FROM event_rating WHERE reference_id = ? AND type = ? AND is_user = 1",
                new String[]{referenceId, type});
        // With no matching row, moveToFirst is false and 0 is returned; the double stored by
        // saveRatings is read back narrowed to float.
        float rating = cursor.moveToFirst() ? cursor.getFloat(0) : 0;
        cursor.close();
        return rating;
    }
}

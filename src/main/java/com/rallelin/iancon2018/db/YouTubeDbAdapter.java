/*
 * Writes video JSON objects into the youtube_video table, one row per object, with the id field as
 * key and the object's whole text as data so the full JSON can be parsed again on read.
 */
package com.rallelin.iancon2018.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeDbAdapter extends DbAdapter {

    public YouTubeDbAdapter(Context context) {
        super(context);
    }

    /** Inserts each video, or replaces the one with the same id. */
    public void insertVideos(JSONArray videos) throws JSONException {
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            ContentValues values = new ContentValues();
            // getString throws JSONException for an object without an id, which stops the loop
            // with earlier videos already written.
            values.put("id", video.getString("id"));
            values.put("data", video.toString());
            db.insertWithOnConflict("youtube_video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}

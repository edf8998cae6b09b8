/*
 * Sends the given ratings array to the rating endpoint in the background, wrapped in a JSON body
 * with the stored user and conference ids.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the user's ratings; the result is the reply's body, or null when the call failed.
 */
public class AddEventRating extends AsyncTask<JSONArray, Void, Object> {

    private Context context;

    public AddEventRating(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(JSONArray... params) {
        try {
            JSONObject json = new JSONObject();
            json.put("user", UserDataPreferences.getUserId(context));
            json.put("conference_id", UserDataPreferences.getConferenceId(context));
            // Only the first array passed to execute() is sent; any further ones are ignored.
            json.put("ratings", params[0]);
            String[] response = new JSONParser(context).post("http://api.eventapp.example:1344/api/v1/event-rating/create",
                    json.toString());
            // Any status other than 200, and any exception on the way (network, JSON, a
            // non-numeric status), ends at the null return below.
            if (Integer.parseInt(response[0]) == 200) {
                return response[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

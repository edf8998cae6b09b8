/*
 * Static accessors over the private user_data preferences file. Each call fetches the
 * SharedPreferences by name and reads or writes one key named by the constants below.
 */
package com.rallelin.iancon2018.Util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The user's data in one SharedPreferences file. The user and conference ids are stored there by
 * the login flow, which is outside this code.
 */
public class UserDataPreferences {

    /**
     * Renaming any of these leaves values saved under the old name unread.
     */
    public static final String PREFS_NAME = "user_data";
    public static final String USER_ID = "user_id";
    public static final String CONFERENCE_ID = "conference_id";
    public static final String USER_DETAILS = "user_details";
    public static final String AUTHENTICATED = "is_authenticated";
    public static final String MEMBER = "is_member";
    public static final String PRESENTER_LAST_SYNC = "presenter_last_sync";
    public static final String YOUTUBE_LAST_SYNC = "youtube_last_sync";
    public static final String IPL_RATING_SUBMITTED = "ipl_rating_submitted";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        // An empty string when nothing is stored yet; AddEventRating and the rating screens send
        // or use it as it is.
        return prefs(context).getString(USER_ID, "");
    }

    public static String getConferenceId(Context context) {
        return prefs(context).getString(CONFERENCE_ID, "");
    }

    public static void saveUserDetails(Context context, JSONObject details) {
        // Stores the JSON in its text form; apply() updates the in-memory copy at once and writes
        // the file in the background.
        prefs(context).edit().putString(USER_DETAILS, details.toString()).apply();
    }

    public static void setAuthenticated(Context context, boolean authenticated) {
        prefs(context).edit().putBoolean(AUTHENTICATED, authenticated).apply();
    }

    public static void setMember(Context context, boolean member) {
        prefs(context).edit().putBoolean(MEMBER, member).apply();
    }

    public static long getPresenterLastSync(Context context) {
        // 0 when no value was ever stored.
        return prefs(context).getLong(PRESENTER_LAST_SYNC, 0);
    }

    public static void setPresenterLastSync(Context context, long lastSync) {
        prefs(context).edit().putLong(PRESENTER_LAST_SYNC, lastSync).apply();
    }

    public static long getYouTubeLastSync(Context context) {
        // Returns 0 until a value is stored; HomeActivity sends it as last_sync.
        return prefs(context).getLong(YOUTUBE_LAST_SYNC, 0);
    }

    public static void setYouTubeLastSync(Context context, long lastSync) {
        prefs(context).edit().putLong(YOUTUBE_LAST_SYNC, lastSync).apply();
    }

    public static void setIplRatingSubmitted(Context context, boolean submitted) {
        prefs(context).edit().putBoolean(IPL_RATING_SUBMITTED, submitted).apply();
    }
}

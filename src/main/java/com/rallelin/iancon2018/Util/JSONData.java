/*
 * Null-tolerant readers over org.json objects, each guarded by has() before the opt getter runs.
 */
package com.rallelin.iancon2018.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a value without throwing: a null object, or a missing or null key, gives "", false, 0 or null.
 */
public class JSONData {

    public static String getString(JSONObject json, String key) {
        // A present non-string value comes back in its text form, so 5 comes back as "5".
        return has(json, key) ? json.optString(key, "") : "";
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return has(json, key) && json.optBoolean(key, false);
    }

    public static long getTimestamp(JSONObject json, String key) {
        // A present value that cannot be read as a number gives 0.
        return has(json, key) ? json.optLong(key, 0) : 0;
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return has(json, key) ? json.optJSONObject(key) : null;
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return has(json, key) ? json.optJSONArray(key) : null;
    }

    private static boolean has(JSONObject json, String key) {
        // isNull is checked because a JSON null still counts as present for has().
        return json != null && json.has(key) && !json.isNull(key);
    }
}

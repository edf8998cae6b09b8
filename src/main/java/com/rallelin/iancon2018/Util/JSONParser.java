/*
 * Makes one blocking HTTP request per call and returns the status code as text with the body read
 * as UTF-8; get sends no body, and post sends the JSON string.
 */
package com.rallelin.iancon2018.Util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the backend over HTTP. Both calls return {status code, body}.
 */
public class JSONParser {

    private Context context;

    public JSONParser(Context context) {
        this.context = context;
    }

    public String[] get(String url) throws IOException {
        return request(url, "GET", null);
    }

    public String[] post(String url, String json) throws IOException {
        return request(url, "POST", json);
    }

    private String[] request(String url, String method, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // 15 s to connect and 30 s per read; a timeout surfaces as an IOException to the
            // caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so an error body is
            // returned rather than thrown. That stream may be null, which gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // The status is returned as a string, so callers parse it, as AddEventRating does.
            return new String[]{String.valueOf(status), body.toString("UTF-8")};
        } finally {
            // Runs on both the success and the exception path.
            connection.disconnect();
        }
    }
}

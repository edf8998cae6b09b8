/*
 * Posts a caller-built JSON request to the YouTube URL sync endpoint off the main thread, stores
 * the returned video list in the local database and records the server's last_sync timestamp in
 * preferences. onPreExecute may show a dialog, doInBackground sets statusCode, success and
 * message, and onPostExecute reads them on the main thread to choose between the listener callback
 * and an alert. The silent flag suppresses the dialog and every alert, so a silent sync that fails
 * shows nothing at all.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.AppConstant;
import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.YouTubeDbAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetYouTubeVideo extends AsyncTask<Void, Void, Void> {

    private Context context;
    private int statusCode;
    ProgressDialog progressDialog;
    /**
     * When true, no progress dialog or alert is shown; the listener is still called on success.
     */
    boolean silent = false;
    boolean success;
    String message = "";

    JSONObject requestJson;
    private OnApiCalled listener;
    private YouTubeDbAdapter dbAdapter;

    public GetYouTubeVideo(boolean silent, JSONObject requestJson, Context context, OnApiCalled listener){
        this.silent=silent;
        this.requestJson = requestJson;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created even when silent, so onPostExecute can call isShowing without a
        // null check; in that case it is simply never shown.
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        if(!silent){
            progressDialog.setMessage("Please wait it will take some time...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        JSONParser jsonParser = new JSONParser(context);
        try {
            String[] responseJson = jsonParser.post("http://api.eventapp.example:1344/api/v1/youtube-url/sync", requestJson.toString());
            statusCode = Integer.parseInt(responseJson[0]);
            if (statusCode == 200) {
                JSONObject resJsonObj = new JSONObject(responseJson[1]);
                // A 200 reply without a flag key counts as failure.
                success = resJsonObj.has("flag") ? resJsonObj.getBoolean("flag") : false;
                message = resJsonObj.has("message") ? resJsonObj.getString("message") : "";

                if(success){
                    JSONObject dataObject = JSONData.getObject(resJsonObj, "data");
                    JSONArray youtubeList = JSONData.getArray(dataObject, "list");

                    dbAdapter = new YouTubeDbAdapter(context);
                    try {
                        // close runs in finally, so the database is released even when
                        // insertVideos throws; that exception then reaches the outer catch and
                        // clears success.
                        dbAdapter.open();
                        dbAdapter.insertVideos(youtubeList);
                    } finally {
                        dbAdapter.close();
                    }
                    // Saved only after the insert completed, so a failed insert leaves the
                    // previous last_sync in preferences.
                    UserDataPreferences.setYouTubeLastSync(context, JSONData.getTimestamp(dataObject, "last_sync"));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Any failure, such as a non-numeric status or malformed JSON, ends with success false
            // and statusCode at whatever was parsed, or 0 if parsing never got that far.
            success = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A successful sync calls the listener with code 0. A 200 reply with success false
            // shows the server's message. Any other status, including 0 after an exception, shows
            // the connection error. In the last two cases the listener is not called.
            if (success) {
                listener.onResultCode("", 0);
            }
            else if (statusCode == 200) {
                if(!silent) {
                    AppConstant.showAlert(context, "Message", message);
                }
            }
            else if(!silent){
                AppConstant.showAlert(context, "Error", "Unable to connect Server.\nPlease try after some time.");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}

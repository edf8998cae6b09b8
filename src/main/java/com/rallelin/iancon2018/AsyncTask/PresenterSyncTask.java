/*
 * Pulls presenter changes since the stored presenter last_sync for the current conference, writes
 * each returned presenter to the local database and then advances the stored last_sync. A
 * non-cancelable dialog blocks the screen while the request runs. doInBackground sets statusCode,
 * success and message, and onPostExecute turns them into exactly one listener call: onResultCode
 * with code 0 for a 200 reply with a true flag, or onResult with the message otherwise.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.Constants;
import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.PresenterDbAdapter;
import com.rallelin.iancon2018.model.PresenterModel;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenterSyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog progressDialog;
    private boolean success = false;
    private int statusCode = 0;
    private String message = "";
    private OnApiCalled listener;

    public PresenterSyncTask(Context context, OnApiCalled listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        JSONParser jParser = new JSONParser(context);
        try {
            JSONObject json = new JSONObject();
            // The request carries the previous sync timestamp, which ties each run to the one
            // before it through preferences.
            json.put("last_sync", UserDataPreferences.getPresenterLastSync(context));
            json.put("conference_id", UserDataPreferences.getConferenceId(context));

            String[] responseJson = jParser.post("http://api.eventapp.example:1344/api/v1/presenter/sync", json.toString());
            statusCode = Integer.parseInt(responseJson[0]);
            if(statusCode==200){
                JSONObject resJsonObj = new JSONObject(responseJson[1]);
                success = resJsonObj.has("flag")?resJsonObj.getBoolean("flag"):false;
                message = JSONData.getString(resJsonObj, "message");

                // The list is read and inserted whatever the flag says; only the reply's data
                // object decides what gets written.
                JSONArray presenterList = JSONData.getArray(JSONData.getObject(resJsonObj, "data"), "list");
                PresenterDbAdapter adapter = new PresenterDbAdapter(context);

                try{
                    adapter.open();
                    // Presenters are inserted one at a time. If an insert throws SQLException, the
                    // remaining ones are skipped, last_sync is not advanced and success becomes
                    // false.
                    for(int i = 0; i < presenterList.length(); i++) {
                        adapter.insertPresenter(presenterList.getJSONObject(i));
                    }
                    for(PresenterModel sub: adapter.getPresenters(Constants.TYPE_SUBJECT)) {
                        adapter.getPresentersFor(Constants.TYPE_SUBJECT, sub.getId()).size();
                    }
                    adapter.getPresentersFor(Constants.TYPE_ALL, null);

                    // Saved only after every insert has finished, inside the same try, so a failed
                    // insert keeps the previous timestamp and the next run sends that same
                    // timestamp again.
                    UserDataPreferences.setPresenterLastSync(context, JSONData.getTimestamp(JSONData.getObject(resJsonObj,
                            "data"), "last_sync"));
                }
                catch (SQLException e) {
                    e.printStackTrace();
                    success = false;
                }
                finally {
                    // Closing in finally also covers JSON and other exceptions that leave this
                    // block for the outer catches.
                    adapter.close();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        if(statusCode==200 && success){
            listener.onResultCode(null, 0);
        }
        else{
            // message is still empty when no 200 reply was parsed, so a network failure reaches
            // onResult with an empty string.
            listener.onResult(message);
        }
    }
}

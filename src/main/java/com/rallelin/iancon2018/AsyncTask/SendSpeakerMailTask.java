/*
 * Posts a caller-built speaker contact mail request and reports the reply to a listener. The
 * progress dialog is shown as soon as the task is constructed, so it has to be created on the main
 * thread. doInBackground returns the raw status and body, and onPostExecute chooses the listener
 * method from the status code and the reply's flag.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.Util.JSONParser;

import java.io.IOException;

import org.json.JSONObject;

public class SendSpeakerMailTask extends AsyncTask<Void, Void, String[]> {

    Context context;
    ProgressDialog progressDialog;
    JSONObject mailJson;
    OnApiCalled listener;

    public SendSpeakerMailTask(Context context, JSONObject mailJson, OnApiCalled listener){
        this.context = context;
        this.mailJson = mailJson;
        this.listener = listener;
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String[] doInBackground(Void... voids) {
        String[] responseJson = null;
        JSONParser jParser = new JSONParser(context);
        try {
            responseJson = jParser.post("http://api.eventapp.example:1344/admin/speaker-contact-mail", mailJson.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null when the post threw one of the caught exceptions; onPostExecute then reports the
        // fixed connection message.
        return responseJson;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        try {
            if(result!=null && Integer.parseInt(result[0])==200){
                JSONObject jsonObject = new JSONObject(result[1]);
                // On success the listener gets only the server's message field, with code 0; on a
                // false flag it gets the whole raw body through onResult.
                if(JSONData.getBoolean(jsonObject, "flag")){
                    listener.onResultCode(JSONData.getString(jsonObject, "message"), 0);
                }
                else{
                    listener.onResult(result[1]);
                }
            }
            else{
                listener.onResult(result != null ? result[1] : "Unable to connect Server.\nPlease try after some time.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

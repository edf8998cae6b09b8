/*
 * Sends a contact-share request for the current user and conference, with the caller's status and
 * target id, and reports the server's reply to a listener. The progress dialog is shown from the
 * constructor rather than onPreExecute, so the task has to be created on the main thread and the
 * dialog appears as soon as it exists. doInBackground returns the raw status and body, and
 * onPostExecute decides which listener method receives them.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendContactReqTask extends AsyncTask<Void, Void, String[]> {

    Context context;
    ProgressDialog progressDialog;
    int status;
    String reqSentTo;
    OnApiCalled listener;
    /**
     * Passed back unchanged through onResultCode, so one listener can tell which request
     * succeeded.
     */
    int resultCode;

    public SendContactReqTask(Context context, int status, String reqSentTo, OnApiCalled listener, int resultCode){
        this.context = context;
        this.status = status;
        this.resultCode = resultCode;
        this.reqSentTo = reqSentTo;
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
            JSONObject json = new JSONObject();
            try {
                json.put("conference_id", UserDataPreferences.getConferenceId(context));
                json.put("user", UserDataPreferences.getUserId(context));
                json.put("status", status);
                json.put("req_sent_to", reqSentTo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            responseJson = jParser.post("http://api.eventapp.example:1344/contact-share/upsert", json.toString());

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when the post throws one of the caught exceptions.
        return responseJson;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        try {
            // A 200 reply with flag true goes to onResultCode with the raw body and the caller's
            // resultCode. A 200 reply with flag false, or any non-200 reply, goes to onResult with
            // the raw body. No response at all goes to onResult with a fixed connection message.
            if(result!=null && Integer.parseInt(result[0])==200){
                JSONObject jsonObject = new JSONObject(result[1]);
                if(jsonObject.getBoolean("flag")){
                    listener.onResultCode(result[1], resultCode);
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

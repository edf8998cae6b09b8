/*
 * Fetches the current user's profile by user id with a GET request and, on a 200 reply with a true
 * flag, stores the profile and the authentication and membership state in preferences.
 * doInBackground only records the raw response and status code; parsing and saving happen in
 * onPostExecute on the main thread. The optional listener is told about every 200 reply with
 * result code 1, whatever the flag said.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;

import org.json.JSONObject;

public class GetuserDetails extends AsyncTask<Void, Void, Void> {
    Context context;
    String[] response;
    /**
     * Stays 0 when the request or the status parsing throws. onPostExecute treats that like any
     * non-200 reply: nothing is saved and the listener is not called.
     */
    int statusCode=0;
    private boolean showProgress;
    private ProgressDialog progressDialog;
    private OnApiCalled listener;

    /**
     * Leaves listener null; onPostExecute checks for that before calling it.
     */
    public GetuserDetails(Context context, boolean showProgress){
        this.context = context;
        this.showProgress = showProgress;
    }

    public GetuserDetails(Context context, boolean showProgress, OnApiCalled listener){
        this.context = context;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showProgress){
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        JSONParser jParser = new JSONParser(context);
        try {
            response = jParser.get("http://api.eventapp.example:1344/user/view/"
                    + UserDataPreferences.getUserId(context));
            statusCode = Integer.parseInt(response[0]);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if(showProgress){
                // progressDialog is only created when showProgress is true, so this check must
                // stay inside that branch.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            if (statusCode == 200) {
                try {
                    JSONObject resJsonObj = new JSONObject(response[1]);
                    if(resJsonObj.getBoolean("flag")){
                        JSONObject jUserObj = resJsonObj.getJSONObject("data");
                        UserDataPreferences.saveUserDetails(context, jUserObj);
                        boolean isAuthenticated = false;
                        if (jUserObj.has("is_authenticated")) {
                            isAuthenticated = jUserObj.getBoolean("is_authenticated");
                        }
                        // A missing is_authenticated key counts as not authenticated, so every
                        // successful fetch overwrites the stored flag.
                        UserDataPreferences.setAuthenticated(context, isAuthenticated);
                        // An authenticated user is always stored as a member, and is_member is
                        // read only for users who are not authenticated, defaulting to false when
                        // absent. For example, is_authenticated true with is_member false still
                        // stores member true.
                        if (isAuthenticated) {
                            UserDataPreferences.setMember(context, true);
                        } else {
                            boolean isMember = false;
                            if (jUserObj.has("is_member")) {
                                isMember = jUserObj.getBoolean("is_member");
                            }
                            UserDataPreferences.setMember(context, isMember);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the inner try, so the listener still gets code 1 when the body
                // fails to parse or flag is false.
                if(listener!=null){
                    listener.onResultCode(null, 1);
                }
            }
        }
        catch (RuntimeException e){
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Uploads the IPL ratings stored locally for the current user and conference in one request, and
 * clears them from the local database once the reply's flag is true. The database adapter is
 * opened in onPreExecute, read in doInBackground, and cleared and closed in onPostExecute, so one
 * task instance owns it across all three steps. The outcome goes to the hosting activity, found by
 * checking the Context type rather than through a listener.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallelin.iancon2018.Ipl.GroupsActivity;
import com.rallelin.iancon2018.Ipl.RateGrpActivity;
import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.IplDbAdapter;
import com.rallelin.iancon2018.model.RatingData;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveIplRattings extends AsyncTask<Void, Void, String[]> {

    /**
     * Opened in onPreExecute and closed at the end of onPostExecute; every step in between uses
     * this same connection.
     */
    IplDbAdapter dbAdapter;
    ProgressDialog progressDialog;
    Context context;
    boolean showProgress=false;

    public SaveIplRattings(Context context) {
        this.context = context;
    }

    public SaveIplRattings(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dbAdapter = new IplDbAdapter(context);
        try {
            dbAdapter.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Always created but only shown when showProgress is true, so onPostExecute can call
        // isShowing on it either way.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        if(showProgress)
        progressDialog.show();

    }

    @Override
    protected String[] doInBackground(Void... arg0) {
        String[] response = null;
        JSONParser jParser = new JSONParser(context);
        ArrayList<RatingData> ratingList ;
        try
        {
            ratingList = dbAdapter.getRatings();
            //Check For List size
            if(ratingList.size()==0){
                // With no stored ratings nothing is sent and null is returned; onPostExecute then
                // notifies no activity and only closes the adapter.
                return response;
            }

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < ratingList.size(); i++){

                JSONObject rattingJsonObj = new JSONObject();
                rattingJsonObj.put("group", ratingList.get(i).getGroup());
                // speaker is left out when null, so such an entry carries only group, rating_param
                // and rate.
                if(ratingList.get(i).getSpeaker()!=null)
                    rattingJsonObj.put("speaker", ratingList.get(i).getSpeaker());
                rattingJsonObj.put("rating_param", ratingList.get(i).getRatingParam());
                rattingJsonObj.put("rate", ratingList.get(i).getRate());

                jsonArray.put(rattingJsonObj);
            }

            //create json input object
            jsonObj.put("user", UserDataPreferences.getUserId(context));
            jsonObj.put("conference_id", UserDataPreferences.getConferenceId(context));
            // All ratings go out in one array under the ratting key, so a single reply decides
            // whether the whole local set is cleared.
            jsonObj.put("ratting",jsonArray);
            response = jParser.post("http://api.eventapp.example:1344/admin/ipl-result/create",jsonObj.toString());

        }
        catch (Exception e) {
            e.printStackTrace();

        }
        return response;
    }

    @Override
    protected void onPostExecute(String[] response) {

        super.onPostExecute(response);
        try
        {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        try {
            int statusCode = Integer.parseInt(response[0]);
            // Non-200 replies, a null body and earlier exceptions notify nothing; only a 200 reply
            // with a body reaches notifyActivity.
            if (statusCode == 200 && response[1] != null) {
                try {
                    JSONObject resJsonObj = new JSONObject(response[1]);
                    // Local ratings are cleared only when flag is true, so a rejected batch stays
                    // in the database and is included in the next upload.
                    if(resJsonObj.getBoolean("flag")){
                        dbAdapter.clearRatings();
                    }

                    notifyActivity(resJsonObj.getBoolean("flag"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON or has no flag key is reported as failure.
                    notifyActivity(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Closing Database*/
        dbAdapter.close();

    }

    private void notifyActivity(boolean status){
        // A RateGrpActivity host is told about both success and failure. A GroupsActivity host
        // reacts only to success, by showing a toast, recording the submission in preferences and
        // finishing. Any other Context gets nothing.
        if(context instanceof RateGrpActivity){
            ((RateGrpActivity)context).onRatingSubmitted(status);
        }else if(context instanceof GroupsActivity && status){
            Toast.makeText(context, "Successfully Submitted", Toast.LENGTH_SHORT).show();
            UserDataPreferences.setIplRatingSubmitted(context, true);
            ((GroupsActivity)context).finish();
        }

    }
}

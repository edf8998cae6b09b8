/*
 * Home screen: two buttons open the IPL group list and the event rating screen. Every creation
 * starts three background loads, for user details, presenters and YouTube videos, all reporting
 * back through the OnApiCalled methods below.
 */
package com.rallelin.iancon2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallelin.iancon2018.AsyncTask.GetYouTubeVideo;
import com.rallelin.iancon2018.AsyncTask.GetuserDetails;
import com.rallelin.iancon2018.AsyncTask.OnApiCalled;
import com.rallelin.iancon2018.AsyncTask.PresenterSyncTask;
import com.rallelin.iancon2018.Events.EventRatingActivity;
import com.rallelin.iancon2018.Ipl.GroupsActivity;
import com.rallelin.iancon2018.Util.AppConstant;
import com.rallelin.iancon2018.Util.UserDataPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnApiCalled {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btnIpl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, GroupsActivity.class));
            }
        });
        findViewById(R.id.btnEventRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, EventRatingActivity.class));
            }
        });

        // These tasks start on each onCreate, so a recreated activity, for example after rotation,
        // runs them again.
        new GetuserDetails(this, false, this).execute();
        new PresenterSyncTask(this, this).execute();
        JSONObject json = new JSONObject();
        try {
            json.put("conference_id", UserDataPreferences.getConferenceId(this));
            // Stored last sync time, 0 when none was ever saved. If a put throws, the JSON goes
            // out with whatever keys were added before it.
            json.put("last_sync", UserDataPreferences.getYouTubeLastSync(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetYouTubeVideo(true, json, this, this).execute();
    }

    @Override
    public void onResult(String message) {
        // Any message a task reports is shown as an alert on this screen.
        AppConstant.showAlert(this, "Message", message);
    }

    @Override
    public void onResultCode(String message, int resultCode) {
    }
}

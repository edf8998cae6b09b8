/*
 * Builds one rating row per entry of the event_rating_types array, each filled with the user's
 * stored rating for that type under the conference id. The rows are shown in a list whose adapter
 * reports saves back through onRatingUpdated.
 */
package com.rallelin.iancon2018.Events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.RatingUpdateListener;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.RatingDbAdapter;
import com.rallelin.iancon2018.model.EventRating;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Rates the event itself: its reference id is the conference id.
 */
public class EventRatingActivity extends Activity implements RatingUpdateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_rating);

        String conferenceId = UserDataPreferences.getConferenceId(this);
        ArrayList<EventRating> ratings = new ArrayList<>();
        RatingDbAdapter dbAdapter = new RatingDbAdapter(this);
        try {
            dbAdapter.open();
            for (String type : getResources().getStringArray(R.array.event_rating_types)) {
                // The type string goes in as both of the first two constructor arguments. If
                // open() or a read throws, the list keeps the rows built so far, possibly none,
                // and the screen still shows them.
                ratings.add(new EventRating(type, type, dbAdapter.getUserRating(conferenceId, type)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs on both the success path and the SQLException path.
        dbAdapter.close();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvRatings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AvgRattingListRowAdapter(this, ratings, this, conferenceId, 0));
    }

    @Override
    public void onRatingUpdated(boolean isSaved, int targetId) {
        // targetId is not used; only the saved flag decides the message.
        Toast.makeText(this, isSaved ? "Rating saved" : "Rating not saved", Toast.LENGTH_SHORT).show();
    }
}

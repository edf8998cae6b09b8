/*
 * Builds, for the group named in the intent, a label and a five-star bar per entry of
 * ipl_rating_params. On submit it stores each nonzero rating locally and starts SaveIplRattings.
 * onRatingSubmitted closes the screen on success or keeps it open on failure.
 */
package com.rallelin.iancon2018.Ipl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.iancon2018.AsyncTask.SaveIplRattings;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.db.IplDbAdapter;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Rates one group on each rating parameter.
 */
public class RateGrpActivity extends Activity {

    private String group;
    private String[] ratingParams;
    /**
     * Bar i belongs to ratingParams[i]; submit() relies on both being filled in the same loop and
     * order.
     */
    private ArrayList<RatingBar> ratingBars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_grp);

        group = getIntent().getStringExtra("group");
        setTitle(group);
        ratingParams = getResources().getStringArray(R.array.ipl_rating_params);
        LinearLayout container = (LinearLayout) findViewById(R.id.ratingContainer);
        for (String param : ratingParams) {
            TextView label = new TextView(this);
            label.setText(param);
            container.addView(label);
            RatingBar ratingBar = new RatingBar(this);
            ratingBar.setNumStars(5);
            // Whole stars only, so a stored rate is one of 1 to 5.
            ratingBar.setStepSize(1);
            container.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ratingBars.add(ratingBar);
        }

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        IplDbAdapter dbAdapter = new IplDbAdapter(this);
        try {
            dbAdapter.open();
            for (int i = 0; i < ratingParams.length; i++) {
                // An untouched bar reads 0 and is skipped, so only rated parameters become rows.
                // Each submit inserts new rows, as ipl_rating has no key beyond its own _id.
                if (ratingBars.get(i).getRating() > 0) {
                    // The speaker column is left null for group ratings.
                    dbAdapter.insertRating(group, null, ratingParams[i], ratingBars.get(i).getRating());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dbAdapter.close();
        // Starts even when open() failed and nothing was stored.
        new SaveIplRattings(this, true).execute();
    }

    /**
     * On true it thanks the user and closes; on false the screen stays open with its bars still
     * set.
     */
    public void onRatingSubmitted(boolean status) {
        if (status) {
            Toast.makeText(this, "Thank you for rating " + group, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "Your rating was not accepted, it is kept for a later submit", Toast.LENGTH_SHORT).show();
        }
    }
}

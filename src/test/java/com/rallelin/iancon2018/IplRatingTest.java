/*
 * Covers IPL group rating from two screens. The first test follows the path from the home button
 * through GroupsActivity to RateGrpActivity, mixes one directly stored rating with two set on
 * bars, submits, and checks the posted JSON, the emptied ipl_rating table and the closed screen.
 * The second submits from GroupsActivity as an unknown user and checks that nothing is posted or
 * cleared.
 */
package com.rallelin.iancon2018;

import static com.rallelin.iancon2018.TestSupport.count;
import static com.rallelin.iancon2018.TestSupport.finishTasks;
import static com.rallelin.iancon2018.TestSupport.prefs;
import static com.rallelin.iancon2018.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rallelin.iancon2018.Ipl.GroupsActivity;
import com.rallelin.iancon2018.Ipl.RateGrpActivity;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.IplDbAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class IplRatingTest {

    @Test
    public void ratingAGroupPostsTheRatingsClearsThemAndClosesTheScreen() throws Exception {
        HomeActivity home = TestSupport.launchHome("u1", TestSupport.CONFERENCE);
        home.findViewById(R.id.btnIpl).performClick();
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.lvGroups);
        // Clicks the second group row, passing 1 as both position and id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent rateIntent = shadowOf(groups).getNextStartedActivity();
        // Builds the rating screen from the intent the click started, so whatever extras
        // GroupsActivity put in it reach RateGrpActivity.
        RateGrpActivity rate = Robolectric.buildActivity(RateGrpActivity.class, rateIntent).setup().get();

        // Stores a speaker rating straight into the table before submitting, showing that submit
        // posts what the table holds and not only what the bars show.
        IplDbAdapter store = new IplDbAdapter(rate);
        store.open();
        store.insertRating("Group B", "p1", "Content", 5);
        store.close();
        // Child 1 takes 4 and child 5 takes 2; posted entry 2 carries Relevance with rate 2, so
        // child 5 is the Relevance bar, and the Content rating posts without a speaker.
        LinearLayout bars = (LinearLayout) rate.findViewById(R.id.ratingContainer);
        ((RatingBar) bars.getChildAt(1)).setRating(4);
        ((RatingBar) bars.getChildAt(5)).setRating(2);
        rate.findViewById(R.id.btnSubmit).performClick();
        finishTasks();

        // Posts land in BackendStub's ipl_results; the array key is spelled ratting, as the
        // payload uses it.
        JSONArray posted = BackendStub.data.getJSONArray("ipl_results").getJSONObject(0).getJSONArray("ratting");
        // Three entries: the stored speaker rating first, then the two bar ratings in bar order.
        assertEquals(3, posted.length());
        assertEquals("p1", posted.getJSONObject(0).getString("speaker"));
        assertEquals("Group B", posted.getJSONObject(1).getString("group"));
        assertEquals("Content", posted.getJSONObject(1).getString("rating_param"));
        assertFalse(posted.getJSONObject(1).has("speaker"));
        assertEquals("Relevance", posted.getJSONObject(2).getString("rating_param"));
        assertEquals(2, posted.getJSONObject(2).getDouble("rate"), 0);
        // A successful post empties ipl_rating and finishes the screen.
        assertEquals(0, count("ipl_rating"));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void refusedSubmitFromGroupsKeepsTheRatingsAndTheScreen() throws Exception {
        // A user id the backend refuses, as the assertions below expect.
        signIn("nobody", TestSupport.CONFERENCE);
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        IplDbAdapter store = new IplDbAdapter(groups);
        store.open();
        // A group-level rating with a null speaker, stored directly so the Groups screen has
        // something to submit.
        store.insertRating("Group A", null, "Content", 3);
        store.close();

        groups.findViewById(R.id.btnSubmit).performClick();
        finishTasks();

        // On refusal nothing is posted, the stored row stays for a later try, the screen stays
        // open and the submitted flag stays false.
        assertEquals(0, BackendStub.data.getJSONArray("ipl_results").length());
        assertEquals(1, count("ipl_rating"));
        assertFalse(groups.isFinishing());
        assertFalse(prefs().getBoolean(UserDataPreferences.IPL_RATING_SUBMITTED, false));
    }
}

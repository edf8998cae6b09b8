/*
 * Drives EventRatingActivity through its RecyclerView rows. rate calls a row's RatingBar listener
 * directly as a user change and then waits for the tasks it starts, and stored reads event_rating
 * back for the conference under is_user 1 or 0. One test covers saving, the averaged value,
 * reopening and a refused save.
 */
package com.rallelin.iancon2018;

import static com.rallelin.iancon2018.TestSupport.db;
import static com.rallelin.iancon2018.TestSupport.finishTasks;
import static com.rallelin.iancon2018.TestSupport.prefs;
import static com.rallelin.iancon2018.TestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.rallelin.iancon2018.Events.EventRatingActivity;
import com.rallelin.iancon2018.Util.UserDataPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class EventRatingTest {

    private static RatingBar bar(EventRatingActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvRatings);
        return (RatingBar) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rattingBar);
    }

    /** What a user's drag on the stars reports. */
    private static void rate(EventRatingActivity activity, int row, float rating) throws Exception {
        RatingBar bar = bar(activity, row);
        // Calling the listener does not call setRating, so the bar's value checked later is
        // whatever the activity set after the save.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, rating, true);
        finishTasks();
    }

    /**
     * Returns the column as text, so a stored 4 compares as "4.0"; stringForQuery throws when no
     * row matches.
     */
    private static String stored(int isUser, String type) {
        return DatabaseUtils.stringForQuery(db(), "SELECT rating FROM event_rating WHERE reference_id = ? AND is_user = ? AND type = ?",
                new String[]{TestSupport.CONFERENCE, "" + isUser, type});
    }

    @Test
    public void ratingTheEventStoresTheRatingsAndTellsTheListener() throws Exception {
        signIn("u1", TestSupport.CONFERENCE);
        // Adds u2's Venue rating of 2 to BackendStub's data, so once u1 rates Venue 4 the value
        // stored under is_user 0 is 3.0, that is (2 + 4) / 2.
        BackendStub.data.getJSONArray("event_ratings").put(
                new JSONObject("{user: u2, reference_id: '" + TestSupport.CONFERENCE + "', type: Venue, rating: 2}"));
        EventRatingActivity activity = Robolectric.buildActivity(EventRatingActivity.class).setup().get();

        rate(activity, 0, 4);
        rate(activity, 1, 5);
        assertEquals("Rating saved", ShadowToast.getTextOfLatestToast());
        assertEquals("4.0", stored(1, "Venue"));
        assertEquals("3.0", stored(0, "Venue"));
        assertEquals("5.0", stored(1, "Sessions"));
        assertEquals(4, bar(activity, 0).getRating(), 0);

        // A fresh activity reads the ratings back from storage: row 1 shows the saved 5, and row
        // 2, never rated, shows 0.
        EventRatingActivity reopened = Robolectric.buildActivity(EventRatingActivity.class).setup().get();
        assertEquals(5, bar(reopened, 1).getRating(), 0);
        assertEquals(0, bar(reopened, 2).getRating(), 0);

        // With an unknown user id the save fails, and the activity reports it with the "Rating not
        // saved" toast.
        prefs().edit().putString(UserDataPreferences.USER_ID, "nobody").commit();
        rate(reopened, 2, 3);
        assertEquals("Rating not saved", ShadowToast.getTextOfLatestToast());
    }
}

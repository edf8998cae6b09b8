/*
 * Runs each network task against BackendStub and checks its side effects: rows in the database,
 * preferences, BackendStub's data, the dialog shown, and what TestSupport.Calls records from the
 * listener. Each test first launches or signs in, which restarts BackendStub fresh, then creates
 * tasks by hand and uses finishTasks to wait for them and their main-thread callbacks.
 */
package com.rallelin.iancon2018;

import static com.rallelin.iancon2018.TestSupport.count;
import static com.rallelin.iancon2018.TestSupport.db;
import static com.rallelin.iancon2018.TestSupport.finishTasks;
import static com.rallelin.iancon2018.TestSupport.prefs;
import static com.rallelin.iancon2018.TestSupport.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;

import com.rallelin.iancon2018.AsyncTask.GetYouTubeVideo;
import com.rallelin.iancon2018.AsyncTask.GetuserDetails;
import com.rallelin.iancon2018.AsyncTask.PresenterSyncTask;
import com.rallelin.iancon2018.AsyncTask.SendContactReqTask;
import com.rallelin.iancon2018.AsyncTask.SendSpeakerMailTask;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @Test
    public void refusedVideoSyncShowsTheServersMessageAndSavesNothing() throws Exception {
        HomeActivity activity = launchHome("u1", "unknown-conference");
        // Keeps whatever dialog the launch left showing, so the identity check below proves this
        // task raised its own.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        // The request names the unknown conference with last_sync 0.
        new GetYouTubeVideo(false, new JSONObject().put("conference_id", "unknown-conference").put("last_sync", 0),
                activity, activity).execute();
        finishTasks();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != before);
        assertEquals("No conference with that id", shadowOf(alert).getMessage().toString());
        // A refused reply writes no rows and leaves YOUTUBE_LAST_SYNC at its 0 default, so the
        // next sync still asks from the start.
        assertEquals(0, count("youtube_video"));
        assertEquals(0, prefs().getLong(UserDataPreferences.YOUTUBE_LAST_SYNC, 0));
    }

    @Test
    public void userDetailsSetTheAuthenticatedAndMemberFlags() throws Exception {
        HomeActivity activity = launchHome("u2", TestSupport.CONFERENCE);
        // A default of true here and false on the next line makes each check fail when the key is
        // missing, not only when it holds the other value.
        assertFalse(prefs().getBoolean(UserDataPreferences.AUTHENTICATED, true));
        assertTrue(prefs().getBoolean(UserDataPreferences.MEMBER, false));

        // Switching the stored id to u1 and rerunning GetuserDetails shows both flags being
        // rewritten, not only set on first launch.
        prefs().edit().putString(UserDataPreferences.USER_ID, "u1").commit();
        new GetuserDetails(activity, false, activity).execute();
        finishTasks();
        assertTrue(prefs().getBoolean(UserDataPreferences.AUTHENTICATED, false));
        // u1 is authenticated and so also a member, a case that u2, a member only, does not cover.
        assertTrue("an authenticated user counts as a member", prefs().getBoolean(UserDataPreferences.MEMBER, false));
    }

    @Test
    public void secondPresenterSyncBringsOnlyWhatChanged() throws Exception {
        HomeActivity activity = launchHome("u1", TestSupport.CONFERENCE);
        long lastSync = prefs().getLong(UserDataPreferences.PRESENTER_LAST_SYNC, 0);
        JSONArray presenters = BackendStub.data.getJSONArray("presenters");
        // Changes one existing presenter and adds a new one, both updated just after the first
        // sync time, so a sync from that time should return only these two.
        presenters.getJSONObject(2).put("name", "Dr. K. Pillai").put("updated_at", lastSync + 1);
        presenters.put(new JSONObject("{id: p4, name: 'Dr. Ravi Das', subject_id: s2, updated_at: " + (lastSync + 1) + "}"));
        // Empties the table, so the two rows found afterwards can only have come from this second
        // sync.
        db().delete("presenter", null, null);

        TestSupport.Calls calls = new TestSupport.Calls();
        new PresenterSyncTask(activity, calls).execute();
        finishTasks();

        Cursor cursor = db().rawQuery("SELECT id, data FROM presenter ORDER BY id", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Dr. K. Pillai", new JSONObject(cursor.getString(1)).getString("name"));
        cursor.moveToNext();
        assertEquals("p4", cursor.getString(0));
        cursor.close();
        // The listener gets exactly one onResultCode call, with a null message and code 0.
        assertEquals("[null|0]", calls.codes.toString());
        // Only requires the sync time not to go backwards; it may stay equal.
        assertTrue(prefs().getLong(UserDataPreferences.PRESENTER_LAST_SYNC, 0) >= lastSync);
    }

    @Test
    public void syncsThatCannotStoreKeepTheirLastSyncAndSaySo() throws Exception {
        TestSupport.signIn("u1", TestSupport.CONFERENCE);
        // A directory at the database file's path makes opening the database fail, so both syncs
        // receive data but cannot store it.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DATABASE_NAME).mkdirs());
        Robolectric.buildActivity(HomeActivity.class).setup();
        finishTasks();

        // Failed stores leave both last-sync times at 0, so nothing is skipped on the next sync.
        assertEquals(0, prefs().getLong(UserDataPreferences.PRESENTER_LAST_SYNC, 0));
        assertEquals(0, prefs().getLong(UserDataPreferences.YOUTUBE_LAST_SYNC, 0));
        assertEquals("the failed presenter sync is reported", "Message",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void contactRequestIsStoredOrRefusedForAnUnknownReceiver() throws Exception {
        HomeActivity activity = launchHome("u1", TestSupport.CONFERENCE);
        TestSupport.Calls calls = new TestSupport.Calls();
        // Two requests to u2 with statuses 1 then 2, and one to an unknown receiver; execute
        // queues them on the serial executor, so they run in this order.
        new SendContactReqTask(activity, 1, "u2", calls, 7).execute();
        new SendContactReqTask(activity, 2, "u2", calls, 7).execute();
        new SendContactReqTask(activity, 1, "nobody", calls, 8).execute();
        finishTasks();

        JSONArray requests = BackendStub.data.getJSONArray("contact_requests");
        // The second request to u2 updates the first instead of adding a row, leaving one request
        // with status 2.
        assertEquals(1, requests.length());
        assertEquals(2, requests.getJSONObject(0).getInt("status"));
        // The two u2 requests each give one onResultCode call ending in the passed 7; the refused
        // one reaches onResult with the server's message.
        assertEquals(2, calls.codes.size());
        assertTrue(calls.codes.get(1).endsWith("|7"));
        assertEquals("No user to send the request to", new JSONObject(calls.results.get(0)).getString("message"));

        // With BackendStub stopped the connection fails, and the task hands its fixed
        // connection-error text to onResult as the second result.
        BackendStub.stop();
        new SendContactReqTask(activity, 1, "u2", calls, 9).execute();
        finishTasks();
        assertEquals("Unable to connect Server.\nPlease try after some time.", calls.results.get(1));
    }

    @Test
    public void speakerMailReachesTheOutboxOrIsRefusedWithoutMessage() throws Exception {
        HomeActivity activity = launchHome("u1", TestSupport.CONFERENCE);
        TestSupport.Calls calls = new TestSupport.Calls();
        // One mail carries a message and one does not; only the first reaches BackendStub's
        // outbox.
        new SendSpeakerMailTask(activity, new JSONObject("{speaker: p1, user: u1, message: 'Slides please'}"), calls).execute();
        new SendSpeakerMailTask(activity, new JSONObject("{speaker: p2, user: u1}"), calls).execute();
        finishTasks();

        JSONArray outbox = BackendStub.data.getJSONArray("outbox");
        assertEquals(1, outbox.length());
        assertEquals("Slides please", outbox.getJSONObject(0).getString("message"));
        // The sent mail reports through onResultCode with the server's text and code 0; the
        // refused one reaches onResult with a reply whose flag is false.
        assertEquals("[Mail sent to Dr. Meera Iyer|0]", calls.codes.toString());
        assertEquals(1, calls.results.size());
        assertFalse(new JSONObject(calls.results.get(0)).getBoolean("flag"));
    }
}

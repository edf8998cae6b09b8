/*
 * Every test starts through signIn or launchHome, which restarts BackendStub and writes USER_ID
 * and CONFERENCE_ID where the app reads them; prefs, db and count then reach the application's own
 * storage. finishTasks is the sync point after anything that starts an AsyncTask, and Calls
 * collects listener output as strings for direct assertions.
 */
package com.rallelin.iancon2018;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.rallelin.iancon2018.AsyncTask.OnApiCalled;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.BackendStub;

/** What the tests share: the backend stand-in, the signed-in user, the app's database and its tasks. */
public class TestSupport {

    /**
     * The conference id the tests pass to signIn; NetworkJobsTest passes another id to get a
     * refusal.
     */
    public static final String CONFERENCE = "iancon-2018";

    /** Starts the stand-in afresh and stores the ids that the login flow would. */
    public static void signIn(String userId, String conferenceId) throws Exception {
        BackendStub.start();
        // commit, not apply, so the ids are written before the activity that reads them is built.
        prefs().edit().putString(UserDataPreferences.USER_ID, userId)
                .putString(UserDataPreferences.CONFERENCE_ID, conferenceId).commit();
    }

    /** Signs in, launches the app's start screen and lets its syncs finish. */
    public static HomeActivity launchHome(String userId, String conferenceId) throws Exception {
        signIn(userId, conferenceId);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        finishTasks();
        return activity;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserDataPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SQLiteDatabase db() {
        // Opens a writable database through a new DatabaseHelper on each call, using the
        // application context.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static long count(String table) {
        return DatabaseUtils.queryNumEntries(db(), table);
    }

    /** Waits for the started AsyncTasks, then runs what they post to the main thread, twice over for tasks they start. */
    public static void finishTasks() throws Exception {
        // Two rounds, because a task's main-thread callback may start a second task, which the
        // second round waits for; a chain three tasks deep would be left running.
        for (int i = 0; i < 2; i++) {
            FutureTask<Void> marker = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                }
            }, null);
            // The marker queues behind every task already on the serial executor, so once it has
            // run, their background work has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            // Waits up to 30 seconds and then throws TimeoutException, failing the test instead of
            // hanging it.
            marker.get(30, TimeUnit.SECONDS);
            // Then runs onPostExecute and whatever else is queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger's tap: it reaches the click listener only where the view is clickable. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, short enough to count as a click rather than
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what a task tells its listener. */
    public static class Calls implements OnApiCalled {
        /**
         * Messages passed to onResult, in call order.
         */
        public ArrayList<String> results = new ArrayList<>();
        /**
         * Each onResultCode call as message|code, for example "null|0" for a null message with
         * code 0.
         */
        public ArrayList<String> codes = new ArrayList<>();

        @Override
        public void onResult(String message) {
            results.add(message);
        }

        @Override
        public void onResultCode(String message, int resultCode) {
            codes.add(message + "|" + resultCode);
        }
    }
}

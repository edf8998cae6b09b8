/*
 * Launches HomeActivity for u1 and checks what its start-up syncs leave behind: the user details
 * JSON in preferences, three presenter rows, two video rows, both last-sync times above zero, and
 * the IPL button's label.
 */
package com.rallelin.iancon2018;

import static com.rallelin.iancon2018.TestSupport.count;
import static com.rallelin.iancon2018.TestSupport.prefs;
import static com.rallelin.iancon2018.TestSupport.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.rallelin.iancon2018.Util.UserDataPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startSyncsTheUserThePresentersAndTheVideos() throws Exception {
        HomeActivity activity = launchHome("u1", TestSupport.CONFERENCE);

        // The "{}" default makes a missing entry fail as a JSONException on the absent name rather
        // than a NullPointerException.
        assertEquals("Asha Rao", new JSONObject(prefs().getString(UserDataPreferences.USER_DETAILS, "{}")).getString("name"));
        assertEquals(3, count("presenter"));
        assertEquals(2, count("youtube_video"));
        assertTrue(prefs().getLong(UserDataPreferences.PRESENTER_LAST_SYNC, 0) > 0);
        assertTrue(prefs().getLong(UserDataPreferences.YOUTUBE_LAST_SYNC, 0) > 0);
        assertEquals("IPL ratings", ((Button) activity.findViewById(R.id.btnIpl)).getText().toString());
    }
}

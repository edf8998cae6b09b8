/*
 * Runs under Robolectric for an Android context and checks two things: JSONData's getters fall
 * back to defaults rather than failing, and PresenterDbAdapter keeps one row per presenter id and
 * returns presenters per subject or all together.
 */
package com.rallelin.iancon2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rallelin.iancon2018.Util.Constants;
import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.db.PresenterDbAdapter;
import com.rallelin.iancon2018.model.PresenterModel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilDbTest {

    @Test
    public void jsonDataGivesDefaultsForMissingNullAndAbsentObjects() throws Exception {
        JSONObject json = new JSONObject("{name: null, flag: true, when: 42}");
        // A parsed object and a null source must give the same defaults, whether the key holds
        // JSON null, is absent, or there is no object at all.
        for (JSONObject source : new JSONObject[]{json, null}) {
            assertEquals("", JSONData.getString(source, "name"));
            assertFalse(JSONData.getBoolean(source, "missing"));
            assertEquals(0, JSONData.getTimestamp(source, "missing"));
            assertNull(JSONData.getObject(source, "name"));
            assertNull(JSONData.getArray(source, "missing"));
        }
        assertEquals(42, JSONData.getTimestamp(json, "when"));
    }

    @Test
    public void presentersAreGroupedBySubjectAndReplacedById() throws Exception {
        PresenterDbAdapter adapter = new PresenterDbAdapter(RuntimeEnvironment.getApplication());
        adapter.open();
        adapter.insertPresenter(new JSONObject("{id: p1, subject_id: s2}"));
        adapter.insertPresenter(new JSONObject("{id: p2, subject_id: s1}"));
        adapter.insertPresenter(new JSONObject("{id: p3, subject_id: s2}"));
        // This has the same id as the first insert, so it must replace that row, and p1 appears
        // only once below.
        adapter.insertPresenter(new JSONObject("{id: p1, subject_id: s2, name: again}"));

        // Grouped by subject, the list holds subject ids in the order s1, s2, not in the order
        // they were inserted.
        assertEquals("[s1, s2]", ids(adapter.getPresenters(Constants.TYPE_SUBJECT)));
        assertEquals("[p1, p3]", ids(adapter.getPresentersFor(Constants.TYPE_SUBJECT, "s2")));
        assertEquals("[p1, p2, p3]", ids(adapter.getPresentersFor(Constants.TYPE_ALL, null)));
        adapter.close();
    }

    /**
     * Joins the ids as ArrayList.toString text, such as [p1, p3], so that one assertion checks
     * both contents and order.
     */
    private static String ids(ArrayList<PresenterModel> presenters) {
        ArrayList<String> ids = new ArrayList<>();
        for (PresenterModel presenter : presenters) {
            ids.add(presenter.getId());
        }
        return ids.toString();
    }
}

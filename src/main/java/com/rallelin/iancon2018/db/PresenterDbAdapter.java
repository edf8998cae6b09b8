/*
 * Keeps presenters as JSON text keyed by id, together with their subject id. Lists them either as
 * distinct subjects or as presenter ids, each wrapped in a PresenterModel.
 */
package com.rallelin.iancon2018.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallelin.iancon2018.Util.Constants;
import com.rallelin.iancon2018.model.PresenterModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenterDbAdapter extends DbAdapter {

    public PresenterDbAdapter(Context context) {
        super(context);
    }

    /** Inserts the presenter, or replaces the one with the same id. */
    public void insertPresenter(JSONObject presenter) throws JSONException {
        ContentValues values = new ContentValues();
        // A missing id throws JSONException; a missing subject_id is stored as an empty string.
        values.put("id", presenter.getString("id"));
        values.put("subject_id", presenter.optString("subject_id"));
        values.put("data", presenter.toString());
        // The id column is the primary key, so a repeated id replaces the old row.
        db.insertWithOnConflict("presenter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** For TYPE_SUBJECT one model per subject, its id the subject's; otherwise every presenter. */
    public ArrayList<PresenterModel> getPresenters(int type) {
        if (type != Constants.TYPE_SUBJECT) {
            return getPresentersFor(Constants.TYPE_ALL, null);
        }
        // Each model here holds a subject id, not a presenter id; presenters stored without a
        // subject share the empty-string entry.
        return read(db.rawQuery("SELECT DISTINCT subject_id FROM presenter ORDER BY subject_id", null));
    }

    /** For TYPE_SUBJECT the presenters of that subject; otherwise every presenter. */
    public ArrayList<PresenterModel> getPresentersFor(int type, String id) {
        if (type == Constants.TYPE_SUBJECT) {
            return read(db.rawQuery("SELECT id FROM presenter WHERE subject_id = ? ORDER BY id", new String[]{id}));
        }
        // Any type other than TYPE_SUBJECT reaches this full list, and the id argument is ignored.
        return read(db.rawQuery("SELECT id FROM presenter ORDER BY id", null));
    }

    private ArrayList<PresenterModel> read(Cursor cursor) {
        ArrayList<PresenterModel> presenters = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Only column 0 is read, which is the single selected column in every query here.
            presenters.add(new PresenterModel(cursor.getString(0)));
        }
        cursor.close();
        return presenters;
    }
}

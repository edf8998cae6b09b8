/*
 * Reports a quiz category result. It gathers the answered questions of one category from the local
 * database, posts them with the caller's right-answer count to the server, and records locally
 * whether the upload went through. The CommonTables connection is opened in onPreExecute, read in
 * doInBackground and written in onPostExecute, so all three steps share it. No dialog or listener
 * is involved; the only local effect is the category result update.
 */
package com.rallelin.iancon2018.AsyncTask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.rallelin.iancon2018.Util.JSONParser;
import com.rallelin.iancon2018.Util.UserDataPreferences;
import com.rallelin.iancon2018.db.CommonTables;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SendQuetionAnswerResultTask extends AsyncTask<Void, Void, Void> {

    /**
     * Number of right answers, passed in by the caller and sent as a string under right_ans.
     */
    int rightAnswer;
    Context context;
    CommonTables commonTables;
    String categoryId;
    int statusCode;
    boolean success;

    public SendQuetionAnswerResultTask(int rightAnswer, Context context, String categoryId){
        this.rightAnswer = rightAnswer;
        this.context = context;
        this.categoryId = categoryId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        commonTables = new CommonTables(context);
        try {
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Columns are read by position, so the query's column order is part of this method's
            // contract: column 1 is sent as que, 5 as ans and 6 as the right flag.
            Cursor cursor = commonTables.getQuestionsByCategory(categoryId);
            JSONArray answers = new JSONArray();
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    // column 5 holds the given answer ("0" when unanswered), column 6 whether it was right
                    if(!cursor.getString(5).equals("0")) {
                        try {
                            jsonObject.put("que", cursor.getString(1));
                            jsonObject.put("ans", cursor.getString(5));
                            // Any value other than 1 counts as wrong. A non-numeric value throws
                            // NumberFormatException, which only the outer catch takes, so nothing
                            // is posted.
                            if (Integer.parseInt(cursor.getString(6)) == 1) {
                                jsonObject.put("is_right", true);
                            } else {
                                jsonObject.put("is_right", false);
                            }
                            answers.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // answers may be empty when no question in the category was answered; the request is
            // still sent.
            JSONStringer jStringer = new JSONStringer()
                    .object()
                    .key("conference_id").value(UserDataPreferences.getConferenceId(context))
                    .key("user_id").value(UserDataPreferences.getUserId(context))
                    .key("category_id").value(categoryId)
                    .key("answers").value(answers)
                    .key("right_ans").value("" + rightAnswer)
                    .endObject();
            Log.d("SendQuetionAnswerResult", "jStringer:" + jStringer);

            JSONParser jsonParser = new JSONParser(context);
            String[] responseJson = jsonParser.post("http://api.eventapp.example:1344/question-answer-result",
                    jStringer.toString());
            statusCode = Integer.parseInt(responseJson[0]);
            if(statusCode==200){
                JSONObject resJsonObj = new JSONObject(responseJson[1]);
                // A reply without the flag key, a non-200 status or any earlier exception leaves
                // success false.
                success = resJsonObj.has("flag")?resJsonObj.getBoolean("flag"):false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The result is written whether or not the upload succeeded; only the last argument
        // differs, 1 when the server flag was true and 0 otherwise.
        if(success){
            commonTables.updateCategoryResult(categoryId, rightAnswer,1, 1);
        }
        else{
            commonTables.updateCategoryResult(categoryId, rightAnswer,1, 0);
        }
    }
}

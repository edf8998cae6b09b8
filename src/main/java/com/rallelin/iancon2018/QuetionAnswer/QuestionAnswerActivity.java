/*
 * Runs one quiz category: questions load from the question table in _id order, and showQuestion
 * fills the shared options list for the current index. Taps record the answer straight into the
 * database, and next() advances until the last question. There it counts right answers, sends the
 * score with SendQuetionAnswerResultTask and shows it. An attended category opens in answer mode,
 * where taps are ignored and the last button just closes.
 */
package com.rallelin.iancon2018.QuetionAnswer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallelin.iancon2018.AsyncTask.SendQuetionAnswerResultTask;
import com.rallelin.iancon2018.QuetionAnswer.adapter.QuizAdapter;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.AppConstant;
import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.Util.RecyclerItemClick;
import com.rallelin.iancon2018.db.CommonTables;
import com.rallelin.iancon2018.model.OptionsModel;
import com.rallelin.iancon2018.model.QuetionAnswerData;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category's questions one at a time. An attended category shows the given and the correct
 * answers instead. Options are numbered from 1; an answer of "0" is none.
 */
public class QuestionAnswerActivity extends Activity implements RecyclerItemClick {

    /**
     * Opened in onCreate and kept open until onDestroy, because every answer tap writes through
     * it.
     */
    private CommonTables commonTables;
    private String categoryId;
    /**
     * Set at creation for an attended category and set again after finishing, which blocks further
     * taps and makes the next button close the screen.
     */
    private boolean showAnswers;
    /** Per question: its id, its JSON, the right option and the given answer. */
    private ArrayList<String[]> questions = new ArrayList<>();
    /**
     * The same list instance is held by quizAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<OptionsModel> options = new ArrayList<>();
    /**
     * Index into questions of the question on screen.
     */
    private int current;
    private QuizAdapter quizAdapter;
    private TextView questionText;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);

        categoryId = getIntent().getStringExtra("categoryId");
        commonTables = new CommonTables(this);
        try {
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        QuetionAnswerData category = commonTables.getCategory(categoryId);
        // A missing category counts as not attended, so the quiz runs in question mode.
        showAnswers = category != null && category.getIsAttended() == 1;
        if (category != null && getIntent().getBooleanExtra("showCategory", false)) {
            try {
                setTitle(JSONData.getString(new JSONObject(category.getData()), "name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Cursor cursor = commonTables.getQuestionsByCategory(categoryId);
        while (cursor.moveToNext()) {
            // Indexes follow the question table's column order: 1 question_id, 3 data, 4
            // right_option, 5 given_answer.
            questions.add(new String[]{cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(5)});
        }
        cursor.close();

        questionText = (TextView) findViewById(R.id.txtQuestion);
        RecyclerView optionList = (RecyclerView) findViewById(R.id.rvOptions);
        optionList.setLayoutManager(new LinearLayoutManager(this));
        quizAdapter = new QuizAdapter(options, showAnswers, this);
        optionList.setAdapter(quizAdapter);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // With no questions nothing is shown, and the first tap on the button finishes through
        // next().
        if (!questions.isEmpty()) {
            showQuestion(0);
        }
    }

    private void showQuestion(int index) {
        current = index;
        String[] question = questions.get(index);
        options.clear();
        try {
            JSONObject json = new JSONObject(question[1]);
            questionText.setText(JSONData.getString(json, "question"));
            JSONArray texts = json.getJSONArray("options");
            for (int i = 0; i < texts.length(); i++) {
                String number = String.valueOf(i + 1);
                // Option i is numbered i + 1 and compared as text. For example, with right option
                // "2" and given answer "0", the second option is flagged as right and none as
                // given.
                options.add(new OptionsModel(texts.getString(i), number.equals(question[3]), number.equals(question[2])));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        quizAdapter.notifyDataSetChanged();
        // The last question shows Finish in question mode and Close in answer mode; earlier ones
        // show Next.
        nextButton.setText(index < questions.size() - 1 ? "Next" : showAnswers ? "Close" : "Finish");
    }

    /** Selects that option alone and saves it as the question's answer. */
    @Override
    public void onItemClick(int position, int type) {
        if (showAnswers || position < 0) {
            return;
        }
        String[] question = questions.get(current);
        // Stores the 1-based number, so a tap on position 2 saves "3". It is written with its
        // rightness at once, so a quiz left midway keeps its answers.
        question[3] = String.valueOf(position + 1);
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == position);
        }
        commonTables.saveAnswer(question[0], question[3], question[3].equals(question[2]));
        quizAdapter.notifyDataSetChanged();
    }

    /** The next question; after the last, the result is sent and the score shown, then the screen closes. */
    private void next() {
        if (current < questions.size() - 1) {
            showQuestion(current + 1);
        } else if (showAnswers || questions.isEmpty()) {
            finish();
        } else {
            int rightAnswers = 0;
            for (String[] question : questions) {
                // Counts questions whose given number equals the right one; 3 matches out of 5
                // shows "You answered 3 of 5 right."
                if (question[3].equals(question[2])) {
                    rightAnswers++;
                }
            }
            new SendQuetionAnswerResultTask(rightAnswers, this, categoryId).execute();
            AppConstant.showAlert(this, "Result", "You answered " + rightAnswers + " of " + questions.size() + " right.");
            // After this, the next tap takes the showAnswers branch and finishes.
            showAnswers = true;
            nextButton.setText("Close");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commonTables.close();
    }
}

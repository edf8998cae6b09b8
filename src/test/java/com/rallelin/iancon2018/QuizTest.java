/*
 * Seeds the category and question tables directly, then checks the quiz flow on HomeActivity's
 * lists and QuestionAnswerActivity. setUp signs u1 in and stores three categories, c1 unattended
 * and c2 and c3 attended, with two questions for c1 and one for c2. The tests cover how category
 * rows render and which of them open, the search over answered categories, and taking c1's quiz
 * through to the result dialog, the posted result and the reopened review.
 */
package com.rallelin.iancon2018;

import static com.rallelin.iancon2018.TestSupport.db;
import static com.rallelin.iancon2018.TestSupport.finishTasks;
import static com.rallelin.iancon2018.TestSupport.signIn;
import static com.rallelin.iancon2018.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelin.iancon2018.QuetionAnswer.QuestionAnswerActivity;
import com.rallelin.iancon2018.QuetionAnswer.QuestionAnswerFragment;
import com.rallelin.iancon2018.Util.AppConstant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Fixed epoch milliseconds written into every category's data; the tests compare against
     * AppConstant's own formatting of them, so no time zone is assumed.
     */
    private static final long DATE = 1514764800000L, START = 1514790000000L, END = 1514793600000L;

    private static void category(String id, String name, boolean allowDateTime, int attended) {
        ContentValues values = new ContentValues();
        values.put("category_id", id);
        // Builds lenient JSON with unquoted keys, which org.json accepts; a name must not contain
        // a single quote.
        values.put("data", "{name: '" + name + "', allow_date_time: " + allowDateTime + ", is_custom_active: false,"
                + " is_custom_deactive: false, date: " + DATE + ", start_time: " + START + ", end_time: " + END + "}");
        values.put("is_attended", attended);
        db().insert("category", null, values);
    }

    private static void question(String id, String categoryId, String text, String rightOption) {
        ContentValues values = new ContentValues();
        values.put("question_id", id);
        values.put("category_id", categoryId);
        // Every question offers the same three options; right_option is a 1-based index as text,
        // so "1" is Heart for q1.
        values.put("data", "{question: '" + text + "', options: ['Heart', 'Brain', 'Lung']}");
        values.put("right_option", rightOption);
        db().insert("question", null, values);
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Scrolling the row in and idling the main looper lets the RecyclerView lay it out;
        // otherwise findViewHolderForAdapterPosition returns null for an off-screen row.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        signIn("u1", TestSupport.CONFERENCE);
        // c1 is the only unattended category and the only one with allow_date_time true.
        category("c1", "Cardiology basics", true, 0);
        category("c2", "Neurology", false, 1);
        category("c3", "Cardiac imaging", false, 1);
        question("q1", "c1", "Which organ pumps blood?", "1");
        question("q2", "c1", "Which organ thinks?", "2");
        question("q3", "c2", "Where is the cortex?", "2");
    }

    @Test
    public void categoriesShowTheirDetailsAndOnlyUnattendedOnesOpen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View first = row(home, R.id.rvCategories, 0);
        assertEquals("Cardiology basics", text(first, R.id.txtCategory));
        // Counts the questions stored for c1, q1 and q2, with the two spaces the screen's format
        // puts after the colon.
        assertEquals("Questions :  2", text(first, R.id.txtTotalQuetion));
        assertEquals("Date : " + AppConstant.formatDate(DATE), text(first, R.id.txtCategoryDate));
        assertEquals("Starts From : " + AppConstant.formatTime(START) + "-" + AppConstant.formatTime(END),
                text(first, R.id.txtTotalTime));
        // Unattended rows hide the attended badge.
        assertEquals(View.GONE, first.findViewById(R.id.imageViewAttended).getVisibility());

        View attended = row(home, R.id.rvCategories, 1);
        assertEquals("Questions :  1", text(attended, R.id.txtTotalQuetion));
        // c2 is attended and has allow_date_time false; its time line is hidden and its badge
        // shown.
        assertEquals(View.GONE, attended.findViewById(R.id.txtTotalTime).getVisibility());
        assertEquals(View.VISIBLE, attended.findViewById(R.id.imageViewAttended).getVisibility());
        // tap goes through touch events, so an attended row that isn't clickable starts nothing, a
        // check that performClick would bypass.
        tap(attended);
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(row(home, R.id.rvCategories, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionAnswerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("categoryId"));
    }

    @Test
    public void searchKeepsMatchingAnsweredCategoriesOrShowsTheEmptyView() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView search = (TextView) home.findViewById(R.id.edtSearch);
        RecyclerView answered = (RecyclerView) home.findViewById(R.id.rvAnswered);
        // The answered list starts with the two attended categories, c2 and c3.
        assertEquals(2, answered.getAdapter().getItemCount());

        // Matching ignores case: CARD keeps Cardiac imaging and drops Neurology, while Cardiology
        // basics is unattended and was never in this list.
        search.setText("CARD");
        assertEquals(1, answered.getAdapter().getItemCount());
        View match = row(home, R.id.rvAnswered, 0);
        assertEquals("Cardiac imaging", text(match, R.id.txtCategory));
        tap(match);
        assertEquals("c3", shadowOf(home).getNextStartedActivity().getStringExtra("categoryId"));

        // With no answered name matching, the fragment's static emptyView shows and contentView
        // hides.
        search.setText("oncology");
        assertEquals(View.VISIBLE, QuestionAnswerFragment.emptyView.getVisibility());
        assertEquals(View.GONE, QuestionAnswerFragment.contentView.getVisibility());
    }

    @Test
    public void takingAQuizSendsTheResultAndReopensWithTheAnswers() throws Exception {
        Intent intent = new Intent().putExtra("categoryId", "c1").putExtra("showCategory", true);
        // c1 holds q1 and q2, so the quiz has two pages.
        QuestionAnswerActivity quiz = Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
        assertEquals("Cardiology basics", quiz.getTitle().toString());
        assertEquals("Which organ pumps blood?", ((TextView) quiz.findViewById(R.id.txtQuestion)).getText().toString());
        // Selecting row 1 and then row 0 leaves only row 0 selected, as the unselect check on row
        // 1 shows: one choice per question.
        row(quiz, R.id.rvOptions, 1).performClick();
        row(quiz, R.id.rvOptions, 0).performClick();
        assertEquals(R.drawable.ic_radio_unselect, radio(row(quiz, R.id.rvOptions, 1)));
        // Next moves to q2, where row 2 is chosen; the second Next, on the last question, ends the
        // quiz and starts the result send that finishTasks waits for.
        quiz.findViewById(R.id.btnNext).performClick();
        row(quiz, R.id.rvOptions, 2).performClick();
        quiz.findViewById(R.id.btnNext).performClick();
        finishTasks();

        // Row 0 is answer "1", matching q1's right_option; row 2 is "3" against q2's "2", so one
        // of two is right.
        assertEquals("You answered 1 of 2 right.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject sent = BackendStub.data.getJSONArray("quiz_results").getJSONObject(0);
        assertEquals("1", sent.getString("right_ans"));
        // Answers are posted as 1-based option numbers in strings, each with an is_right flag.
        assertEquals("[{\"que\":\"q1\",\"ans\":\"1\",\"is_right\":true},{\"que\":\"q2\",\"ans\":\"3\",\"is_right\":false}]",
                sent.getJSONArray("answers").toString());
        // After the send, c1 is attended, synced and holds 1 right answer.
        assertEquals("1|1|1", DatabaseUtils.stringForQuery(db(),
                "SELECT is_attended || '|' || is_synced || '|' || right_answers FROM category WHERE category_id = 'c1'", null));

        // Reopening the category shows the stored answers: a click on row 1 doesn't move the
        // selection off row 0, and imgAns shows on row 0, the chosen and right option, but not on
        // row 1.
        QuestionAnswerActivity answers = Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
        row(answers, R.id.rvOptions, 1).performClick();
        assertEquals(R.drawable.ic_radio_select, radio(row(answers, R.id.rvOptions, 0)));
        assertEquals(R.drawable.ic_radio_unselect, radio(row(answers, R.id.rvOptions, 1)));
        assertEquals(View.VISIBLE, row(answers, R.id.rvOptions, 0).findViewById(R.id.imgAns).getVisibility());
        assertEquals(View.GONE, row(answers, R.id.rvOptions, 1).findViewById(R.id.imgAns).getVisibility());
    }

    private static int radio(View row) {
        // Compares by the resource id the drawable was created from, read through Robolectric's
        // shadow, since an ImageView exposes no resource id itself.
        return shadowOf(((ImageView) row.findViewById(R.id.radioImg)).getDrawable()).getCreatedFromResId();
    }
}

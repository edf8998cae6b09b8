/*
 * Binds a RecyclerView of question-and-answer categories and marks each bound row with an accept
 * icon; each category's details are stored as JSON text inside a QuetionAnswerData. The
 * constructor opens a CommonTables database handle, and bindViewHolder uses it to fetch each
 * category's question count. parseItem turns a row's data string into a JSONObject for both
 * binding and taps. setItems keeps a master copy in allItems and filter rebuilds filteredItems
 * from it, so setItems must run before filter or the list ends up empty. Tapping a row opens
 * QuestionAnswerActivity for that category.
 */
package com.rallelin.iancon2018.QuetionAnswer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelin.iancon2018.QuetionAnswer.QuestionAnswerActivity;
import com.rallelin.iancon2018.QuetionAnswer.QuestionAnswerFragment;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.AppConstant;
import com.rallelin.iancon2018.db.CommonTables;
import com.rallelin.iancon2018.model.QuetionAnswerData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsweredAdapter extends RecyclerView.Adapter {
    /**
     * Scratch value overwritten by both bindViewHolder and the click handler, so it only ever
     * holds the row most recently bound or tapped.
     */
    private JSONObject currentItem;

    /**
     * Master list, filled only by setItems; filter reads it and never changes it.
     */
    ArrayList<QuetionAnswerData> allItems = new ArrayList<>();
    /**
     * The list the RecyclerView shows. It is the same list object passed to the constructor, so
     * filter clears and refills the caller's list in place.
     */
    ArrayList<QuetionAnswerData> filteredItems;
    Context context;

    CommonTables commonTables;

    public AnsweredAdapter(ArrayList<QuetionAnswerData> items, Context context) {
        this.filteredItems = items;
        this.context = context;
        commonTables = new CommonTables(context);
        try {
            // Opened once and kept for the adapter's whole life; if opening fails the error is
            // only printed and construction continues.
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the elements into allItems instead of holding the passed list. The visible rows do
     * not change until filter runs.
     */
    public void setItems(ArrayList<QuetionAnswerData> items) {
        allItems.clear();
        allItems.addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always creates this adapter's
        // RecyclerViewHolder.
        bindViewHolder((RecyclerViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the view type i is
        // ignored and every row uses the same layout.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quetion_and_answer_list_row, viewGroup, false);
        return new RecyclerViewHolder(layoutView);
    }


    public void bindViewHolder(RecyclerViewHolder viewHolder, int i) {
        if (filteredItems.size() > 0) {
            currentItem = parseItem(i);
            try {
                if (currentItem != null) {
                    // Each time falls back to 0 when its key is absent or its string is not a
                    // valid long; for example "abc" throws inside its own try, so one bad field
                    // does not stop binding.
                    long startTime = 0, endTime = 0;
                    // getBoolean throws if the flag is missing or not boolean. That jumps to the
                    // outer catch and skips the rest of this row, so the reused holder keeps
                    // whatever it last showed.
                    if (currentItem.getBoolean("allow_date_time")) {
                        try {
                            startTime = currentItem.has("start_time") ? Long.valueOf(currentItem.getString("start_time")) : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            endTime = currentItem.has("end_time") ? Long.valueOf(currentItem.getString("end_time")) : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (currentItem.getBoolean("is_custom_active") || currentItem.getBoolean("is_custom_deactive")) {
                        try {
                            startTime = currentItem.has("activation_time") ? Long.valueOf(currentItem.getString("activation_time")) : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            endTime = currentItem.has("deactivation_time") ? Long.valueOf(currentItem.getString("deactivation_time")) : 0;
                        } catch (Exception e) {
                            // end time stays 0
                        }
                    } else {
                        try {
                            startTime = currentItem.has("start_time") ? Long.valueOf(currentItem.getString("start_time")) : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            endTime = currentItem.has("end_time") ? Long.valueOf(currentItem.getString("end_time")) : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A missing name and a JSON-null name both give an empty title.
                    viewHolder.titleText.setText(currentItem.has("name") ? currentItem.isNull("name") ? "" : currentItem.getString("name") : "");
                    // The count comes from the database by this row's category id, with one lookup
                    // per bind.
                    viewHolder.questionsText.setText("Questions :  " + (commonTables.getQuestionCount(filteredItems.get(i).getCategoryId())));
                    try {
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                        // A missing or null date becomes "", which Long.parseLong rejects; the
                        // catch then hides the date line, so an item with no "date" shows no date.
                        viewHolder.dateText.setText("Date : " + AppConstant.formatDate(Long.parseLong(currentItem.has("date")
                                ? currentItem.isNull("date") ? ""
                                : currentItem.getString("date") : "")));

                    } catch (Exception e) {
                        viewHolder.dateText.setVisibility(View.GONE);
                    }
                    viewHolder.timeText.setVisibility(View.GONE);
                    // The time range shows only when both ends are non-zero and allow_date_time is
                    // true. For example, an item with start 0, or a custom-activation item, keeps
                    // it hidden.
                    if (startTime != 0 && endTime != 0 && currentItem.getBoolean("allow_date_time")) {
                        viewHolder.timeText.setVisibility(View.VISIBLE);
                        viewHolder.timeText.setText("Starts From : " + AppConstant.formatTime(startTime) + "-" + AppConstant.formatTime(endTime));

                    } else {
                        viewHolder.timeText.setVisibility(View.GONE);
                    }
                    // This adapter checks no attended flag: every row that gets this far shows the
                    // accept icon.
                    viewHolder.attendedIcon.setVisibility(View.VISIBLE);
                    viewHolder.attendedIcon.setImageResource(R.drawable.ic_action_accept);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts the filtered list, so the number of rows follows the last filter call.
        return filteredItems.size();
    }


    /**
     * Returns null when the stored data is not valid JSON, and callers test for that. An
     * out-of-range pos is not caught here.
     */
    public JSONObject parseItem(int pos) {
        JSONObject obj = null;

        try {
            obj =new JSONObject(filteredItems.get(pos).getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, questionsText, dateText, timeText;
        RelativeLayout itemLayout;
        ImageView attendedIcon;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.txtCategoryDate);
            titleText = (TextView) itemView.findViewById(R.id.txtCategory);
            questionsText = (TextView) itemView.findViewById(R.id.txtTotalQuetion);
            timeText = (TextView) itemView.findViewById(R.id.txtTotalTime);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rview);
            attendedIcon = (ImageView) itemView.findViewById(R.id.imageViewAttended);
            // Only the rview container has the listener, which is why onClick switches on that id.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rview:
                    try {
                        // Re-parses the tapped row instead of using currentItem, which holds
                        // whichever row was bound last. An unparsable row opens nothing.
                        currentItem = parseItem(getLayoutPosition());
                        if (currentItem != null) {
                            Intent intent = new Intent(context, QuestionAnswerActivity.class);
                            intent.putExtra("categoryId", filteredItems.get(getLayoutPosition()).getCategoryId());
                            intent.putExtra("showCategory", true);
                            context.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * A null query restores everything from allItems. Otherwise it keeps items whose JSON name
     * contains the query, ignoring case under the default locale; for example "card" matches
     * "Cardiology". An empty query matches every item, and items whose data fails to parse are
     * dropped.
     */
    public void filter(String query) {
        filteredItems.clear();
        if (query == null) {
            filteredItems.addAll(allItems);
        } else {
            String actualQuery = query.toLowerCase(Locale.getDefault());

            for (int i = 0; i < allItems.size(); i++) {
                try {
                    JSONObject item = new JSONObject(allItems.get(i).getData());
                    String name = item.has("name") ? item.isNull("name") ? "" : item.getString("name") : "";
                    String lowerName = name.toLowerCase(Locale.getDefault());
                    if (lowerName.contains(actualQuery)) {
                        filteredItems.add(allItems.get(i));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Toggles the fragment's static contentView and emptyView, so both must be set before
        // filter is called.
        if (filteredItems.size() == 0) {
            QuestionAnswerFragment.contentView.setVisibility(View.GONE);
            QuestionAnswerFragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            QuestionAnswerFragment.contentView.setVisibility(View.VISIBLE);
            QuestionAnswerFragment.emptyView.setVisibility(View.GONE);
        }

        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }
}

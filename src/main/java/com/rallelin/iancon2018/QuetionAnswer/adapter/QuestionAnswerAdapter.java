/*
 * Binds a RecyclerView of question-and-answer categories and lets the user open the ones not yet
 * attended; each category is stored as a JSON string in a QuetionAnswerData. The constructor opens
 * a CommonTables handle, which binding uses to count each category's questions. parseItem converts
 * a row's data string into a JSONObject for both binding and taps. Rows whose getIsAttended() is 1
 * show the attended icon and are made non-clickable, so only unattended categories launch
 * QuestionAnswerActivity.
 */
package com.rallelin.iancon2018.QuetionAnswer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelin.iancon2018.QuetionAnswer.QuestionAnswerActivity;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.AppConstant;
import com.rallelin.iancon2018.db.CommonTables;
import com.rallelin.iancon2018.model.QuetionAnswerData;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerAdapter extends RecyclerView.Adapter {
    /**
     * Scratch value overwritten on every bind and every tap.
     */
    private JSONObject currentItem;
    /**
     * items is the list passed to the constructor and shown on screen; allItems is a separate copy
     * filled only by setItems.
     */
    ArrayList<QuetionAnswerData> items, allItems = new ArrayList<>();
    Context context;
    CommonTables commonTables;

    public QuestionAnswerAdapter(ArrayList<QuetionAnswerData> items, Context context) {
        this.items = items;
        this.context = context;
        commonTables = new CommonTables(context);
        try {
            // Opened once; a failure is only printed and construction continues.
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the elements into allItems; the displayed items list is unaffected.
     */
    public void setItems(ArrayList<QuetionAnswerData> items) {
        allItems.clear();
        allItems.addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((RecyclerViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; every row uses the
        // same layout.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quetion_and_answer_list_row, viewGroup, false);
        return new RecyclerViewHolder(layoutView);
    }

    public void bindViewHolder(RecyclerViewHolder viewHolder, int i) {
        if (items.size() > 0) {
            currentItem = parseItem(i);
            if (currentItem != null) {
                // Logs the full JSON of each row that binds.
                Log.d("Data", currentItem.toString());
                try {
                    long startTime = 0, endTime = 0;
                    // A missing or non-boolean flag throws here, and the outer catch skips the
                    // rest of the row.
                    if (currentItem.getBoolean("allow_date_time")) {
                        try {
                            // A time stays 0 when its key is missing or its string is not a valid
                            // long.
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
                            e.printStackTrace();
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

                    viewHolder.titleText.setText(currentItem.has("name") ? (currentItem.isNull("name") ? "" : currentItem.getString("name")) : "");
                    viewHolder.questionsText.setText("Questions :  " + (commonTables.getQuestionCount(items.get(i).getCategoryId())));
                    try {
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                        // A missing or null date becomes "". parseLong then throws, and the catch
                        // hides the date line.
                        viewHolder.dateText.setText("Date : " + AppConstant.formatDate(Long.parseLong(currentItem.has("date")
                                ? (currentItem.isNull("date") ? "" : currentItem.getString("date")) : "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.dateText.setVisibility(View.GONE);
                    }
                    viewHolder.timeText.setVisibility(View.GONE);
                    // The range is shown only when both times are non-zero and allow_date_time is
                    // true.
                    if (startTime != 0 && endTime != 0 && currentItem.getBoolean("allow_date_time")) {
                        viewHolder.timeText.setVisibility(View.VISIBLE);
                        viewHolder.timeText.setText("Starts From : " + AppConstant.formatTime(startTime) + "-" + AppConstant.formatTime(endTime));

                    } else {
                        viewHolder.timeText.setVisibility(View.GONE);
                    }

                    Log.d("QuestionAnswerAdapter", "IsAttended():" + items.get(i).getIsAttended());

                    // Both branches set clickability because holders are reused: otherwise an
                    // attended row left non-clickable would block taps on an unattended row later
                    // bound to the same holder. A non-clickable row does not fire its listener, so
                    // attended categories cannot be reopened.
                    if (items.get(i).getIsAttended() == 1) {
                        viewHolder.attendedIcon.setVisibility(View.VISIBLE);
                        viewHolder.itemLayout.setClickable(false);
                    } else {
                        viewHolder.attendedIcon.setVisibility(View.GONE);
                        viewHolder.itemLayout.setClickable(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts items directly; allItems plays no part in what is shown.
        return items.size();
    }


    /**
     * Returns null when the data string is not valid JSON; an out-of-range pos is not caught here.
     */
    public JSONObject parseItem(int pos) {
        JSONObject obj = null;

        try {
            obj = new JSONObject(items.get(pos).getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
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
            // setOnClickListener also makes the row clickable, and bindViewHolder then turns that
            // off for attended rows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Re-parses the tapped row instead of trusting currentItem; an unparsable
                        // row opens nothing.
                        currentItem = parseItem(getLayoutPosition());
                        if (currentItem != null) {
                            Intent intent = new Intent(context, QuestionAnswerActivity.class);
                            intent.putExtra("categoryId", items.get(getLayoutPosition()).getCategoryId());
                            intent.putExtra("showCategory", true);
                            context.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}

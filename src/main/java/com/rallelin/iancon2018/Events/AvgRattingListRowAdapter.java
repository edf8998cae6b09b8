/*
 * Adapter that shows one row per rating entry, with a title and a rating bar, and submits a rating
 * when the user moves a bar. A user change builds a one-element JSON array with the adapter's
 * reference id, the row's type and the new value, then runs it through an AddEventRating task.
 * Starting a new task cancels the previous one if it exists. When the task returns, a true "flag"
 * causes the returned average and user ratings to be saved through the shared RatingDbAdapter. In
 * both flag cases the row is updated and the listener is told whether the save succeeded, together
 * with targetId.
 */
package com.rallelin.iancon2018.Events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallelin.iancon2018.AsyncTask.AddEventRating;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.JSONData;
import com.rallelin.iancon2018.Util.RatingUpdateListener;
import com.rallelin.iancon2018.db.RatingDbAdapter;
import com.rallelin.iancon2018.model.EventRating;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvgRattingListRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<EventRating> ratings;
    private RatingUpdateListener updateListener;
    private String referenceId;
    private int targetId;
    private Context context;
    private RatingDbAdapter dbAdapter;
    private AddEventRating ratingTask;


    public AvgRattingListRowAdapter(Context context,ArrayList<EventRating> ratings,RatingUpdateListener updateListener,
                                    String referenceId, int targetId) {
        // The list is copied, so later changes to the caller's list do not alter the rows; a null
        // list becomes empty, and getItemCount then returns 0.
        if (ratings != null)
            this.ratings = new ArrayList<>(ratings);
        else
            this.ratings = new ArrayList<>();
        this.updateListener = updateListener;
        this.referenceId = referenceId;
        this.targetId = targetId;
        this.context = context;
        // One database adapter is created per adapter instance; it is opened and closed around
        // each successful response.
        dbAdapter = new RatingDbAdapter(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = inflater.inflate(R.layout.row_avg_rating, parent, false);
        return new RecyclerViewHolder(view);
    }



    /**
     * Setting the bar's rating here fires onRatingChanged with fromUser false, which submitRating
     * ignores, so binding never sends a request.
     */
    public void bindViewHolder(RecyclerViewHolder viewHolder, int position) {
        viewHolder.myRatingText.setText(ratings.get(position).getTitle());
        viewHolder.ratingBar.setRating(ratings.get(position).getRating());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((RecyclerViewHolder)viewHolder,position);
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    /**
     * Inner, non-static class, so each holder reads and writes the adapter's ratings, referenceId,
     * context and ratingTask.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder implements RatingBar.OnRatingBarChangeListener {
        RatingBar ratingBar;
        TextView myRatingText;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            try {
                myRatingText = (TextView)itemView.findViewById(R.id.txtMyRating);
                ratingBar = (RatingBar)itemView.findViewById(R.id.rattingBar);
                ratingBar.setOnRatingBarChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (fromUser)
                submitRating(getAdapterPosition(),rating);
        }

        /**
         * The position is captured when the request starts, and the response handler later uses
         * that same index into ratings.
         */
        private void submitRating(final int position,final float rating) {

            JSONObject data = new JSONObject();
            try {
                data.put("reference_id",referenceId);
                data.put("type",ratings.get(position).getType());
                data.put("rating",rating);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray rateArray = new JSONArray();
            rateArray.put(data);

            // Only the latest change is kept: if a user sets 3 and then quickly sets 4, the task
            // for 3 is cancelled before the task for 4 starts.
            if (ratingTask != null)
                ratingTask.cancel(true);
            // The anonymous subclass overrides onPostExecute to treat the task result as a String
            // response.
            ratingTask = new AddEventRating(context) {
                @Override
                protected void onPostExecute(Object o) {
                    handleResponse((String)o);
                }

                protected void handleResponse(String result) {
                    // The base onPostExecute still runs with the raw result before parsing.
                    super.onPostExecute(result);
                    try {
                        if (result != null) {
                            JSONObject respObject = new JSONObject(result);
                            if (JSONData.getBoolean(respObject,"flag")) {
                                try {
                                    JSONObject dataObject = JSONData.getObject(respObject,"data");
                                    dbAdapter.open();
                                    // The averageRating array is saved with false and the
                                    // userRating array with true, both keyed by referenceId.
                                    dbAdapter.saveRatings(referenceId,JSONData.getArray(dataObject,"averageRating"),false);
                                    dbAdapter.saveRatings(referenceId,JSONData.getArray(dataObject,"userRating"),true);
                                    dbAdapter.close();
                                    // The float is cast to int, which truncates, so a rating of
                                    // 3.5 is stored in the row as 3.
                                    ratings.get(position).setRating((int)rating);
                                    notifyItemChanged(position);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch(NullPointerException e1) {
                                    e1.printStackTrace();
                                }
                                // This sits outside the inner try, so success is reported even
                                // when the database save threw an exception.
                                if (updateListener != null)
                                    updateListener.onRatingUpdated(true,targetId);
                            } else {
                                // A false flag still updates the row below, so the bar keeps the
                                // value the user chose.
                                if (updateListener != null)
                                    updateListener.onRatingUpdated(false,targetId);
                                ratings.get(position).setRating((int)rating);
                                notifyItemChanged(position);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The task receives the one-element array built above.
            ratingTask.execute(rateArray);
        }
    }

}

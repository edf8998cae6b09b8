/*
 * Shows a quiz question's answer options as rows, each with a radio image and, in review mode, a
 * mark on the correct option. The showAnswers flag, fixed at construction, chooses between two
 * modes. When answering, taps go to the RecyclerItemClick listener; when reviewing, taps are
 * ignored and correct options are marked. The adapter never changes an option's selection itself,
 * so the radio image only changes when rows are bound again.
 */
package com.rallelin.iancon2018.QuetionAnswer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.Util.RecyclerItemClick;
import com.rallelin.iancon2018.model.OptionsModel;

import java.util.ArrayList;

public class QuizAdapter extends RecyclerView.Adapter {
    private ArrayList<OptionsModel> options;
    private boolean showAnswers;
    private RecyclerItemClick itemClickListener;

    /**
     * The options list is held by reference, so the caller's changes to it show after a rebind.
     */
    public QuizAdapter(ArrayList<OptionsModel> options, boolean showAnswers, RecyclerItemClick listener) {
        this.options = options;
        this.showAnswers = showAnswers;
        this.itemClickListener = listener;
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
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_ans_raw, viewGroup, false);
        return new RecyclerViewHolder(layoutView);
    }

    public void bindViewHolder(RecyclerViewHolder viewHolder, int i) {

        viewHolder.optionText.setText(options.get(i).getText());
        // The drawable follows isSelected for each option; for example, only options with
        // isSelected true get ic_radio_select.
        viewHolder.radioImage.setImageResource(options.get(i).isSelected() ? R.drawable.ic_radio_select : R.drawable.ic_radio_unselect);
        // Visibility is set on every path because holders are reused. The mark shows only when
        // showAnswers is true and the option is correct.
        if (showAnswers) {
            if (options.get(i).isCorrect())
                viewHolder.answerImage.setVisibility(View.VISIBLE);
            else
                viewHolder.answerImage.setVisibility(View.GONE);
        } else
            viewHolder.answerImage.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView radioImage, answerImage;
        private TextView optionText;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            radioImage = (ImageView) itemView.findViewById(R.id.radioImg);
            answerImage = (ImageView) itemView.findViewById(R.id.imgAns);
            optionText = (TextView) itemView.findViewById(R.id.txtOption);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored in review mode or when there is no listener; otherwise the adapter
            // position and a fixed 0 are passed on. The position can be RecyclerView.NO_POSITION
            // while an update is pending.
            if (!showAnswers && itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition(), 0);
            }
        }
    }

}

/*
 * Shows two lists from the quiz tables: all categories, and the attended ones filtered by the
 * search field. Views and adapters are built in onCreateView, and onResume reloads both lists from
 * CommonTables, reapplying the current search text.
 */
package com.rallelin.iancon2018.QuetionAnswer;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallelin.iancon2018.QuetionAnswer.adapter.AnsweredAdapter;
import com.rallelin.iancon2018.QuetionAnswer.adapter.QuestionAnswerAdapter;
import com.rallelin.iancon2018.R;
import com.rallelin.iancon2018.db.CommonTables;
import com.rallelin.iancon2018.model.QuetionAnswerData;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Lists every quiz category, and below a search field the answered ones.
 */
public class QuestionAnswerFragment extends Fragment {

    /** The answered list and the text shown instead of it when the search matches none. */
    public static View contentView, emptyView;

    /**
     * Held by categoryAdapter as the same instance; onResume clears and refills it in place.
     */
    private ArrayList<QuetionAnswerData> categories = new ArrayList<>();
    private QuestionAnswerAdapter categoryAdapter;
    private AnsweredAdapter answeredAdapter;
    private EditText searchText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_answer, container, false);
        // These are static fields, so they are reassigned on every onCreateView and refer to the
        // most recently inflated view.
        contentView = view.findViewById(R.id.rvAnswered);
        emptyView = view.findViewById(R.id.txtEmpty);

        RecyclerView categoryList = (RecyclerView) view.findViewById(R.id.rvCategories);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryAdapter = new QuestionAnswerAdapter(categories, getActivity());
        categoryList.setAdapter(categoryAdapter);

        RecyclerView answeredList = (RecyclerView) contentView;
        answeredList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; its items come from onResume.
        answeredAdapter = new AnsweredAdapter(new ArrayList<QuetionAnswerData>(), getActivity());
        answeredList.setAdapter(answeredAdapter);

        searchText = (EditText) view.findViewById(R.id.edtSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change of the text, keystroke by keystroke.
                answeredAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /** Reloads both lists, so a quiz just taken shows as attended and answered. */
    @Override
    public void onResume() {
        super.onResume();
        CommonTables commonTables = new CommonTables(getActivity());
        try {
            commonTables.open();
            categories.clear();
            // false reads every category; true, below, reads only the attended ones.
            categories.addAll(commonTables.getCategories(false));
            categoryAdapter.notifyDataSetChanged();
            answeredAdapter.setItems(commonTables.getCategories(true));
            // Reapplies the current search text after setItems, so the filtered view survives a
            // reload.
            answeredAdapter.filter(searchText.getText().toString());
        } catch (SQLException e) {
            // If the database cannot be opened, both lists keep their previous contents.
            e.printStackTrace();
        }
        commonTables.close();
    }
}

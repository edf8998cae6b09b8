/*
 * Click callback QuestionAnswerActivity implements, reading position as a 0-based option index and
 * ignoring type.
 */
package com.rallelin.iancon2018.Util;

public interface RecyclerItemClick {
    void onItemClick(int position, int type);
}

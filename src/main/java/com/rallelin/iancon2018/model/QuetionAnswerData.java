/*
 * A category row as read from storage: its id, its JSON text and its attended flag.
 */
package com.rallelin.iancon2018.model;

public class QuetionAnswerData {
    private String categoryId;
    private String data;
    /**
     * An int, not a boolean, matching the is_attended column that QuizTest fills with 0 or 1.
     */
    private int isAttended;

    public QuetionAnswerData(String categoryId, String data, int isAttended) {
        this.categoryId = categoryId;
        this.data = data;
        this.isAttended = isAttended;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /** The category's JSON text. */
    public String getData() {
        return data;
    }

    public int getIsAttended() {
        return isAttended;
    }
}

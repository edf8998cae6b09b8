/*
 * One answer option of a quiz question: its text, whether the user has picked it, and whether it
 * is the right one.
 */
package com.rallelin.iancon2018.model;

public class OptionsModel {
    private String text;
    private boolean selected;
    private boolean correct;

    public OptionsModel(String text, boolean selected, boolean correct) {
        this.text = text;
        this.selected = selected;
        this.correct = correct;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the selection changes after construction; text and correctness stay fixed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCorrect() {
        return correct;
    }
}

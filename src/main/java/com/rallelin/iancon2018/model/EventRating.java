/*
 * Holds one rating row for display: its type, title and current star value.
 */
package com.rallelin.iancon2018.model;

public class EventRating {
    private String type;
    private String title;
    private float rating;

    public EventRating(String type, String title, float rating) {
        this.type = type;
        this.title = title;
        this.rating = rating;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Takes an int, which is widened into the float field; fractional values come only through the
     * constructor.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }
}

/*
 * One rating value for a group, optionally tied to a speaker, on one named parameter.
 */
package com.rallelin.iancon2018.model;

public class RatingData {
    private String group;
    private String speaker;
    private String ratingParam;
    /**
     * All four fields are set once and read through getters; nothing here checks them for null or
     * range.
     */
    private float rate;

    public RatingData(String group, String speaker, String ratingParam, float rate) {
        this.group = group;
        this.speaker = speaker;
        this.ratingParam = ratingParam;
        this.rate = rate;
    }

    public String getGroup() {
        return group;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getRatingParam() {
        return ratingParam;
    }

    public float getRate() {
        return rate;
    }
}

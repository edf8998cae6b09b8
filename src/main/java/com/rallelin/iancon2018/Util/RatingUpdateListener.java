/*
 * Callback EventRatingActivity implements to hear whether a rating was saved; it ignores targetId.
 */
package com.rallelin.iancon2018.Util;

public interface RatingUpdateListener {
    void onRatingUpdated(boolean isSaved, int targetId);
}

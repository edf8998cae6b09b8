/*
 * Runs under Robolectric and asserts nothing, so it passes unless the launch throws; print walks
 * the start screen's view tree depth first, so texts come out in layout order.
 */
package com.rallelin.iancon2018;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: plays the host's part. It starts the backend stand-in, stores the
 * ids that the login flow would, launches HomeActivity and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HomeActivity activity = TestSupport.launchHome("u1", TestSupport.CONFERENCE);
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE returns before any recursion, so its whole subtree is skipped.
     * Buttons and EditTexts are TextViews and print here too; an empty one prints its hint in
     * brackets.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

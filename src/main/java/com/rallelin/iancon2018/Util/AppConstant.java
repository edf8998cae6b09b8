/*
 * Static helpers for a one-button alert and for formatting epoch milliseconds as date or time
 * text.
 */
package com.rallelin.iancon2018.Util;

import android.app.AlertDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppConstant {

    public static void showAlert(Context context, String title, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Epoch milliseconds as a date, e.g. "05 Jan 2018". */
    public static String formatDate(long millis) {
        // A new formatter per call, in the device's default locale and time zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /** Epoch milliseconds as a time of day, e.g. "09:30 AM". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(millis));
    }
}

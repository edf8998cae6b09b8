/*
 * Type codes PresenterDbAdapter compares to choose between per-subject and all-presenter queries.
 */
package com.rallelin.iancon2018.Util;

public class Constants {
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_ALL = 2;
}

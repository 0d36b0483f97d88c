/*
 * Reads the values the device shares with its apps, one ContentProvider query per key, each as a
 * string, or for the login, define and tube-lock keys as a boolean through Boolean.parseBoolean. A
 * failed query, a missing provider or an empty answer all give the empty string, which the boolean
 * getters read as false. Nothing is cached, so every getter queries again.
 */
package com.renmeren.rosetube.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The values that the Rose device shares with its apps (login, user, access key, tube lock), read
 * from the device's shared ContentProvider: content://AUTHORITY/key answers one row whose first
 * column is the value.
 */
public class RoseWareSharedProvider {

    public static final String AUTHORITY = "com.renmeren.rose.sharedprovider";

    public static final String KEY_LOGIN = "login";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_ACCESS_KEY = "access_key";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_IS_DEFINE = "is_define";
    public static final String KEY_TUBE_LOCK = "tube_lock";

    /**
     * The value stored under key, or "" when the device has none.
     */
    private static String getValue(Context context, String key) {
        String value = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/" + key), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value == null ? "" : value;
    }

    public static boolean isLoginState(Context context) {
        // parseBoolean is true only for "true" in any letter case, so "1" or "yes" count as logged
        // out.
        return Boolean.parseBoolean(getValue(context, KEY_LOGIN));
    }

    public static String getUserName(Context context) {
        return getValue(context, KEY_USER_NAME);
    }

    public static String getRoseAccessKey(Context context) {
        return getValue(context, KEY_ACCESS_KEY);
    }

    public static String getRoseEmail(Context context) {
        return getValue(context, KEY_EMAIL);
    }

    public static String getRoseUserId(Context context) {
        return getValue(context, KEY_USER_ID);
    }

    public static boolean getRoseIsDefine(Context context) {
        return Boolean.parseBoolean(getValue(context, KEY_IS_DEFINE));
    }

    public static boolean getTubeLock(Context context) {
        return Boolean.parseBoolean(getValue(context, KEY_TUBE_LOCK));
    }
}

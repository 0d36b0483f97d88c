package com.renmeren.rosetube.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renmeren.rosetube.RoseTubeApp;

public class Utils {

    public static final String TAG = "RoseTube";

    /**
     * Left margin of a dialog opened at the left, as a fraction of the screen width.
     */
    private static final float DIALOG_LEFT_MARGIN = 0.05f;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dimension resource in pixels.
     */
    public static int getDimension(int resId) {
        return RoseTubeApp.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static float getDialogLeftMargin() {
        return DIALOG_LEFT_MARGIN;
    }

    /**
     * Opens the device's login dialog.
     */
    public static void goRoseLoginDialog(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.dialog.RoseLoginDialog"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The watch-page URL of a video id.
     */
    public static String getPlayUrl(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }
}

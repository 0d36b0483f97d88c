/*
 * Passes both Dialog constructor forms straight to Dialog without adding any behaviour of its own.
 */
package com.renmeren.rosetube.common;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * themeResId selects the style resource the dialog is built with.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}

/*
 * Confirmation dialog for subscribing to or unsubscribing from a channel, built on the shared
 * dialog_base_custom layout. The constructor stores whether the channel is subscribed, and
 * onCreate picks the message from that flag. onCreate also wires the confirm, cancel and close
 * controls to onClick, which calls the listener only for confirm and then dismisses.
 */
package com.renmeren.rosetube.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.BaseDialog;

/**
 * Asks to unsubscribe from a channel when told it is subscribed, otherwise to subscribe. Only the
 * first button calls onSubScribe; every click dismisses.
 */
public class SubScribeDialog extends BaseDialog implements View.OnClickListener {

    onConfirmListener listener;
    /**
     * Fixed at construction and used only to pick the message text. The listener is not told its
     * value, so the caller decides what confirm does.
     */
    private boolean mIsSubscribed;

    public SubScribeDialog(@NonNull Context context, boolean isSubscribed) {
        super(context, R.style.CustomDialogTheme);
        mIsSubscribed = isSubscribed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_base_custom);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.subscription);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(mIsSubscribed ? R.string.unsubscribe_content : R.string.subscribe_content);
        ((TextView) findViewById(R.id.tv_dialog_content)).setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView) findViewById(R.id.tv_button_third)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.tv_button_first)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_button_third)).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    public void setListener(onConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, confirm just closes the dialog, the same as cancel.
        if (view.getId() == R.id.tv_button_first && listener != null) {
            listener.onSubScribe();
        }
        dismiss();
    }

    public interface onConfirmListener {
        void onSubScribe();
    }
}

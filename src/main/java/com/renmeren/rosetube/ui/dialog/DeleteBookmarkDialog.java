/*
 * Asks the user to confirm a delete, reusing the shared base dialog layout with the close icon
 * hidden. The confirm button calls the listener's onDelete and then closes the dialog; the cancel
 * button only closes it.
 */
package com.renmeren.rosetube.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.BaseDialog;

public class DeleteBookmarkDialog extends BaseDialog implements View.OnClickListener {

    onDeleteConfirmListener listener;

    public DeleteBookmarkDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    public DeleteBookmarkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteBookmarkDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_base_custom);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playlist_delete_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.playlist_delete_content);
        ((TextView) findViewById(R.id.tv_dialog_content)).setGravity(Gravity.CENTER);
        // With the close icon gone, confirm and cancel are the only on-screen ways to close the
        // dialog.
        findViewById(R.id.iv_popup_close).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView) findViewById(R.id.tv_button_third)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.tv_button_first)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_button_third)).setOnClickListener(this);
    }
    public void setListener(onDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Only the confirm button triggers the delete, and only when a listener was set; every
        // click, cancel included, then reaches dismiss.
        switch (view.getId()){
            case R.id.tv_button_first:
                if(listener!=null)
                    listener.onDelete();
                break;
        }
        dismiss();
    }

    /**
     * onDelete runs synchronously from onClick, before the dialog is dismissed.
     */
    public interface onDeleteConfirmListener {
        void onDelete();
    }

}

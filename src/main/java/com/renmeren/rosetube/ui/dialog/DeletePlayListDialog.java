/*
 * Asks the user to confirm deleting a playlist, using the same texts and layout as the bookmark
 * delete dialog but keeping the close icon and wiring it up. Confirm calls onDelete and then
 * closes; cancel and the close icon only close.
 */
package com.renmeren.rosetube.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.BaseDialog;

public class DeletePlayListDialog extends BaseDialog implements View.OnClickListener {

    onDeleteConfirmListener listener;

    public DeletePlayListDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    public DeletePlayListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeletePlayListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_base_custom);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playlist_delete_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.playlist_delete_content);
        ((TextView) findViewById(R.id.tv_dialog_content)).setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView) findViewById(R.id.tv_button_third)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.tv_button_first)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_button_third)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_popup_close)).setOnClickListener(this);
    }
    public void setListener(onDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Only tv_button_first reaches the listener, and a null listener is skipped; dismiss
        // follows every click.
        switch (view.getId()){
            case R.id.tv_button_first:
                if(listener!=null)
                    listener.onDelete();
                break;
        }
        dismiss();
    }

    /**
     * Called synchronously from onClick just before dismiss.
     */
    public interface onDeleteConfirmListener {
        void onDelete();
    }

}

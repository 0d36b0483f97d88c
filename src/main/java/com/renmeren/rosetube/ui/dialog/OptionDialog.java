package com.renmeren.rosetube.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.BaseDialog;
import com.renmeren.rosetube.utils.UtilsKt;

/**
 * Options for one track of the web page: play it, play the list from it, add it to a playlist or
 * download it. Each control calls its listener method and closes the dialog; the play controls
 * pass the play-type setting.
 */
public class OptionDialog extends BaseDialog implements View.OnClickListener {

    private OnOptionListener mListener;

    /**
     * videoId and flag name the caller's track; the controls do not depend on them.
     */
    public OptionDialog(@NonNull Context context, String videoId, boolean flag) {
        super(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_option);
        findViewById(R.id.tv_option_play).setOnClickListener(this);
        findViewById(R.id.tv_option_play_from).setOnClickListener(this);
        findViewById(R.id.tv_option_playlist_add).setOnClickListener(this);
        findViewById(R.id.tv_option_download).setOnClickListener(this);
    }

    public void setListener(OnOptionListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.tv_option_play:
                mListener.onPlaySong(UtilsKt.getPlayTypeProperty());
                break;
            case R.id.tv_option_play_from:
                mListener.onItemFromToClick(UtilsKt.getPlayTypeProperty());
                break;
            case R.id.tv_option_playlist_add:
                mListener.onPlayListAdd();
                break;
            case R.id.tv_option_download:
                mListener.onDownload();
                break;
        }
    }

    public interface OnOptionListener {
        void onPlaySong(int type);

        void onItemFromToClick(int type);

        void onPlayListAdd();

        void onDownload();
    }
}

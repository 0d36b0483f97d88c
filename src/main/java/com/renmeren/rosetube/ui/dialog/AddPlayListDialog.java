/*
 * Shows a one-field dialog for naming a playlist: it creates one in STATE.ADD and renames one
 * otherwise, prefilled from the current bookmark. On apply the name is checked first. When the
 * user is logged in it is saved through a RoseCall server request; otherwise it is handed to the
 * onPlayListConfirmListener for a local save. The dialog closes on success and stays open on
 * failure. A small key-driven state machine (mKeyboardFocus, mResult, setKeyboardFocus) switches
 * between a hardware-keyboard mode and a touch mode, swapping key, touch and editor listeners and
 * broadcasting each focus change.
 */
package com.renmeren.rosetube.ui.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.YouTubeVideo;
import com.renmeren.rosetube.common.BaseDialog;
import com.renmeren.rosetube.common.ClickTimeCheckManager;
import com.renmeren.rosetube.database.RoseWareSharedProvider;
import com.renmeren.rosetube.database.relam.PlayListDb;
import com.renmeren.rosetube.network.RoseCall;
import com.renmeren.rosetube.network.data.userYoutube.RosePlaylistData;
import com.renmeren.rosetube.ui.fragment.BookMarkFragment;
import com.renmeren.rosetube.utils.Utils;

import java.util.regex.Pattern;

import retrofit2.Response;

public class AddPlayListDialog extends BaseDialog implements View.OnClickListener {
    private EditText mEtPlayList;
    private TextView mTvCancelBtn;
    private TextView mTvApplyBtn;
    private ImageView mIvClose;
    private onPlayListConfirmListener mListener;
    private ClickTimeCheckManager mClickTimeCheck;
    private Context mContext;
    /**
     * Both bookmark fields start as empty objects and are replaced by setCurrentBookmark. Login
     * state decides which one is read, so callers set the matching one before show(), because
     * onCreate copies its name into the field only once.
     */
    private PlayListDb mCurrentBookmark = new PlayListDb();
    private RosePlaylistData mCurrentServerBookmark = new RosePlaylistData();
    /**
     * ADD starts with an empty field and sends type "new" to the server, while MODIFY sends
     * "updateproperty". Any other value prefills like MODIFY but is sent as "new".
     */
    BookMarkFragment.STATE currentState;
    private YouTubeVideo mYouTubeVideo;
    /**
     * True while the hardware-keyboard mode set up by setKeyboardFocus(true) is active; in that
     * mode the field swallows its arrow keys.
     */
    private boolean mKeyboardFocus = false;
    /**
     * Set when custom key 1234 ends keyboard mode. While it is set, the field swallows all four
     * arrow keys, and the next Enter release that passes the click-time check only clears it
     * instead of re-entering keyboard mode.
     */
    private boolean mResult = false;

    public AddPlayListDialog(Context context, BookMarkFragment.STATE pState) {
        super(context, R.style.CustomInputDialog);
        // requestFeature has to run before any content is set, so it sits in the constructor ahead
        // of onCreate's setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        currentState = pState;
        mContext = context;
    }

    /**
     * Read only in the logged-in apply path, where its id is sent with the request; a null video
     * sends a null key.
     */
    public void setTubeVideo(YouTubeVideo youtube){
        mYouTubeVideo = youtube;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_playlist);

        mEtPlayList = ((EditText) findViewById(R.id.edittext_add_first));
        mTvApplyBtn = ((TextView) findViewById(R.id.tv_apply_btn));
        mTvCancelBtn = ((TextView) findViewById(R.id.tv_cancel_btn));
        mIvClose = ((ImageView) findViewById(R.id.iv_popup_close));

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playlist_top_title);
        mTvApplyBtn.setText(R.string.confirm);
        mTvCancelBtn.setText(R.string.close);

        ((TextView) findViewById(R.id.tv_title)).setOnClickListener(this);
        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // 500 is passed to the click-time check used for Enter; the Enter handling below runs only
        // when checkTime() returns false.
        mClickTimeCheck = new ClickTimeCheckManager(500);

        // ADD clears the field; other states show the current name with the cursor after its last
        // character, e.g. "Road trip" gives selection 9.
        if (currentState == BookMarkFragment.STATE.ADD) {
            mEtPlayList.setText("");
            mEtPlayList.setSelection(0);
        } else {
            mEtPlayList.setText(getPlayListName());
            mEtPlayList.setSelection(mEtPlayList.getText().length());
        }
        setDialogGravity(Gravity.LEFT);

        // The soft keyboard is toggled open as soon as the dialog is built, before any key mode is
        // chosen.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        mEtPlayList.requestFocus();
        // Lifting a finger off the field switches to touch mode; returning false lets the EditText
        // still handle the touch normally.
        mEtPlayList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setKeyboardFocus(false);
                }
                return false;
            }
        });
        mEtPlayList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Arrow keys are checked before the action type, so both press and release are
                // consumed when mResult or mKeyboardFocus is set; otherwise they move focus as
                // usual.
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT||keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        ||keyCode == KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    if(mResult){
                        return true;
                    }else {
                        return mKeyboardFocus;
                    }
                }

                // Trace: with a Bluetooth input device connected, the first Enter release enters
                // keyboard mode. After key 1234 ends it (mResult true), the next Enter release
                // only resets mResult. With no input device connected, Enter changes nothing here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!mClickTimeCheck.checkTime()) {
                        if (mResult) {
                            mResult = false;
                            return false;
                        }
                        // profile 4: input device (e.g. a Bluetooth keyboard). A device without
                        // Bluetooth has no default adapter.
                        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                        if (bluetooth != null && bluetooth.getProfileConnectionState(4) == BluetoothProfile.STATE_CONNECTED) {
                            if (!mKeyboardFocus) {
                                setKeyboardFocus(true);
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Uses the same login-state branch as the save path: the server title when logged in, the
     * local name otherwise.
     */
    private String getPlayListName() {
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            return mCurrentServerBookmark.getTitle();
        } else {
            return mCurrentBookmark.getPlaylist_name();
        }
    }

    /**
     * Apply saves nothing until a listener is set, even when logged in and the listener itself is
     * never called.
     */
    public void setListener(onPlayListConfirmListener pListener) {
        this.mListener = pListener;
    }

    /**
     * Logged-out apply writes the typed name into this same object before passing it to the
     * listener.
     */
    public void setCurrentBookmark(PlayListDb pBookmark) {
        this.mCurrentBookmark = pBookmark;
    }

    /**
     * Its getNo() is sent as the playlist id for both new and updated server playlists.
     */
    public void setCurrentBookmark(RosePlaylistData pBookmark) {
        mCurrentServerBookmark = pBookmark;
    }

    @Override
    public void onClick(View v) {
        // The title, the close icon and the cancel button all reach the default branch, so each
        // one closes the dialog.
        switch (v.getId()) {
            case R.id.tv_apply_btn:
                final String addPlayList = ((EditText) findViewById(R.id.edittext_add_first)).getText().toString();
                // The character class rejects any of : \ / % * ? | ' " < >, e.g. "my:list" or
                // "a/b". Blank or whitespace-only names get the same toast, and in both cases the
                // dialog stays open.
                boolean hasForbiddenChar = Pattern.compile("[:\\\\/%*?:|'\"<>]").matcher(addPlayList).find();
                if (addPlayList.trim().equals("") || hasForbiddenChar) {
                    Utils.showToast(mContext, R.string.playlist_blank);
                    return;
                } else if (mListener != null) {
                    if (RoseWareSharedProvider.isLoginState(mContext)) {
                        String youtubeKey = null;
                        if (mYouTubeVideo != null)
                            youtubeKey = mYouTubeVideo.getId();
                        String type = "new";
                        if (currentState == BookMarkFragment.STATE.MODIFY)
                            type = "updateproperty";
                        // The request is asynchronous, so the return below leaves the dialog open
                        // until onSuccess closes it; onFail keeps it open.
                        RoseCall.getUserTubePlayListMakeCall(mContext, addPlayList, type, mCurrentServerBookmark.getNo(), youtubeKey, new RoseCall.onCallNetworkListener() {
                            @Override
                            public void onSuccess(Response networkResponse) {

                                // Both states close the dialog here, ADD with a toast, and post
                                // BOOKMARK_UPDATE so lists reload.
                                if (currentState == BookMarkFragment.STATE.ADD) {
                                    Utils.showToast(mContext, R.string.success_insert_playlist);
                                    hideBar();
                                    dismiss();
                                } else if (currentState == BookMarkFragment.STATE.MODIFY) {
                                    hideBar();
                                    dismiss();
                                }
                                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));

                            }

                            @Override
                            public void onFail() {
                                // The dialog stays open with the name, so it can be sent again.
                                Utils.showToast(mContext, R.string.fail_insert_playlist);
                            }
                        });
                        return;
                    } else {
                        // Logged out, a false return keeps the dialog open with the typed text,
                        // and a true return closes it.
                        mCurrentBookmark.playlist_name = addPlayList;
                        boolean isSuccess = mListener.onConfirm(mCurrentBookmark, currentState);
                        if (!isSuccess) {
                            Utils.showToast(mContext, R.string.fail_insert_playlist);
                            return;
                        } else {

                            if (currentState == BookMarkFragment.STATE.ADD) {
                                Utils.showToast(mContext, R.string.success_insert_playlist);
                                hideBar();
                                dismiss();
                            } else if (currentState == BookMarkFragment.STATE.MODIFY) {

                            }
                        }
                    }
                } else {
                    // With no listener neither save path runs, and the dialog stays open.
                    Utils.showToast(mContext, R.string.playlist_exist);
                    return;
                }
            // No break above: apply paths that get here without returning (a logged-out success)
            // also hide the keyboard and dismiss. The logged-in path closes in its callback.
            case R.id.tv_cancel_btn:
            default:
                hideBar();
                dismiss();
                break;
        }
    }

    /**
     * Hides the soft keyboard only when the field is attached to a window, then always sends the
     * ACTION_STATUS_HIDE_ON broadcast.
     */
    public void hideBar() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEtPlayList != null && mEtPlayList.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);

        }
        Intent intent = new Intent();
        intent.setAction("com.renmeren.common.ACTION_STATUS_HIDE_ON");
        mContext.sendBroadcast(intent);
    }

    /**
     * Only CENTER and LEFT are handled; any other gravity leaves the window unchanged. LEFT uses
     * Utils.getDialogLeftMargin() as the horizontal margin, CENTER resets it to 0, and
     * setAttributes applies the change.
     */
    public void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0;
            window.setAttributes(wlp);
        } else if (gravity == Gravity.LEFT) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(wlp);
        }
    }

    /**
     * Switches between two input modes. With true (keyboard mode) the buttons stop taking focus,
     * the touch and editor listeners are removed, and a dialog-level key listener swallows arrow
     * releases until key 1234 exits. With false (touch mode) the buttons are focusable again, both
     * key listeners are removed, and an editor action listener takes over. Each switch re-toggles
     * the soft keyboard and broadcasts ACTION_FOCUS_KEYBOARD with the new focus value.
     */
    private void setKeyboardFocus(boolean isFocus) {
        if (isFocus) {
            mKeyboardFocus = true;
            setDialogGravity(Gravity.LEFT);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", true);
            mContext.sendBroadcast(intent);

            // With the buttons unfocusable, focus cannot move to them from the field.
            mIvClose.setFocusable(false);
            mTvApplyBtn.setFocusable(false);
            mTvCancelBtn.setFocusable(false);
            // Without the touch listener a tap no longer returns to touch mode, so only key 1234
            // leaves keyboard mode.
            mEtPlayList.setOnTouchListener(null);
            mEtPlayList.setOnEditorActionListener(null);

            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // custom key code, not a standard KeyEvent code
                        if (keyCode == 1234) {
                            // Leaving keyboard mode centres the dialog, hides the keyboard,
                            // removes this listener and sets mResult, so the field's own key
                            // listener swallows arrows and ignores the next Enter.
                            setDialogGravity(Gravity.CENTER);
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null && mEtPlayList.getWindowToken() != null) {
                                imm.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);
                            }
                            setOnKeyListener(null);
                            mResult = true;
                            mKeyboardFocus = false;
                            mIvClose.setFocusable(true);
                            mTvApplyBtn.setFocusable(true);
                            mTvCancelBtn.setFocusable(true);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Arrow releases are consumed here at dialog level; presses still
                            // reach the field's listener, which consumes them while mKeyboardFocus
                            // is true.
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            mKeyboardFocus = false;
            setDialogGravity(Gravity.LEFT);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", false);
            mContext.sendBroadcast(intent);

            mIvClose.setFocusable(true);
            mTvApplyBtn.setFocusable(true);
            mTvCancelBtn.setFocusable(true);
            setOnKeyListener(null);
            // Clearing the field's key listener drops the Enter and arrow handling set in
            // onCreate, so touch mode cannot lead back to keyboard mode.
            mEtPlayList.setOnKeyListener(null);

            // Any editor action, e.g. the keyboard's done key, centres the dialog and hides the
            // keyboard; returning false keeps the default action handling.
            mEtPlayList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    setDialogGravity(Gravity.CENTER);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null&& mEtPlayList.getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Receives the dialog's local bookmark with playlist_name already set to the typed text, and
     * returns whether the local save succeeded; the dialog closes only on true.
     */
    public interface onPlayListConfirmListener {
        public boolean onConfirm(PlayListDb bookmark, BookMarkFragment.STATE pState);
    }
}

/*
 * Inflates cus_top_menu into itself and routes its events to two listeners set from outside.
 * onTopMenuListener gets search text, focus, reset, all-play and shuffle-play, and
 * OnPlaylistListener gets only remove. Each callback is skipped while its listener is null, so the
 * view works before any setter is called. The owning screen drives visibility of the menu and its
 * buttons through the setters.
 */
package com.renmeren.rosetube.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.ui.activity.ChannelBrowserActivity;

/**
 * Top menu of the tabs and the web screen: a search box, reset, all-play, shuffle-play and remove.
 * Typing reports onShow, the box's focus reports onKeyboardFocus, and the keyboard's search action
 * saves the query to the search history and opens its results in ChannelBrowserActivity.
 */
public class TopMenuView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Used to inflate the layout, to reach SharedPrefManager and to start the search activity.
     */
    private Context mContext;
    private EditText mEtSearch;
    private TextView mTvAllPlay, mTvShufflePlay, mTvRemove;
    private onTopMenuListener mListener;
    private OnPlaylistListener mPlaylistListener;

    public TopMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context pContext)
    {
        mContext = pContext;
        // Passing true attaches the inflated views as children of this RelativeLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.cus_top_menu, this, true);

        mEtSearch = findViewById(R.id.et_search);
        mTvAllPlay = findViewById(R.id.tv_all_play);
        mTvShufflePlay = findViewById(R.id.tv_shuffle_play);
        mTvRemove = findViewById(R.id.tv_remove);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        mTvAllPlay.setOnClickListener(this);
        mTvShufflePlay.setOnClickListener(this);
        mTvRemove.setOnClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Both forms are reported: the Java screens read the length, the web screen the query.
                if (mListener != null)
                {
                    // For typed "ab" the listener hears onShow(true, 2) then onShow(true, "ab").
                    // Emptying the box gives onShow(false, 0) then onShow(false, "").
                    mListener.onShow(s.length() > 0, s.length());
                    mListener.onShow(s.length() > 0, s.toString());
                }
            }
        });

        mEtSearch.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (mListener != null)
                    mListener.onKeyboardFocus(hasFocus);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Other IME actions return false so the system handles them as usual.
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                // A blank query is not searched.
                String query = v.getText().toString().trim();
                if (query.length() > 0)
                {
                    SharedPrefManager.addSearchHistory(mContext, query);
                    Intent intent = new Intent(mContext, ChannelBrowserActivity.class);
                    intent.putExtra("SearchQuery", query);
                    mContext.startActivity(intent);
                }
                // true is returned even for a blank query, so the search key is consumed either
                // way.
                return true;
            }
        });
    }

    public void setListener(onTopMenuListener listener)
    {
        mListener = listener;
    }

    public void setPlaylistListener(OnPlaylistListener listener)
    {
        mPlaylistListener = listener;
    }

    /**
     * Fills the search box, with the cursor at the end.
     */
    public void setQuery(String query)
    {
        mEtSearch.setText(query);
        // query must not be null, because its length places the cursor; setText also fires
        // afterTextChanged, so onShow is reported.
        mEtSearch.setSelection(query.length());
    }

    public void clearEditText()
    {
        // Going through setText fires afterTextChanged, so the listener hears onShow(false, 0) and
        // onShow(false, "").
        mEtSearch.setText("");
    }

    public void onSearchUnFocus()
    {
        // If the box had focus, the focus listener then reports onKeyboardFocus(false).
        mEtSearch.clearFocus();
    }

    /**
     * Logged out, the menu is hidden but keeps its place.
     */
    public void setLoginState(boolean isLogin)
    {
        setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * All-play and shuffle-play are shown and hidden together.
     */
    public void setAllPlayVisible(int visibility)
    {
        mTvAllPlay.setVisibility(visibility);
        mTvShufflePlay.setVisibility(visibility);
    }

    public void setRemoveVisible(int visibility)
    {
        mTvRemove.setVisibility(visibility);
    }

    @Override
    public void onClick(View v)
    {
        // Remove goes to the playlist listener and the rest to the menu listener; each case does
        // nothing while its listener is unset.
        switch (v.getId())
        {
            case R.id.tv_reset:
                if (mListener != null)
                    mListener.onReset();
                break;
            case R.id.tv_all_play:
                if (mListener != null)
                    mListener.onAllPlay();
                break;
            case R.id.tv_shuffle_play:
                if (mListener != null)
                    mListener.onShufflePlay();
                break;
            case R.id.tv_remove:
                if (mPlaylistListener != null)
                    mPlaylistListener.onDelete();
                break;
        }
    }

    /**
     * Both onShow forms are called on every change; a screen overrides the one it reads.
     */
    public interface onTopMenuListener
    {
        default void onShow(boolean isShow, int length)
        {
        }

        default void onShow(boolean isShow, String query)
        {
        }

        void onReset();

        void onKeyboardFocus(boolean isFocus);

        void onAllPlay();

        void onShufflePlay();
    }

    public interface OnPlaylistListener
    {
        void onDelete();

        /**
         * Of these methods, only onDelete is called from this view.
         */
        void onModify();

        void onConfirm();

        void onCancel();

        void onAdd();
    }
}

package com.renmeren.rosetube.common;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: mContext is the activity itself, and init() runs once the content
 * view is set, so it can look up the views.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext = this;

    protected abstract void init();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }
}

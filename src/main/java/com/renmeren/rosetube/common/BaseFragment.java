package com.renmeren.rosetube.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The view is inflated once and kept, so a fragment shown again
 * gets the same views back and init() finds the views it bound the first time.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected Context mContext;

    protected abstract int getInflateResourceId();

    protected abstract void init();

    /**
     * Called by the activity when this fragment becomes the shown tab.
     */
    public void onChangeFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(getInflateResourceId(), container, false);
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        init();
        return mView;
    }
}

/*
 * Shows and edits two settings kept in SharedPrefManager: the app lock flag and the subject
 * country code. init loads both into the views. Flipping the switch saves the flag and posts an
 * APP_LOCK UpdateEvent on the bus. Tapping the country row opens CountryCustomDialog on the
 * current index, then saves the picked code and refreshes the label. country_codes and
 * country_names are read as parallel arrays matched by index.
 */
package com.renmeren.rosetube.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.renmeren.rosetube.Event.BusProvider;
import com.renmeren.rosetube.Event.UpdateEvent;
import com.renmeren.rosetube.R;
import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.common.SharedPrefManager;
import com.renmeren.rosetube.ui.dialog.CountryCustomDialog;

import java.util.Arrays;

/**
 * Setting tab: the app lock switch and the country whose subjects the featured tab asks for.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private Switch mSwAppLock;
    private TextView mTvCountry;
    /**
     * Filled in init from country_codes, with indexes lining up with country_names, so a position
     * picked among the names gives the code at the same index.
     */
    private String[] mCountryCodes;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void init() {
        mCountryCodes = getResources().getStringArray(R.array.country_codes);
        mTvCountry = (TextView) mView.findViewById(R.id.tv_country);
        mView.findViewById(R.id.ll_country).setOnClickListener(this);
        // The label is set only when the stored code is found among the codes; otherwise the
        // layout's own text stays.
        setCountryText();

        // The switch shows the stored value before its listener is set, so opening the tab posts
        // nothing.
        mSwAppLock = (Switch) mView.findViewById(R.id.sw_app_lock);
        mSwAppLock.setChecked(SharedPrefManager.getRoseAppLock(mContext));
        mSwAppLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefManager.setRoseAppLock(mContext, isChecked);
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.APP_LOCK));
            }
        });
    }

    /**
     * -1 when the stored code is none of country_codes.
     */
    private int getCountryPosition() {
        // For codes {"1", "3"} and a stored "3", indexOf gives 1, which then picks
        // country_names[1].
        return Arrays.asList(mCountryCodes).indexOf(SharedPrefManager.getSubjectCountryCode(mContext));
    }

    private void setCountryText() {
        int position = getCountryPosition();
        if (position != -1)
            mTvCountry.setText(getResources().getStringArray(R.array.country_names)[position]);
    }

    @Override
    public void onClick(View v) {
        CountryCustomDialog dialog = new CountryCustomDialog(mContext,
                getResources().getTextArray(R.array.country_names), getCountryPosition());
        dialog.setListener(new CountryCustomDialog.onItemClikListener() {
            @Override
            public void onItemClick(int position) {
                SharedPrefManager.setSubjectCountryCode(mContext, mCountryCodes[position]);
                // The code is saved first because setCountryText rebuilds the label from the
                // stored code, not from position.
                setCountryText();
            }
        });
        dialog.show();
    }
}

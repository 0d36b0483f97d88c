/*
 * Shows a single-choice country list in a dialog with OK, cancel and close controls. The
 * three-argument constructor takes the display names and a preselected index, builds a matching
 * list of per-row selection flags, and then init inflates the layout and attaches a RecyclerView
 * adapter. Tapping a row updates the flags and mBeforePosition and redraws the whole list, and a
 * row's check image is selected only when its index equals mBeforePosition. OK passes
 * mBeforePosition to the listener when it is not -1, and every button dismisses the dialog. The
 * one-argument constructor leaves names and flags null, so its list shows no rows.
 */
package com.renmeren.rosetube.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;

import java.util.ArrayList;
import java.util.Collections;

public class CountryCustomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CharSequence[] mCountryNm;
    /**
     * Index of the chosen row, -1 for none; it decides both which check is drawn and what OK
     * reports.
     */
    private int mBeforePosition = -1;
    private RecyclerView mRecyclerView;
    /**
     * One flag per row, all false at first even for the preselected row.
     */
    private ArrayList<Boolean> mIsSelectArr;
    private onItemClikListener mListener;

    public CountryCustomDialog(Context context) {
        // mCountryNm stays null with this constructor, so getItemCount returns 0 and no row can be
        // tapped.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

        init();
    }

    public CountryCustomDialog(Context context, CharSequence[] countryArray, int prePos) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mCountryNm = countryArray;
        mBeforePosition = prePos;

        // Sized to the name array so each row index has a flag; a null array throws here.
        mIsSelectArr = new ArrayList<>(countryArray.length);
        mIsSelectArr.addAll(Collections.nCopies(countryArray.length, false));

        init();
    }


    private void init() {
        // The views below are looked up only after the content view is set, since findViewById
        // searches that layout.
        setContentView(R.layout.dialog_country_dialog);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.country_set);

        TextView tvOk = (TextView) findViewById(R.id.tv_ok_dialog);
        tvOk.setOnClickListener(this);

        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel_dialog);
        tvCancel.setOnClickListener(this);

        ImageView ivPopUpClose = (ImageView) findViewById(R.id.iv_popup_close);
        ivPopUpClose.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_country_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CountryAdapter adapter = new CountryAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok_dialog:
                if (mListener != null) {
                    // With no row chosen, OK just dismisses without calling the listener.
                    if (mBeforePosition != -1) {
                        mListener.onItemClick(mBeforePosition);
                    }
                }
                this.dismiss();
                break;

            case R.id.iv_popup_close:
            case R.id.tv_cancel_dialog:
                this.dismiss();
                break;
        }
    }

    /**
     * Maps a code string to an index and then to a string resource; for example "5" gives index 3
     * and country_zh, while any unmatched code such as "6" falls to the default Korean name. A
     * null code throws in the string switch.
     */
    private String getCountryName(String code) {
        String countryNm = null;
        int countryIndex = -1;
        switch (code) {
            case "2":
                countryIndex = 0;
                break;
            case "3":
                countryIndex = 1;
                break;
            case "4":
                countryIndex = 2;
                break;
            case "5":
                countryIndex = 3;
                break;
            case "7":
                countryIndex = 4;
                break;
            case "8":
                countryIndex = 5;
                break;
        }

        switch (countryIndex) {
            case 0:
                countryNm = mContext.getResources().getString(R.string.country_kr);
                break;
            case 1:
                countryNm = mContext.getResources().getString(R.string.country_us);
                break;
            case 2:
                countryNm = mContext.getResources().getString(R.string.country_jp);
                break;
            case 3:
                countryNm = mContext.getResources().getString(R.string.country_zh);
                break;
            case 4:
                countryNm = mContext.getResources().getString(R.string.country_de);
                break;
            case 5:
                countryNm = mContext.getResources().getString(R.string.country_hk);
                break;
            default:
                countryNm = mContext.getResources().getString(R.string.country_kr);
                break;
        }
        return countryNm;
    }

    public void setListener(onItemClikListener pListener) {
        mListener = pListener;
    }


    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.country_item, parent, false);
            return new CountryViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemCount() {
            // Null-safe, so a dialog built without names shows an empty list.
            return mCountryNm == null ? 0 : mCountryNm.length;
        }

        public class CountryViewHolder extends RecyclerView.ViewHolder {
            TextView countryItem;
            ImageView ivCountryCheck;

            public CountryViewHolder(View itemView) {
                super(itemView);

                countryItem = (TextView) itemView.findViewById(R.id.tv_country_item);
                ivCountryCheck = (ImageView) itemView.findViewById(R.id.iv_country_check);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current position when tapped, since a reused holder
                        // may be bound to a different row.
                        final int position = getAdapterPosition();

                        // Example: preselected 2 with all flags false, tap row 4: flag 2 is
                        // already false, flag 4 becomes true and mBeforePosition becomes 4.
                        // Tapping row 4 again clears its flag while mBeforePosition is set to 4
                        // again.
                        if (mBeforePosition != -1) { // 포지션 이전에 선택이 되어있을 때
                            if (mIsSelectArr.get(position)) { // 선택된 곳을 다시 선택했을 때
                                mIsSelectArr.set(position, false);
                            } else { // 다른 부분을 선택 하였을 때
                                if (mIsSelectArr.get(mBeforePosition)) {
                                    mIsSelectArr.set(mBeforePosition, false);
                                }
                                mIsSelectArr.set(position, true);
                            }
                        } else {
                            mIsSelectArr.set(position, true);
                        }

                        mBeforePosition = position;
                        // A full refresh is used because both the old and the new row must redraw
                        // their check.
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            public void update(int position) {
                // The check depends only on mBeforePosition, not on the flag list.
                if (mBeforePosition == position) {
                    ivCountryCheck.setSelected(true);
                } else {
                    ivCountryCheck.setSelected(false);
                }
                // String.valueOf turns the stored CharSequence into text for the row.
                countryItem.setText(String.valueOf(mCountryNm[position]));
            }
        }
    }

    public interface onItemClikListener {
        public void onItemClick(int position);
    }
}

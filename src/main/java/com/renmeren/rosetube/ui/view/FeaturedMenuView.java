/*
 * A RelativeLayout that inflates cus_featured_menu and shows a vertical RecyclerView list of
 * SubjectPlaylistData rows through a FeaturedMenuAdapter. Each constructor runs init, which
 * creates the adapter and sets up the list. The adapter is attached only when setData runs. The
 * focus methods pass a row index to the adapter. Item clicks from the adapter go through
 * adapterListener to whatever FeaturedSubjectListener was last set.
 */
package com.renmeren.rosetube.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.network.data.SubjectPlaylistData;
import com.renmeren.rosetube.ui.adapter.FeaturedMenuAdapter;

import java.util.ArrayList;

public class FeaturedMenuView extends RelativeLayout
{
    private String TAG = FeaturedMenuView.class.getSimpleName();
    private RecyclerView mRv;
    private FeaturedMenuAdapter mAdapter;
    private Context mContext;

    public FeaturedMenuView(Context context)
    {
        super(context);
        init(context);
    }

    public FeaturedMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public FeaturedMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context pContext)
    {
        mContext = pContext;
        // adapterListener is set by a field initializer, which runs right after super() and before
        // init, so the adapter receives a non-null callback here.
        mAdapter = new FeaturedMenuAdapter(mContext, adapterListener);

        // attachToRoot is true, so the inflated views become children of this view, and
        // findViewById below can find rv_list.
        LayoutInflater.from(mContext).inflate(R.layout.cus_featured_menu, this, true);

        mRv = findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
    }

    public void setData(ArrayList<SubjectPlaylistData> pArr,int pCurrentPosition)
    {
        if(mAdapter == null)
            return;

        // The adapter is attached only here, so the list stays empty until the first setData.
        // Later calls attach the same adapter again with the new data.
        mAdapter.setData(pArr,pCurrentPosition);
        mRv.setAdapter(mAdapter);

    }

    /**
     * Only the inner list changes visibility, not this layout. The focus index is reset to -1
     * without notifying the adapter, so rows drawn on screen keep their old state until they are
     * bound again.
     */
    public void setVisible(int visibility)
    {
        if(mRv != null)
            mRv.setVisibility(visibility);

        if(mAdapter==null)
            return;
        mAdapter.setFocusPosition(-1);

    }

    public int getMenuCount()
    {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /**
     * Rebinds the rows so the row at pPosition takes focus.
     */
    public void setFocusPosition(int pPosition)
    {
        if(mAdapter == null)
            return;
        mAdapter.setFocusPosition(pPosition);
        mAdapter.notifyDataSetChanged();
    }

    public interface FeaturedSubjectListener
    {
        void onSelectSubject(int position);
    }


    /**
     * Package-private and null until setListener is called. Clicks made while it is null are
     * dropped.
     */
    FeaturedSubjectListener listener;


    public void setListener(FeaturedSubjectListener listener)
    {
        this.listener = listener;
    }

    public FeaturedSubjectListener getListener()
    {
        return listener;
    }

    /**
     * Reads listener at click time, so a listener set after construction still gets positions,
     * which are passed on unchanged.
     */
    FeaturedMenuAdapter.onItemClickListener adapterListener = new FeaturedMenuAdapter.onItemClickListener()
    {
        @Override
        public void onSelectSubject(int position)
        {
            if(listener!=null)
                listener.onSelectSubject(position);
        }
    };
}

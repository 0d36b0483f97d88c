/*
 * Shows a paged list of videos for either a channel or a search query, chosen from the launching
 * intent. onCreate sets the layout, and init looks the views up in it, so init needs that layout
 * in place first. TubeAdapter then loads and pages the list itself from the category and its
 * argument.
 */
package com.renmeren.rosetube.ui.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetube.R;
import com.renmeren.rosetube.businessobjects.VideoCategory;
import com.renmeren.rosetube.common.BaseActivity;
import com.renmeren.rosetube.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosetube.ui.adapter.TubeAdapter;

/**
 * A video list that pages: a channel's videos (extra "ChannelID"), or, started by the top menu's
 * search, the results of a query (extra "SearchQuery").
 */
public class ChannelBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_browser);
    }

    @Override
    protected void init() {
        ProgressBar pbLoading = findViewById(R.id.pb_loading);
        TextView title = findViewById(R.id.tv_header);
        TubeAdapter adapter = new TubeAdapter(mContext);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);

        // ChannelID wins when both extras are given. With neither extra, the search branch runs
        // with a null query as both title and argument.
        String channelId = getIntent().getStringExtra("ChannelID");
        if (channelId != null) {
            title.setText(R.string.channel_videos);
            adapter.setVideoCategory(VideoCategory.CHANNEL_VIDEOS, pbLoading, null, channelId);
        } else {
            String query = getIntent().getStringExtra("SearchQuery");
            title.setText(query);
            adapter.setVideoCategory(VideoCategory.SEARCH_QUERY, pbLoading, null, query);
        }
    }
}

package com.renmeren.rosetube.ui.fragment;

import com.renmeren.rosetube.common.BaseFragment;
import com.renmeren.rosetube.network.data.SubjectPlaylistData;

import java.util.ArrayList;

/**
 * A tab whose content has modes. The main screen's mode menu lists them, and picking a row hands
 * that mode back through onModeResponse.
 */
public abstract class TabBaseFragment extends BaseFragment {

    public abstract ArrayList<SubjectPlaylistData> getModeArr();

    public abstract void onModeResponse(SubjectPlaylistData mode, int position);
}

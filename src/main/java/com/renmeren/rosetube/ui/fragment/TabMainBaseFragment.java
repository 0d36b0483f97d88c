package com.renmeren.rosetube.ui.fragment;

/**
 * A mode tab that also knows which of its modes is on screen, so the mode menu can mark it.
 */
public abstract class TabMainBaseFragment extends TabBaseFragment {

    public abstract int getMCurrentPosition();
}

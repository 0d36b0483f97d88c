package com.renmeren.rosetube.ui.fragment;

/**
 * Told when a mode tab's modes have (re)loaded.
 */
public interface OnModeChangeListener {
    void onModeChangeFg(TabMainBaseFragment fg);
}

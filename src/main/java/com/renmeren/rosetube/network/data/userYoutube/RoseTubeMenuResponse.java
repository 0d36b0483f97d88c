package com.renmeren.rosetube.network.data.userYoutube;

import java.util.ArrayList;

/**
 * Answer of menu/get: the sub menus of the named menu.
 */
public class RoseTubeMenuResponse {
    private ArrayList<RoseTubeSubMenu> submenu;

    public ArrayList<RoseTubeSubMenu> getSubmenu() {
        return submenu;
    }
}

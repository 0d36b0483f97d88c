package com.renmeren.rosetube.common;

public class Define {

    /**
     * true points RoseAPI at the development server.
     */
    public static final boolean IS_DEV = false;

    /**
     * Most videos read from one playlist.
     */
    public static final int YOUTUBE_LIMIT = 50;
}

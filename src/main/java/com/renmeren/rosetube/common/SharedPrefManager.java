/*
 * Keeps the app's settings in one private SharedPreferences file: app lock, country code, search
 * history and three server base URLs. Each getter falls back to a default when its key is unset.
 * Each setter writes with apply(), which updates the in-memory values at once and the file in the
 * background, so a get right after a set sees the new value.
 */
package com.renmeren.rosetube.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmeren.rosetube.network.RoseAPI;

import java.util.ArrayList;

/**
 * The app's own settings.
 */
public class SharedPrefManager {

    /**
     * Every setting lives in this one file; a different name would leave values already stored
     * unread.
     */
    private static final String PREF_NAME = "rosetube_pref";

    /**
     * These strings are the keys on disk, so renaming one hides the value saved under the old key.
     */
    private static final String KEY_APP_LOCK = "app_lock";
    private static final String KEY_SUBJECT_COUNTRY_CODE = "subject_country_code";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_ROSE_API_URL = "rose_api_url";
    private static final String KEY_WEB_URL = "web_url";
    private static final String KEY_YOUTUBE_API_URL = "youtube_api_url";

    /**
     * The first code that CountryCustomDialog knows.
     */
    private static final String DEFAULT_COUNTRY_CODE = "2";
    private static final String DEFAULT_WEB_URL = "http://203.0.113.10:10600/mobileWeb/";
    private static final String DEFAULT_YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * getSharedPreferences caches one instance per file name, so each accessor here reuses the
     * same object rather than reopening the file.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getRoseAppLock(Context context) {
        return getPref(context).getBoolean(KEY_APP_LOCK, false);
    }

    public static void setRoseAppLock(Context context, boolean isLock) {
        getPref(context).edit().putBoolean(KEY_APP_LOCK, isLock).apply();
    }

    public static String getSubjectCountryCode(Context context) {
        return getPref(context).getString(KEY_SUBJECT_COUNTRY_CODE, DEFAULT_COUNTRY_CODE);
    }

    public static void setSubjectCountryCode(Context context, String code) {
        getPref(context).edit().putString(KEY_SUBJECT_COUNTRY_CODE, code).apply();
    }

    /**
     * Earlier searches, the newest first.
     */
    public static ArrayList<String> getSearchHistory(Context context) {
        // Stored as one JSON array of strings; a missing key gives a new empty list rather than
        // null.
        String json = getPref(context).getString(KEY_SEARCH_HISTORY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken carries the element type, so Gson builds an ArrayList of String and not of
        // raw objects.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
    }

    /**
     * Puts the query at the top of the history; a query searched before moves up.
     */
    public static void addSearchHistory(Context context, String query) {
        // remove drops the earlier copy before the add, so a query is stored at most once: history
        // [b, a] with a added gives [a, b].
        ArrayList<String> list = getSearchHistory(context);
        list.remove(query);
        list.add(0, query);
        // The whole list is rewritten as one JSON string on every add.
        getPref(context).edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(list)).apply();
    }

    public static String getRoseApiUrl(Context context) {
        // StandInHost writes all three URL keys before any activity starts, so under the launcher
        // these defaults are not read.
        return getPref(context).getString(KEY_ROSE_API_URL, RoseAPI.ROSE_API_REST_URL);
    }

    public static void setRoseApiUrl(Context context, String url) {
        getPref(context).edit().putString(KEY_ROSE_API_URL, url).apply();
    }

    public static String getWebUrl(Context context) {
        return getPref(context).getString(KEY_WEB_URL, DEFAULT_WEB_URL);
    }

    public static void setWebUrl(Context context, String url) {
        getPref(context).edit().putString(KEY_WEB_URL, url).apply();
    }

    /**
     * GetYouTubeVideos.init parses this value as an HttpUrl and throws IOException when it does
     * not parse.
     */
    public static String getYouTubeApiUrl(Context context) {
        return getPref(context).getString(KEY_YOUTUBE_API_URL, DEFAULT_YOUTUBE_API_URL);
    }

    public static void setYouTubeApiUrl(Context context, String url) {
        getPref(context).edit().putString(KEY_YOUTUBE_API_URL, url).apply();
    }
}

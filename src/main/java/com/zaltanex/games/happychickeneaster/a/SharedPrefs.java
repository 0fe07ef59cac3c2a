/*
 * Wraps one preferences file, "config", and one shared editor in static methods. init must run
 * first, and puts stay pending until commit writes them synchronously.
 */
package com.zaltanex.games.happychickeneaster.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class to help to manage shared preferences
 */

public class SharedPrefs {

    private static SharedPreferences prefs;
    /**
     * Every put reuses this editor, so a commit writes all puts made since the last commit.
     */
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static synchronized boolean commit() {
        return editor.commit();
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static synchronized void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}

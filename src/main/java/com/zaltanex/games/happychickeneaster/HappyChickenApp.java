/*
 * Stores the running Application in a static field and sets up shared preferences before any
 * activity starts.
 */
package com.zaltanex.games.happychickeneaster;

import android.app.Application;

import com.zaltanex.games.happychickeneaster.a.SharedPrefs;

public class HappyChickenApp extends Application {

    private static HappyChickenApp instance;

    private void initPrefs() {
        SharedPrefs.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPrefs();
    }
}

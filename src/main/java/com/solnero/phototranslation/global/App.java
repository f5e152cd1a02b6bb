/*
 * Gives PROFILE its storage when the process starts, before any screen reads a setting.
 */
package com.solnero.phototranslation.global;

import android.app.Application;

import com.solnero.phototranslation.constants.PROFILE;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PROFILE.init(this);
    }
}

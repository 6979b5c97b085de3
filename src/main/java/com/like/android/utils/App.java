/*
 * Opens one private SharedPreferences file named App when the application starts and hands it out
 * statically to every screen; getPreferences returns null until onCreate has run.
 */
package com.like.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class App extends Application {

    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("App", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}

/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context can
 * reach one; before onCreate, getInstance returns null.
 */
package com.valsadex.uirelated;

import android.app.Application;

public class WDApplication extends Application {
    private static WDApplication instance;

    public static WDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

/*
 * Colours an activity's status bar from the app's top bar colour resource; below Lollipop, where
 * Window.setStatusBarColor does not exist, it does nothing.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.app.Activity;
import android.os.Build;

import com.valsadex.jdstorage.R;

public class SystemUtil {
    /** Paints the status bar in the top bar's colour. */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.apptopbgcolor));
        }
    }
}

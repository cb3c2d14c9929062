package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Build;

import com.valsadex.uirelated.WDApplication;

import java.io.File;

public class AppPathInfo {
    /** The app's folder for files on their way to or from the device, ending in '/'. */
    public static String getTempTransferDownloadPath() {
        File folder = new File(WDApplication.getInstance().getCacheDir(), "transfer");
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    /** This phone's backup folder on the device, under the backup path. */
    public static String getPhoneBackupPath(String defaultPath) {
        return defaultPath + File.separator + Build.MODEL;
    }

    /** The contacts backup folder on the device, under the backup path. */
    public static String getContactsBackupPath(String defaultPath) {
        return defaultPath + File.separator + "Contacts";
    }
}

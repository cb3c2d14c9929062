/*
 * A single shared instance, created eagerly, that other code calls instead of reaching Android
 * services itself. The send methods broadcast a bare intent with one of four action strings
 * through the application context, and receivers such as the home activity filter on these same
 * constants. The progress dialog belongs to whichever activity last called
 * initCenterProgressDialog, and showing or hiding it does nothing before that call. All screen
 * starts share one helper that adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
 */
package com.valsadex.uirelated.otherabout.mainframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.AutoBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.ChangeDefaultBackupPathActivity;
import com.valsadex.uirelated.functionview.filemanager.upload.UploadSelectTypeActivity;

/**
 * The app's frame: its broadcasts, the centre progress dialog, the device search switch and the
 * starts of its screens.
 */
public class MainFrameHandleInstance {
    public static final String ACTION_DISK_NONE = "DISK_NONE_NOTIFY";
    public static final String ACTION_CARD_INSERT = "CARD_INSERT_NOTIFY";
    public static final String ACTION_CARD_PULLOUT = "CARD_PULLOUT_NOTIFY";
    /**
     * The action string is the whole message; no extras are attached, so a receiver learns only
     * which event happened.
     */
    public static final String ACTION_ALBUM_REFLASH = "ALBUM_REFLASH_NOTIFY";

    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final MainFrameHandleInstance instance = new MainFrameHandleInstance();
    private ProgressDialog mCenterProgressDialog;

    public static MainFrameHandleInstance getInstance() {
        return instance;
    }

    public void sendDiskNoneBoradcastNotify() {
        sendBroadcast(ACTION_DISK_NONE);
    }

    public void sendCardInseatBoradcastNotify() {
        sendBroadcast(ACTION_CARD_INSERT);
    }

    public void sendCardPulloutBoradcastNotify() {
        sendBroadcast(ACTION_CARD_PULLOUT);
    }

    public void sendAlbumReflashBoradcastNotify() {
        sendBroadcast(ACTION_ALBUM_REFLASH);
    }

    private void sendBroadcast(String action) {
        // Sent through the application context, so callers need no activity to notify.
        WDApplication.getInstance().sendBroadcast(new Intent(action));
    }

    public void initCenterProgressDialog(Activity activity) {
        mCenterProgressDialog = new ProgressDialog(activity);
        // Not cancelable, so only showCenterProgressDialog(false) closes it.
        mCenterProgressDialog.setCancelable(false);
    }

    public void showCenterProgressDialog(boolean isShow) {
        // Calls made before initCenterProgressDialog are ignored.
        if (mCenterProgressDialog == null) {
            return;
        }
        if (isShow) {
            mCenterProgressDialog.show();
        } else {
            mCenterProgressDialog.dismiss();
        }
    }

    public void vsCloseSearch() {
        SearchAndRegistHandlerInstance.getInstance().closeSearch();
    }

    public void vsOpenSearch() {
        SearchAndRegistHandlerInstance.getInstance().openSearch(WDApplication.getInstance());
    }

    public void showChangeDefaultBackupPathActivity(Context context) {
        startActivity(context, new Intent(context, ChangeDefaultBackupPathActivity.class));
    }

    /** @param isAuto started by a device that registers, not by the user */
    public void showAutoBackupActivity(Context context, boolean isAuto) {
        // Backup, restore and contacts backup all open AutoBackupActivity and differ by mode; only
        // backup also carries the isAuto extra.
        startActivity(context, AutoBackupActivity.newIntent(context, AutoBackupActivity.MODE_AUTO_BACKUP)
                .putExtra(AutoBackupActivity.EXTRA_IS_AUTO, isAuto));
    }

    public void showRestoreActivity(Context context) {
        startActivity(context, AutoBackupActivity.newIntent(context, AutoBackupActivity.MODE_CONTACTS_RESTORE));
    }

    public void showContactsBackupActivity(Context context) {
        startActivity(context, AutoBackupActivity.newIntent(context, AutoBackupActivity.MODE_CONTACTS_BACKUP));
    }

    public void showUploadSelectTypeActivity(Context context) {
        startActivity(context, new Intent(context, UploadSelectTypeActivity.class));
    }

    private void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A non-activity context, such as the application, cannot start an activity without
            // this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Chooses one of three jobs from the mode extra in initChildData, sets the title and which type
 * rows show, and starts the job with this activity as both context and listener. With the
 * low-battery setting on, a battery-low broadcast cancels the run. The bottom button and back both
 * cancel a running job, and the finished state is recognised by the bottom button's text.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.logicrelated.function.backupandrestore.restore.ContactsRestoreInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * The progress screen of the auto backup (videos, audio, documents, and albums and contacts as the
 * settings say), of the contacts backup alone, or of the contacts restore.
 */
public class AutoBackupActivity extends BaseBackupOrRestoreActivity {
    /**
     * Read with MODE_AUTO_BACKUP as the default, so an intent without it runs the auto backup.
     */
    public static final String EXTRA_MODE = "mode";
    /** Started by a device that registers: only such an unattended run sends per-row notices. */
    public static final String EXTRA_IS_AUTO = "isAuto";
    public static final int MODE_AUTO_BACKUP = 0;
    public static final int MODE_CONTACTS_BACKUP = 1;
    public static final int MODE_CONTACTS_RESTORE = 2;

    private BroadcastReceiver mLowBatteryReceiver;

    /**
     * Sets only the mode; EXTRA_IS_AUTO stays absent and reads as false.
     */
    public static Intent newIntent(Context context, int mode) {
        return new Intent(context, AutoBackupActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    public void initChildData() {
        SpUtils spUtils = new SpUtils(this);
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_AUTO_BACKUP);
        mIsSendNotice = getIntent().getBooleanExtra(EXTRA_IS_AUTO, false);
        if (mode == MODE_AUTO_BACKUP) {
            mTitle.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this));
            // Five flags, one per row: the first three are always 1, the fourth comes from
            // BACKUP_PHOTO and the fifth from BACKUP_CONTACTS, both defaulting on; e.g. photos off
            // and contacts on gives "11101".
            showOrHideTypeRl("111" + (spUtils.getBoolean(Constant.BACKUP_PHOTO, true) ? "1" : "0")
                    + (spUtils.getBoolean(Constant.BACKUP_CONTACTS, true) ? "1" : "0"), true);
            AutoBackupInstance.getInstance().autoBackupDataBegin(this, this);
        } else if (mode == MODE_CONTACTS_BACKUP) {
            mTitle.setText(Strings.getString(R.string.Backup_Step_Contact, this));
            // Only the fifth flag is set, the same string the restore mode uses.
            showOrHideTypeRl("00001", true);
            AutoBackupInstance.getInstance().contactsBackupBegin(this, this);
        } else {
            // Any mode other than 0 or 1, including an unknown value, runs the contacts restore.
            mIsBackup = false;
            mTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));
            showOrHideTypeRl("00001", true);
            ContactsRestoreInstance.getInstance().restoreBegin(this, this);
        }
        // The receiver is registered only when LOW_ELECTRIC is on, which defaults to off;
        // onDestroy unregisters it only if it was created.
        if (spUtils.getBoolean(Constant.LOW_ELECTRIC, false)) {
            mLowBatteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Cancels and redraws the page as cancelled, the same as pressing Cancel.
                    cancelBackup();
                }
            };
            registerReceiver(mLowBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLowBatteryReceiver != null) {
            unregisterReceiver(mLowBatteryReceiver);
        }
    }

    private boolean isFinished() {
        // The run counts as finished only when the button's text equals the localised Finish
        // label; contentEquals compares the characters.
        return Strings.getString(R.string.App_Lable_Finish, this).contentEquals(mBottomBtn.getText());
    }

    private void cancelBackup() {
        AutoBackupInstance.getInstance().cancelBackup();
        reflashCancelPage();
    }

    /** Cancel while running; Finish closes. */
    @Override
    public void bottomBtnHandler() {
        if (isFinished()) {
            finish();
        } else {
            cancelBackup();
        }
    }

    @Override
    public void backBtnHandler() {
        // Back cancels only a running job, then closes the screen in both cases.
        if (!isFinished()) {
            AutoBackupInstance.getInstance().cancelBackup();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the result is forwarded to the shared permission helper.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }
}

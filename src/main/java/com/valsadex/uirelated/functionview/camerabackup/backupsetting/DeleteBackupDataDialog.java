/*
 * Asks the user to confirm, then deletes the phone-side source files of backed-up photos on a pool
 * thread. OK is handled by overriding GeneralDialog.onOk rather than through a handler, which is
 * why null is passed as the handler. Callers may set the records with setmPhoneBackupInfos before
 * OK; if none are set, the records for the default backup path are read from the backup database.
 * After the loop, an album-refresh broadcast lets an open album page recount.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.File;
import java.util.List;

/** Asks, then deletes backed-up pictures from the phone (the records stay). */
public class DeleteBackupDataDialog extends GeneralDialog {
    private List<PhoneBackupInfo> mPhoneBackupInfos;

    /** @param isBackupFinish offered at the end of a backup */
    public DeleteBackupDataDialog(Context context, int themeResId, boolean isBackupFinish) {
        // The flag changes only the message text.
        super(context, themeResId, null, isBackupFinish ? R.string.Backup_Delete_Local_Message : R.string.Backup_Delete_Selected_Message);
    }

    /** @param phoneBackupInfos the records whose pictures go; null = all of the default path */
    public void setmPhoneBackupInfos(List<PhoneBackupInfo> phoneBackupInfos) {
        mPhoneBackupInfos = phoneBackupInfos;
    }

    @Override
    protected void onOk() {
        // The field and context are copied to locals, so the pool task uses the values from the
        // moment OK was pressed even if the setter runs again.
        List<PhoneBackupInfo> infos = mPhoneBackupInfos;
        Context context = getContext();
        ThreadManager.getThreadPollProxy().execute(() -> {
            List<PhoneBackupInfo> records = infos != null ? infos : DataBaseManager.getInstance().getmBackupDataBaseManager()
                    .getPhoneBackupInfosFromPath(new SpUtils(context).getString(Constant.DEFAULT_BACKUP_PATH, ""));
            for (PhoneBackupInfo record : records) {
                // For a file that is already gone, delete returns false instead of throwing, so
                // the loop moves on to the next record.
                new File(record.getSourcePath()).delete();
            }
            MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
        });
    }
}

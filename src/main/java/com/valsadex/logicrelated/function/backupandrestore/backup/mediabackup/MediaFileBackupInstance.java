/*
 * Runs the media backup as a chain: backupVideoBegin starts type 0 on a pool thread, and each
 * type's finish reports its counts and starts the next type until all three folders are done or a
 * cancel is seen. For each type it lists the phone's files, skips those already on the device,
 * checks free space, creates the folders, then hands the rest to a TransferFileParseHandler whose
 * callbacks update the counters. The counters and current type are plain fields of the singleton,
 * reset at the start of each type.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import android.util.Log;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the phone's videos (type 0), audio (1) and documents (2), in that order, into this
 * phone's folder under the backup path on the device. A file already at its place is not copied
 * again; a type whose files do not fit reports the capacity and is counted as failed.
 */
public class MediaFileBackupInstance implements ITransferTaskDelegate {
    private static final String[] TYPE_FOLDERS = {"Videos", "Music", "Documents"};
    private static final MediaFileBackupInstance instance = new MediaFileBackupInstance();

    private IMediaFileUpload iMediaFileUpload;
    private SpUtils mSpUtils;
    private TransferFileParseHandler mTransferFileParseHandler;
    /**
     * Volatile so a cancel from another thread is seen by the worker; it is checked only when a
     * type starts, while copies in flight are stopped through the handler.
     */
    private volatile boolean mIsCancel = false;
    private int mBackupType;
    /**
     * Number of files to copy for the current type, the denominator of the overall progress.
     */
    private int mTotalNum;
    private int mSuccessfulNum;
    private int mErrorNum;

    public static MediaFileBackupInstance getInstance() {
        return instance;
    }

    public void backupVideoBegin(IMediaFileUpload iMediaFileUpload, SpUtils spUtils) {
        this.iMediaFileUpload = iMediaFileUpload;
        mSpUtils = spUtils;
        // Clears an earlier cancel; without this, a cancelled run would make every later start
        // stop at once.
        mIsCancel = false;
        ThreadManager.getThreadPollProxy().execute(() -> backupType(0));
    }

    public void cancelBackup() {
        mIsCancel = true;
        // Null until some type reaches the copy step; then there is no copy to stop.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTransferTaskHandler();
        }
    }

    private void backupType(int type) {
        // Ends the chain after type 2 or once cancelled; this end sends no callback of its own.
        if (mIsCancel || type >= TYPE_FOLDERS.length) {
            return;
        }
        mBackupType = type;
        mSuccessfulNum = 0;
        mErrorNum = 0;
        UStorageDeviceCommandAPI device = UStorageDeviceCommandAPI.getInstance();
        // An empty value means no backup path is set, which fails the type below.
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        String phonePath = AppPathInfo.getPhoneBackupPath(defaultPath);
        String dir = phonePath + File.separator + TYPE_FOLDERS[type];
        List<FileNode> pending = new ArrayList<>();
        long totalSize = 0;
        for (File file : UtilTools.getPhoneFiles(type + 1)) {
            // Presence of the target name is the only check, so a file of the same name but other
            // content is also skipped.
            if (!device.isFileExistAtPath(dir + File.separator + file.getName())) {
                pending.add(PhoneBackupDataInstance.toFileNode(file));
                // Bytes of the pending files only, compared with the disk's free size below.
                totalSize += file.length();
            }
        }
        mTotalNum = pending.size();
        LogWD.writeMsg(this, Log.INFO, "media type " + type + " pending " + mTotalNum + " size " + totalSize);
        // With nothing to copy, the type finishes at once with 0 successes and 0 errors and moves
        // on, recursing on the current thread.
        if (pending.isEmpty()) {
            finishAllCopyTaskCommandHandle();
            return;
        }
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // The disk index comes from the saved setting, 0 by default; a nonzero return code fails
        // the type below without a capacity notice.
        int diskCode = device.getDiskInfo(mSpUtils.getInt(Constant.DEFAULT_BACKUP_DISK, 0), usbDiskInfo);
        // Space is judged only when getDiskInfo returned 0; a total equal to the free size already
        // counts as too little.
        boolean notEnoughSpace = diskCode == 0 && totalSize >= usbDiskInfo.getDiskAvailSize();
        if (notEnoughSpace) {
            iMediaFileUpload.disketteCapacity();
        }
        // Any failed condition counts every pending file as an error; short-circuit || runs
        // createFile only when earlier checks pass, and both folders must return 0.
        if (defaultPath.isEmpty() || diskCode != 0 || notEnoughSpace
                || device.createFile(phonePath, true, System.currentTimeMillis()) != 0
                || device.createFile(dir, true, System.currentTimeMillis()) != 0) {
            mErrorNum = mTotalNum;
            finishAllCopyTaskCommandHandle();
            return;
        }
        // Kept in the field so cancelBackup can stop it.
        mTransferFileParseHandler = new TransferFileParseHandler(type, this);
        // false marks a copy that is not a download: each source is the node's own path, each
        // target dir plus its name.
        mTransferFileParseHandler.addNewTransferTaskHandler(TransferConversionUtil.fileNode2TaskInfo(pending, dir, false));
        mTransferFileParseHandler.startTransferTaskHandler();
    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Reported before the next type starts, because backupType resets the counters.
        iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, mBackupType);
        backupType(mBackupType + 1);
    }

    @Override
    public void finishSingleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        // Only result 0 counts as success; any other code is an error.
        if (result == 0) {
            mSuccessfulNum++;
        } else {
            mErrorNum++;
        }
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        // Counts finished files only, so the file in progress adds nothing until it ends, e.g. 2
        // of 5 done sends 2 and 5.
        int done = mSuccessfulNum + mErrorNum;
        // mTotalNum is at least 1 here, since a type with no pending file never starts a transfer.
        int allProcess = (int) (UtilTools.getRoundDecimal(done, mTotalNum, 3) * 100);
        iMediaFileUpload.updataMediaBackupProcess(done, mTotalNum, allProcess, progress, copyTaskInfoBean.getFileNode(), mBackupType);
    }
}

/*
 * Drains a queue of copy tasks on one pool thread. addNewTransferTaskHandler appends, and
 * startTransferTaskHandler polls until the queue is empty or a cancel is set, reporting every copy
 * through the delegate. The queue is guarded by the object's lock, and the cancel flag is volatile
 * so the worker sees it. Tasks added while the worker runs are still taken if they arrive before
 * it finds the queue empty.
 */
package com.valsadex.logicrelated.system.transfer;

import android.util.Log;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Runs copy tasks in order on a worker thread: a USB storage device (type 2) through its SDK, any
 * other device through WebDAV. Reports each file's progress and result (0 = ok), then the end of
 * all. A cancel ends the run after the running file.
 */
public class TransferFileParseHandler {
    /**
     * Result of a failed SDK copy: an I/O error or a size that does not parse.
     */
    public static final int ERROR_COPY = -1;

    private final int mTransferType;
    private final ITransferTaskDelegate mDelegate;
    private final LinkedList<CopyTaskInfoBean> mTasks = new LinkedList<>();
    private final WifiDiskWebDavJNIDaoImpl mWebDavDao = new WifiDiskWebDavJNIDaoImpl();
    /**
     * Written by the caller's thread and read by the worker before each task; it is never cleared,
     * so after a cancel a new start reports the end at once.
     */
    private volatile boolean mIsCancel = false;

    /** @param transferType the caller's kind of transfer, kept for the log */
    public TransferFileParseHandler(int transferType, ITransferTaskDelegate delegate) {
        mTransferType = transferType;
        mDelegate = delegate;
    }

    public synchronized void addNewTransferTaskHandler(LinkedList<CopyTaskInfoBean> tasks) {
        mTasks.addAll(tasks);
    }

    /**
     * All delegate calls happen on the worker thread; finishAllCopyTaskCommandHandle is called
     * even when the queue was empty.
     */
    public void startTransferTaskHandler() {
        ThreadManager.getThreadPollProxy().execute(() -> {
            CopyTaskInfoBean task;
            // The flag is checked before each poll, so the file in progress finishes and the
            // remaining tasks stay in the queue.
            while (!mIsCancel && (task = nextTask()) != null) {
                int result = copy(task);
                LogWD.writeMsg(this, Log.INFO, "transfer " + mTransferType + " " + task.getTargetPath() + " result " + result);
                mDelegate.finishSingleCopyTaskCommandHandle(result, task);
            }
            mDelegate.finishAllCopyTaskCommandHandle();
        });
    }

    public void cancelAllTransferTaskHandler() {
        mIsCancel = true;
    }

    private synchronized CopyTaskInfoBean nextTask() {
        return mTasks.poll();
    }

    private int copy(CopyTaskInfoBean task) {
        String source = task.getSourcePath();
        String target = task.getTargetPath();
        // The global device type set at registration picks the route; WebDAV reports only a final
        // 100 on success and no partial progress.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE != SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE) {
            int result = task.isDownload() ? mWebDavDao.downloadFile(source, target) : mWebDavDao.uploadFile(source, target);
            if (result == 0) {
                mDelegate.updataTransferProgress(100, task);
            }
            return result;
        }
        UStorageDeviceCommandAPI device = UStorageDeviceCommandAPI.getInstance();
        // isDownload flips both ends: a download reads the device through the SDK and writes a
        // local file, and an upload does the reverse. try-with-resources closes both streams even
        // when the copy fails.
        try (InputStream in = task.isDownload() ? device.openInputStream(source) : new FileInputStream(source);
             OutputStream out = task.isDownload() ? new FileOutputStream(target) : device.openOutputStream(target)) {
            // The expected size comes from the task's FileNode string and is parsed before the
            // loop, so a non-number fails the task with no bytes copied.
            long total = Long.parseLong(task.getFileNode().getmFileSizeLong());
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Percent of the expected size, e.g. 393,216 bytes read (six 64 KiB reads) of
                // 1,000,000 gives 39; a size of 0 keeps it at 0. Only changes are reported.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mDelegate.updataTransferProgress(progress, task);
                }
            }
            // Sends 100 when the loop did not end on it, e.g. for an empty file or a recorded size
            // of 0.
            if (lastProgress != 100) {
                mDelegate.updataTransferProgress(100, task);
            }
            return 0;
        } catch (IOException | NumberFormatException e) {
            LogWD.writeMsg(e);
            return ERROR_COPY;
        }
    }
}

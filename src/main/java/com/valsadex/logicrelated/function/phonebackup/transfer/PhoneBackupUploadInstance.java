/*
 * Backs up the albums that are not yet backed up, one at a time, by handing each to
 * PhoneBackupTransferInstanse and serving as its listener. startBackupAction does nothing while
 * mIsBackupAlbum is set. Otherwise it takes the pending-album list and starts its head. Each
 * album-finish callback removes the head and starts the next album until the list is empty, and
 * then IAlbumBackupFinish is told. Cancellation, a lack of space and progress are passed on to the
 * same outer listener.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 处理照片和相册上传
 */

public class PhoneBackupUploadInstance implements IFileNodeListUpload {
    private static PhoneBackupUploadInstance instance = null;

    private static Lock mLock = new ReentrantLock();
    private LinkedList<FileNode> mNoBackList;
    /**
     * Set while a run of albums is active. It is cleared when the list runs out, when there is too
     * little space, or when the backup is cancelled.
     */
    private boolean mIsBackupAlbum;
    private String mPhoneBackupDir;
    private IAlbumBackupFinish iAlbumBackupFinish;
    private SpUtils mSpUtils;

    private boolean mIsCancel = false;

    public static PhoneBackupUploadInstance getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new PhoneBackupUploadInstance();
            }
            mLock.unlock();
        }
        return instance;
    }

    private PhoneBackupUploadInstance() {
    }

    /**
     * 开始上传
     *
     * @param phoneBackupPath
     * @param iAlbumBackupFinish 上传相册监听
     * @param spUtils
     */
    public void startBackupAction(IAlbumBackupFinish iAlbumBackupFinish, String phoneBackupPath, SpUtils spUtils) {
        // The path, listener and SpUtils are replaced even when a run is already active, so
        // callbacks of the running album go to the newer listener.
        this.mPhoneBackupDir = phoneBackupPath;
        this.iAlbumBackupFinish = iAlbumBackupFinish;
        mSpUtils = spUtils;

        LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum + " mPhoneBackupDir: " + mPhoneBackupDir);
        if (!mIsBackupAlbum) {
            mIsCancel = false;
            mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
            LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());
            mIsBackupAlbum = true;
            albumUploadFirst();
        }
    }

    /**
     * Clearing mIsBackupAlbum here lets a later startBackupAction begin a fresh run.
     */
    public void cancelBackup() {
        mIsCancel = true;
        mIsBackupAlbum = false;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
    }

    /**
     * 第一次上传相册
     */
    private void albumUploadFirst() {
        // The head stays in the list while it uploads. continueNextAlbum removes it only after its
        // finish callback.
        if (mNoBackList != null && mNoBackList.size() > 0 && !mIsCancel) {
            FileNode firstFileNode = mNoBackList.getFirst();
            LogWD.writeMsg(this, 512, "开始备份此相册");
            PhoneBackupTransferInstanse.getInstance().startBackupUpload(this, true, mSpUtils, firstFileNode, mPhoneBackupDir);
        } else {
            LogWD.writeMsg(this, 512, "所有相册备份完成");
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    /**
     * 继续上传下一个相册
     */
    private void continueNextAlbum() {
        if (mNoBackList != null && mNoBackList.size() > 0) {
            // The finished album is dropped before the next head is started. A cancel set
            // meanwhile makes albumUploadFirst end the run.
            mNoBackList.removeFirst();
            albumUploadFirst();
        } else {
            LogWD.writeMsg(this, 512, "所有相册备份完成");
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    @Override
    public void backupUploadBegin(boolean albumIsExist, FileNode fileNode) {

    }

    /**
     * 上传相册或者图片 完毕的回调
     *
     * @param successfulNum 成功个数
     * @param errorNum      错误个数
     */
    @Override
    public void albumBackupFinish(int successfulNum, int errorNum,boolean isCancel) {
        // A cancelled album ends the run without removing the head or starting another album.
        if (isCancel){
            iAlbumBackupFinish.albumBackupFinish();
        }else {
            LogWD.writeMsg(this, 512, "当前相册备份完成");
            continueNextAlbum();
        }
    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512, "容量不足");
        // A capacity shortage is forwarded, and no next album is started. The run ends here, so a
        // later start request can begin a new one.
        mIsBackupAlbum = false;
        iAlbumBackupFinish.disketteCapacity();
    }

    @Override
    public void updataBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode) {
        LogWD.writeMsg(this, 512, "updataAlbumBackupProcess  allBackupProcess: " + allBackupProcess +
                "  singleFileProcess: " + singleFileProcess);

        iAlbumBackupFinish.updataBackupProcess(backupSize, totalSize, allBackupProcess, singleFileProcess, fileNode);
    }

    public interface IAlbumBackupFinish {
        void albumBackupFinish();

        void disketteCapacity();

        void updataBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode);
    }

}

/*
 * Backs up the pending files of one album to the registered device and reports the outcome to an
 * IFileNodeListUpload listener. startBackupUpload resets the album's state and starts a thread
 * that sums the file sizes and, if there are files, asks the device for free space. Device replies
 * arrive in recallHandleSuccess or recallHandleError, keyed by task type: 624 is free space, 2101
 * is the folder lookup and 2115 is the folder creation. Once the album folder exists,
 * startUploadFileNode queues the files to a TransferFileParseHandler, whose callbacks update the
 * counters, the database and the shared backed-up lists. All state lives in fields of the one
 * instance, so a new startBackupUpload overwrites the album being worked on.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import android.util.Log;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PhoneBackupTransferInstanse implements IRecallHandle, ITransferTaskDelegate {

    private static PhoneBackupTransferInstanse instance = null;

    private static Lock mLock = new ReentrantLock();

    private boolean mIsCompulsion;
    private SpUtils mSpUtils;
    /**
     * This is the parent directory on the device. The album folder is this path plus the separator
     * plus the album's name.
     */
    private String mBackupDir;
    private FileNode mFileNode;
    private IFileNodeListUpload iFileNodeListUpload;
    private String mBackupAlbumDir;
    /**
     * Set by getBackupDataSize from the album's no-backup list; the same list is later turned into
     * copy tasks.
     */
    private List<FileNode> mFileNodes;
    private TransferFileParseHandler mTransferFileParseHandler;
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * mSuccessfulNum + mErrorNum counts the files finished so far. Set against mTotalNum, it gives
     * the overall progress in updataTransferProgress.
     */
    private int mSuccessfulNum;
    private int mErrorNum;
    private int mTotalNum;
    /**
     * Set by cancelBackup. It is checked before any task is queued and passed to the listener when
     * the album finishes.
     */
    private boolean mIsCancel = false;

    /**
     * Sum of every pending file's size, built in getBackupDataSize. It is compared with the
     * device's free-size reply for task 624.
     */
    private long mTotalBackupSize;
    public static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;

    /**
     * The single instance is created under mLock on first use; later calls skip the lock. The same
     * lock also guards startBackupUpload.
     */
    public static PhoneBackupTransferInstanse getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new PhoneBackupTransferInstanse();
            }
            mLock.unlock();
        }
        return instance;
    }

    private PhoneBackupTransferInstanse() {
    }

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * 开始上传
     *
     * @param iFileNodeListUpload
     * @param isCompulsion        是否强制执行
     * @param spUtils
     * @param fileNode
     */
    public void startBackupUpload(IFileNodeListUpload iFileNodeListUpload, boolean isCompulsion, SpUtils spUtils,
                                   FileNode fileNode, String backupDir) {
        try {
            // The lock covers only this setup. checkDiskSpace returns once its thread has started,
            // so the device callbacks run outside the lock.
            mLock.lock();
            mIsCancel = false;
            this.iFileNodeListUpload = iFileNodeListUpload;
            mIsCompulsion = isCompulsion;
            mSpUtils = spUtils;
            mFileNode = fileNode;
            mBackupDir = backupDir;
            mTotalBackupSize = 0;
            mSuccessfulNum = 0;
            mErrorNum = 0;
            mTotalNum = 0;
            // The IP and port captured here are used by the free-space, lookup and create-folder
            // requests.
            mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
            LogWD.writeMsg(this, 512, "检测容量");
            checkDiskSpace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    public void cancelBackup() {
        mIsCancel = true;
        // If no tasks have been queued yet, the flag alone stops the album at the start of
        // startUploadFileNode.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTransferTaskHandler();
        }
    }

    /**
     * 检测空间
     */
    private void checkDiskSpace() {

        // The size sum and the free-space request run in order on a new thread, so
        // mTotalBackupSize is complete before it is compared with the device reply. An album with
        // no pending file is finished by getBackupDataSize and sends no request.
        Thread thread = new Thread() {
            @Override
            public void run() {
                getBackupDataSize();
                if (mTotalNum > 0) {
                    sendAllDiskInfo();
                }
            }
        };

        thread.start();
    }

    private void getBackupDataSize() {
        // The counters were reset by startBackupUpload, so both the count and the size sum start
        // from zero for this album.
        mFileNodes = mFileNode.getmNoBackupList();

        if (mFileNodes != null && mFileNodes.size() > 0) {
            mTotalNum = mFileNodes.size();

            for (FileNode fileNode : mFileNodes) {
                // Example: pending files of sizes 100, 200 and 300 give mTotalBackupSize 600, with
                // mTotalNum 3.
                mTotalBackupSize += Long.valueOf(fileNode.getmFileSizeLong());
            }

            LogWD.writeMsg(this, 512, "备份总大小 mTotalBackupSize： " + mTotalBackupSize);
        } else {
            // With a null or empty list both counters are still 0, so the listener gets
            // albumBackupFinish(0, 0, false) at once.
            iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false);
            LogWD.writeMsg(this, 512, "备份数据为0");
        }
    }

    private void sendAllDiskInfo() {

        LogWD.writeMsg(this, 512, "sendAllDiskInfo() mBackupDir = " + mBackupDir);

        // The directory is URL-encoded before it goes into the request, as every device path in
        // this class is.
        String backupDir = UtilTools.getURLCodeInfoFromUTF8(mBackupDir);

        LogWD.writeMsg(this, 512, "sendAllDiskInfo() backupDir = " + backupDir);

        String ip = mDeviceInfoBean.getmDeviceIP();
        int port = mDeviceInfoBean.getmDevicePort();
        GetDirFreeSize getDirFreeSize = new GetDirFreeSize(ip, port,
                backupDir);
        // The task type 624 links this request to the 624 cases in the success and error
        // callbacks.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 624, 1, getDirFreeSize);
    }

    /**
     * 根据不同盘符备份相册
     */
    private void checkAlbumFolderExist() {

        // A storage-type device is checked and written through the synchronous
        // UStorageDeviceCommandAPI. Any other device type uses WebDAV requests whose answers come
        // back through the callbacks.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE) {
            albumExist2Storage();
        } else {
            albumExist2WiFiDisk();
        }
    }

    /**
     * 存储设备情况
     */
    private void albumExist2Storage() {

        // Example: backup dir "/Backup" and album "Camera" give "/Backup/Camera", which is kept as
        // the upload target.
        String filePath = mBackupDir + File.separator + mFileNode.getmFileName();
        mBackupAlbumDir = filePath;

        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(filePath);

        if (fileExistAtPath) {
            LogWD.writeMsg(this, 512, "相册存在 开始备份");
            startUploadFileNode(true);
        } else {
            LogWD.writeMsg(this, 512, "相册不存在");
            int errCode = UStorageDeviceCommandAPI.getInstance().createFile(filePath, true, System.currentTimeMillis());

            // Only an error code of 0 counts as a created folder. On that path albumIsExist is
            // false, telling the listener the album was new.
            if (errCode == 0) {
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                startUploadFileNode(false);
            } else {
                LogWD.writeMsg(this, 512, "创建失败");
                // mTotalNum is passed as the error count, so every pending file of the album is
                // reported as failed.
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false);
            }
        }
    }

    /**
     * wifi硬盘文件夹
     */
    private void albumExist2WiFiDisk() {
        String filePath = mBackupDir + File.separator + mFileNode.getmFileName();
        mBackupAlbumDir = filePath;
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        // The raw path is kept in mBackupAlbumDir. Only the request copy is encoded.
        filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);

        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        PropFindFile propFindFile = new PropFindFile(filePath,
                mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks the WebDAV server about the folder itself and not its children.
        propFindFile.setDepth(0);
        // A success reply (2101) means the folder exists. An error reply is read as a missing
        // folder and leads to creatFolder2WiFiDisk.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, propFindFile);
    }

    /**
     * wifi硬盘创建文件夹
     */
    private void creatFolder2WiFiDisk() {
        LogWD.writeMsg(this, Log.VERBOSE, "创建文件夹 mBackupAlbumDir = " + mBackupAlbumDir);
        // mBackupAlbumDir was set in albumExist2WiFiDisk, which always runs before this request.
        String filePath = UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir);
        LogWD.writeMsg(this, Log.VERBOSE, "创建文件夹 filePath = " + filePath);
        MkcolFoloder mkcolFoloder = new MkcolFoloder(filePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // The reply to type 2115 either starts the upload with albumIsExist false or ends the
        // album as failed.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2115, 1, mkcolFoloder);
    }

    /**
     * 回调所有上传完毕
     */
    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Passes the current counters and the cancel flag, so a cancelled album still reports how
        // many files had finished.
        iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mErrorNum, mIsCancel);
    }

    /**
     * 回调每个Task完毕 回调是否上传成功
     */
    @Override
    public void finishSingleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        FileNode fileNode = copyTaskInfoBean.getFileNode();

        // Only result 0 is a success. Any other value counts as one failure.
        if (result == 0) {
            uploadSuccessfulHandler(fileNode);
        } else {
            uploadErrorHandler();
        }
    }

    /**
     * 更新上传进度
     *
     * @param progress         单个文件进度
     * @param copyTaskInfoBean
     */
    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        // The finished-to-total ratio from getRoundDecimal is multiplied by 100 and cut to an int.
        // For example, a ratio of 0.5 gives 50.
        int backupProcess = (int) (UtilTools.getRoundDecimal((mSuccessfulNum + mErrorNum), mTotalNum, 3) * 100);

        String fileName = fileNode.getmFileName();

        LogWD.writeMsg(this, 512, "backupProcess: " + backupProcess + "---porgress: " + progress + "---porgress: fileName" + fileName);
        // The percentage is based on whole files finished, while progress carries the current
        // file's own percentage.
        iFileNodeListUpload.updataBackupProcess((mSuccessfulNum + mErrorNum), mTotalNum,
                backupProcess, progress, fileNode);
    }

    /**
     * 开始上传
     *
     * @param albumIsExist 相册是否存在
     */
    private void startUploadFileNode(boolean albumIsExist) {
        // All pending files are queued into mBackupAlbumDir. This object is the delegate that
        // receives per-task, progress and all-done callbacks. A new handler replaces any earlier
        // one. A cancel during the space or folder check ends the album with nothing queued.
        if (mIsCancel) {
            finishAllCopyTaskCommandHandle();
            return;
        }
        // Each pending file becomes a copy task whose destination is the album folder.
        LinkedList<CopyTaskInfoBean> taskList = TransferConversionUtil.fileNode2TaskInfo(mFileNodes, mBackupAlbumDir, false);
        mTransferFileParseHandler = new TransferFileParseHandler(4, this);
        mTransferFileParseHandler.addNewTransferTaskHandler(taskList);
        mTransferFileParseHandler.startTransferTaskHandler();

        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();

        // The first pending file gets a full http URL from the device IP, port, encoded album
        // folder and encoded file name. It is attached as the album node's child before the
        // listener is told that the backup began.
        if (mFileNodes != null && mFileNodes.size() > 0) {
            FileNode fileNode = mFileNodes.get(0);
            String filePath = "http://" + deviceInfoBean.getmDeviceIP() + ":" + deviceInfoBean.getmDevicePort() + UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir) + File.separator + UtilTools.getURLCodeInfoFromUTF8(fileNode.getmFileName());
            fileNode.setmFilePath(filePath);
            mFileNode.setmChildFileNode(fileNode);
        }

        iFileNodeListUpload.backupUploadBegin(albumIsExist, mFileNode);
    }

    /**
     * 上传图片成功
     *
     * @param fileNode
     */
    private void uploadSuccessfulHandler(FileNode fileNode) {
        LogWD.writeMsg(this, 512, "上传成功");
        mSuccessfulNum++;
        // The database record is written first, and then the node is moved between the shared
        // lists.
        add2Sql(fileNode);
        dataSourceHandler(fileNode);
    }

    private void add2Sql(FileNode fileNode) {

        String deviceSN;

        if (FunctionSwitch.CURRENT_DEVICE_TYPE == SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        // An unset default backup path is stored as an empty string.
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");

        PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
        phoneBackupInfo.setSn(deviceSN);
        phoneBackupInfo.setName(fileNode.getmFileName());
        phoneBackupInfo.setSize(fileNode.getmFileSizeLong());
        // The file's time string is parsed to a long and stored in text form.
        long fileTime = UtilTools.getParseTime(fileNode.getmFileTime());
        phoneBackupInfo.setTime(fileTime + "");
        phoneBackupInfo.setDefaultpath(defaultPath);
        // The camera list holds the album's device path, while the source path holds the file's
        // own device path.
        phoneBackupInfo.setCameraList(mFileNode.getmFileDevPath());
        phoneBackupInfo.setSourcePath(fileNode.getmFileDevPath());

        DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(phoneBackupInfo);
    }

    /**
     * 处理数据源
     *
     * @param fileNode
     */
    private void dataSourceHandler(FileNode fileNode) {
        List<FileNode> hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
        List<FileNode> noBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        hasBackupData.add(fileNode);
        // remove takes out the first element equal to fileNode. If none matches, the list stays
        // unchanged.
        noBackupData.remove(fileNode);
    }

    /**
     * 上传图片失败
     */
    private void uploadErrorHandler() {
        LogWD.writeMsg(this, 512, "上传失败");
        mErrorNum++;
    }

    /**
     * 成功回调
     *
     * @param tasksend    the tasksend
     * @param taskreceive
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();

        switch (successTypeID) {
            case 624:
                DirFreeSize freeSpace = (DirFreeSize) taskreceive.getReceiveData();
                // The reply's size string is parsed as a long to compare with mTotalBackupSize.
                long freeSpaceSize = Long.valueOf(freeSpace.getSize());

                //充足
                if (mTotalBackupSize < freeSpaceSize) {
                    LogWD.writeMsg(this, 512, "容量充足 freeSpaceSize： " + freeSpaceSize);
                    checkAlbumFolderExist();
                } else {
                    //不足
                    LogWD.writeMsg(this, 512, "容量不足 freeSpaceSize： " + freeSpaceSize);

                    iFileNodeListUpload.disketteCapacity();
                }
                break;
            case 2101:
                LogWD.writeMsg(this, 512, "相册存在 开始备份");
                startUploadFileNode(true);
                break;
            case 2115:
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                startUploadFileNode(false);
                break;
        }
    }

    /**
     * 失败回调
     *
     * @param tasksend    the tasksend
     * @param taskreceive
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();

        switch (errorTypeID) {
            case 624:
                LogWD.writeMsg(this, 512, "容量检测失败");
                // A failed free-space query is reported the same way as too little space, and no
                // upload starts.
                iFileNodeListUpload.disketteCapacity();
                break;
            case 2101:
                LogWD.writeMsg(this, 512, "相册不存在");
                creatFolder2WiFiDisk();
                break;
            case 2115:
                LogWD.writeMsg(this, 512, "创建失败");
                // A failed folder creation reports every pending file as failed, as in
                // albumExist2Storage.
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false);
                break;
        }
    }

    /**
     * 异常回调
     *
     * @param tasksend    the tasksend
     * @param taskreceive
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
    }

    /**
     * Progress replies for the device requests are only logged.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 512, "recallHandleProcess() processTypeId = " + processTypeId);
    }

}

/*
 * Locates the phone's contacts file on the device and copies it in either direction through a
 * TransferFileParseHandler. transfer records the delegate, direction, node and local path in
 * fields and starts a one-file copy; the copy callbacks then answer that delegate, with the local
 * path on success. The fields hold only the latest transfer's state, which the callbacks read.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.Context;
import android.os.Build;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.io.File;
import java.util.Collections;

/**
 * The phone's contacts file on the device: "<model>(<mac>).vcf" in the contacts folder under the
 * backup path. Downloads it to the app's transfer folder (type 1) and uploads it back (type 0).
 */
public class ContactsBackupPathInstance implements ITransferTaskDelegate {
    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_DOWNLOAD = 1;

    private static final ContactsBackupPathInstance instance = new ContactsBackupPathInstance();

    private IUploadOrDownloadDelegate mDelegate;
    private int mType;
    private int mResult;
    private String mLocalPath;
    private FileNode mFileNode;

    public static ContactsBackupPathInstance getInstance() {
        return instance;
    }

    public static String getContactsFileName() {
        // Model plus the MAC address with colons removed, e.g. model M1 and MAC 11:22:33:44:55:66
        // give "M1(112233445566).vcf".
        return Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ").vcf";
    }

    /** A backup path is set, a device is registered and its contacts folder exists or is created. */
    public void checkContactsBackupEnvironment(Context context, IUploadOrDownloadDelegate delegate) {
        String contactsPath = getContactsPath(context);
        // Without a path createFile is skipped and the check fails; otherwise only its return code
        // 0 passes.
        boolean isSuccessful = contactsPath != null
                && UStorageDeviceCommandAPI.getInstance().createFile(contactsPath, true, System.currentTimeMillis()) == 0;
        delegate.checkContactsBackupEnvironment(isSuccessful);
    }

    public void downLoadBackupContacts(Context context, IUploadOrDownloadDelegate delegate) {
        // The restore calls this only after checkContactsBackupEnvironment succeeded, so the
        // backup path and device are set by then.
        String devPath = getContactsPath(context) + File.separator + getContactsFileName();
        // Downloads into the app's temporary transfer folder, and transfer records that folder
        // plus the name as the local path.
        transfer(delegate, TYPE_DOWNLOAD, new FileNode(getContactsFileName(), devPath, "0", null), AppPathInfo.getTempTransferDownloadPath());
    }

    public void uploadBackupContacts(Context context, IUploadOrDownloadDelegate delegate) {
        // The upload source is the temporary transfer folder joined to the file name with no
        // separator added.
        File localFile = new File(AppPathInfo.getTempTransferDownloadPath() + getContactsFileName());
        transfer(delegate, TYPE_UPLOAD, PhoneBackupDataInstance.toFileNode(localFile), getContactsPath(context));
    }

    /**
     * Null when no backup path is saved or no device is registered; the SpUtils is made from the
     * given context on each call.
     */
    private String getContactsPath(Context context) {
        String defaultPath = new SpUtils(context).getString(Constant.DEFAULT_BACKUP_PATH, "");
        if (defaultPath.isEmpty() || SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() == null) {
            return null;
        }
        return AppPathInfo.getContactsBackupPath(defaultPath);
    }

    /**
     * synchronized keeps two starts from interleaving their field writes; it does not wait for the
     * copy.
     */
    private synchronized void transfer(IUploadOrDownloadDelegate delegate, int type, FileNode fileNode, String targetDir) {
        mDelegate = delegate;
        mType = type;
        mFileNode = fileNode;
        // For a download the local path is targetDir plus the name; for an upload it is the node's
        // own path, the source on the phone.
        mLocalPath = type == TYPE_DOWNLOAD ? targetDir + File.separator + fileNode.getmFileName() : fileNode.getmFileDevPath();
        TransferFileParseHandler transferFileParseHandler = new TransferFileParseHandler(type, this);
        // The copy target is targetDir plus the name; the direction flag is true only for
        // TYPE_DOWNLOAD.
        transferFileParseHandler.addNewTransferTaskHandler(TransferConversionUtil.fileNode2TaskInfo(
                Collections.singletonList(fileNode), targetDir, type == TYPE_DOWNLOAD));
        transferFileParseHandler.startTransferTaskHandler();
    }

    @Override
    public void finishSingleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        // Keeps only the latest result; with one file per transfer that is the file's result.
        mResult = result;
    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        // 0 answers success with the local path, e.g. the folder plus "M1(112233445566).vcf" for a
        // download; any other code answers an error with the direction.
        if (mResult == 0) {
            mDelegate.uploadOrDownloadSuccessful(mType, mLocalPath, mFileNode);
        } else {
            mDelegate.uploadOrDownloadError(mType);
        }
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
    }
}

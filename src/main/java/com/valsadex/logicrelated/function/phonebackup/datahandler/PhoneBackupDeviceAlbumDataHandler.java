/*
 * Runs a two-step check on the device, driven by the native library's callbacks.
 * startAcceptAlbumData sends a lookup of the album folder; a failed lookup triggers a create, and
 * either success ends with the folder's path. The path and device are kept in fields between the
 * send and the callbacks, so startAcceptAlbumData must run first. Every outcome goes back to the
 * listener given at construction.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * Makes sure the phone's album backup folder under the default backup path exists on the device
 * (2101 looks it up, 2115 creates it), then hands it on; no usable path or device is an error.
 */
public class PhoneBackupDeviceAlbumDataHandler implements IRecallHandle {
    private final Context mContext;
    private final IAcceptAlbumListFinish iAcceptAlbumListFinish;
    /**
     * Set by startAcceptAlbumData and read again in recallHandleError to build the create command.
     */
    private String mPhoneBackupPath;
    private DeviceInfoBean mDeviceInfoBean;

    public PhoneBackupDeviceAlbumDataHandler(Context context, IAcceptAlbumListFinish iAcceptAlbumListFinish) {
        mContext = context;
        this.iAcceptAlbumListFinish = iAcceptAlbumListFinish;
    }

    public void startAcceptAlbumData() {
        String defaultPath = new SpUtils(mContext).getString(Constant.DEFAULT_BACKUP_PATH, "");
        RegistUserDeviceInfo device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo();
        // An unset path reads as the empty string; either case reports an error at once and sends
        // no command.
        if (defaultPath.isEmpty() || device == null) {
            iAcceptAlbumListFinish.acceptAlbumListError();
            return;
        }
        mDeviceInfoBean = device.getDeviceInfoBean();
        mPhoneBackupPath = AppPathInfo.getPhoneBackupPath(defaultPath);
        // The device path is URL-encoded from UTF-8 before it is sent.
        PropFindFile propFindFile = new PropFindFile(UtilTools.getURLCodeInfoFromUTF8(mPhoneBackupPath),
                mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks about the folder itself, not its contents.
        propFindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, propFindFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Reached after either the lookup or the create succeeds, so both routes end here with the
        // same path.
        iAcceptAlbumListFinish.acceptAlbumListFinish(mPhoneBackupPath);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The task type tells which step failed: a failed lookup is taken as a missing folder and
        // leads to a create, while a failed create ends the chain with an error.
        if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
            MkcolFoloder mkcolFoloder = new MkcolFoloder(UtilTools.getURLCodeInfoFromUTF8(mPhoneBackupPath),
                    mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2115, 1, mkcolFoloder);
        } else {
            iAcceptAlbumListFinish.acceptAlbumListError();
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // An exception in either step ends the chain with an error, without a create attempt.
        iAcceptAlbumListFinish.acceptAlbumListError();
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    public interface IAcceptAlbumListFinish {
        void acceptAlbumListFinish(String phoneBackupPath);

        void acceptAlbumListError();
    }
}

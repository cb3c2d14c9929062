/*
 * Sends one WebDAV PUT or GET to the registered device through the native library and returns the
 * library's error code. Both methods look up the registered device on each call, URL-encode the
 * device path, and return ERROR_NO_DEVICE when none is registered.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PutFile;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnilib.WDJniLib;

/** WebDAV transfer of one file, for a device that is not a USB storage device (type 2). */
public class WifiDiskWebDavJNIDaoImpl {
    public static final int ERROR_NO_DEVICE = -1;

    /** @return 0 = ok */
    public int uploadFile(String localPath, String devPath) {
        RegistUserDeviceInfo device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo();
        if (device == null) {
            return ERROR_NO_DEVICE;
        }
        return execute(new PutFile(localPath, UtilTools.getURLCodeInfoFromUTF8(devPath),
                device.getDeviceInfoBean().getmDeviceIP(), device.getDeviceInfoBean().getmDevicePort()));
    }

    /** @return 0 = ok */
    public int downloadFile(String devPath, String localPath) {
        RegistUserDeviceInfo device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo();
        if (device == null) {
            return ERROR_NO_DEVICE;
        }
        return execute(new GetFile(UtilTools.getURLCodeInfoFromUTF8(devPath), localPath,
                device.getDeviceInfoBean().getmDeviceIP(), device.getDeviceInfoBean().getmDevicePort()));
    }

    /**
     * Runs the task and returns its error code on the calling thread, which in
     * TransferFileParseHandler is its worker; 0 means success.
     */
    private int execute(TaskSend taskSend) {
        return WDJniLib.executeTask(taskSend).getErrorinfo().getErrCode();
    }
}

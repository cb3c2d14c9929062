/*
 * Callbacks through which storage registration reports success, a change of a device's online
 * status, or a failure with its codes.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

public interface IRegistDeviceDelegate {
    void succfulStorageInitCallBack();

    /** status 2 = offline */
    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int status);

    void errorCallBack(ErrorInfo errorInfo);
}

/*
 * Holds, as one process-wide list, the storage devices that SearchAndRegistHandlerInstance's
 * search adds.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The storage devices found. */
public class DeviceListHandleInstance {
    private static final DeviceListHandleInstance instance = new DeviceListHandleInstance();
    /**
     * CopyOnWriteArrayList lets readers iterate while the search adds; each add copies the backing
     * array.
     */
    private final List<DeviceInfoBean> mStorageDeviceList = new CopyOnWriteArrayList<>();

    public static DeviceListHandleInstance getInstance() {
        return instance;
    }

    public List<DeviceInfoBean> getmStorageDeviceList() {
        return mStorageDeviceList;
    }
}

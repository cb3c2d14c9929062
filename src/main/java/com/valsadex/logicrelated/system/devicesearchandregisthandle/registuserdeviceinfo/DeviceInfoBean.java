package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/** A found storage device: how it is attached, its device type, the USB object and its server. */
public class DeviceInfoBean {
    public static final int STORAGE_TYPE_AOA = 0;
    public static final int STORAGE_TYPE_OTG = 1;
    public static final int STORAGE_TYPE_VIRTUAL = 2;

    private int mStorageType;
    private int mDeviceType;
    private Object mObject;
    private String mDeviceIP;
    private int mDevicePort;

    public DeviceInfoBean(int storageType, int deviceType, Object object, String deviceIP, int devicePort) {
        mStorageType = storageType;
        mDeviceType = deviceType;
        mObject = object;
        mDeviceIP = deviceIP;
        mDevicePort = devicePort;
    }

    public int getmStorageType() {
        return mStorageType;
    }

    public int getmDeviceType() {
        return mDeviceType;
    }

    /** The UsbAccessory (AOA) or UsbDevice (OTG); null for the virtual disk. */
    public Object getObject() {
        return mObject;
    }

    public String getmDeviceIP() {
        return mDeviceIP;
    }

    public int getmDevicePort() {
        return mDevicePort;
    }
}

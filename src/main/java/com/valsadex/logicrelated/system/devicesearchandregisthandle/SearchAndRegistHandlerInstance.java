/*
 * Holds the single search-and-registration state for the storage device. startDeviceSearch picks
 * one device, adds it to the shared device list and starts registration on a pool thread; the
 * result comes back through the IRegistDeviceDelegate callbacks. A success publishes the
 * registered device and sets the global device type that the transfer code reads. An offline
 * status clears both the found and the registered device, so the next search starts afresh.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.IRegistDeviceDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.StorageRegistInitHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

/**
 * Finds the storage device (an attached accessory, else an attached USB device, else the virtual
 * disk), registers it through StorageRegistInitHandler and keeps the registered device.
 */
public class SearchAndRegistHandlerInstance implements IRegistDeviceDelegate {
    /**
     * Broadcast action sent once the device reports status 2.
     */
    public static final String ACTION_DEVICE_OFFLINE = "DEVICE_OFFLINE_NOTIFY";
    /** Device type of a USB storage device. */
    public static final int DEVICE_TYPE_STORAGE = 2;
    /**
     * The user name given to every registered device.
     */
    private static final String USER_NAME = "admin";

    private static final SearchAndRegistHandlerInstance instance = new SearchAndRegistHandlerInstance();

    /**
     * Application context, kept for the settings and broadcasts used in callbacks; it is set on
     * every search call, even one that returns early.
     */
    private Context mContext;
    /**
     * Non-null from the first search until an offline status; while set, further searches return
     * at once.
     */
    private DeviceInfoBean mSearchDevice;
    /**
     * Volatile because the getter is read without the lock from other threads, such as the
     * transfer worker.
     */
    private volatile RegistUserDeviceInfo mRegistUserDeviceInfo;
    private boolean mIsSearchClosed = false;

    public static SearchAndRegistHandlerInstance getInstance() {
        return instance;
    }

    /** Looks for a device unless the search is closed or one was found already. */
    public synchronized void startDeviceSearch(Context context) {
        // Holding the lock, two concurrent calls cannot both see no device and register two.
        mContext = context.getApplicationContext();
        if (mIsSearchClosed || mSearchDevice != null) {
            return;
        }
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        String ip = UStorageDeviceCommandAPI.getInstance().getServerIP();
        int port = UStorageDeviceCommandAPI.getInstance().getServerPort();
        // Priority: an attached accessory, else the first entry of the USB device map, else the
        // virtual disk with no USB object. Every kind gets the SDK's server address and port.
        if (accessories != null && accessories.length > 0) {
            mSearchDevice = new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_AOA, DEVICE_TYPE_STORAGE, accessories[0], ip, port);
        } else if (!usbManager.getDeviceList().isEmpty()) {
            UsbDevice device = usbManager.getDeviceList().values().iterator().next();
            mSearchDevice = new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_OTG, DEVICE_TYPE_STORAGE, device, ip, port);
        } else {
            mSearchDevice = new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_VIRTUAL, DEVICE_TYPE_STORAGE, null, ip, port);
        }
        LogWD.writeMsg(this, Log.INFO, "found storage type " + mSearchDevice.getmStorageType());
        DeviceListHandleInstance.getInstance().getmStorageDeviceList().add(mSearchDevice);
        StorageRegistInitHandler storageRegistInitHandler = new StorageRegistInitHandler(this, mSearchDevice);
        // Registration runs off the caller's thread; the outcome arrives in
        // succfulStorageInitCallBack, deviceOnlineStatusChange or errorCallBack.
        ThreadManager.getThreadPollProxy().execute(() -> storageRegistInitHandler.initStorageFileSystem(mContext));
    }

    public synchronized void closeSearch() {
        mIsSearchClosed = true;
    }

    /**
     * Reopens and searches at once; calling the synchronized startDeviceSearch while holding the
     * lock works because Java monitors are reentrant.
     */
    public synchronized void openSearch(Context context) {
        mIsSearchClosed = false;
        startDeviceSearch(context);
    }

    /** The registered device, or null. */
    public RegistUserDeviceInfo getmRegistUserDeviceInfo() {
        return mRegistUserDeviceInfo;
    }

    @Override
    public void succfulStorageInitCallBack() {
        // TransferFileParseHandler reads this global to copy through the SDK instead of WebDAV.
        FunctionSwitch.CURRENT_DEVICE_TYPE = DEVICE_TYPE_STORAGE;
        FunctionSwitch.CURRENT_DEVICE_SN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        // Only from here does getmRegistUserDeviceInfo return non-null, which the WebDAV and album
        // folder code check before sending anything.
        mRegistUserDeviceInfo = new RegistUserDeviceInfo(mSearchDevice, new RegistUserDeviceInfo.UserInfo(USER_NAME));
        LogWD.writeMsg(this, Log.INFO, "storage registered, sn " + FunctionSwitch.CURRENT_DEVICE_SN);
        MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
        // The auto backup screen opens only when the setting is on; it defaults to off.
        if (new SpUtils(mContext).getBoolean(Constant.AUTO_BACKUP, false)) {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext, true);
        }
    }

    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int status) {
        LogWD.writeMsg(this, Log.INFO, "device status " + status);
        // Only status 2 changes state; any other status is just logged.
        if (status == 2) {
            synchronized (this) {
                mRegistUserDeviceInfo = null;
                mSearchDevice = null;
            }
            // Sent outside the lock, after both fields are cleared.
            mContext.sendBroadcast(new Intent(ACTION_DEVICE_OFFLINE));
        }
    }

    @Override
    public void errorCallBack(ErrorInfo errorInfo) {
        // Only logs; mSearchDevice stays set, so startDeviceSearch keeps returning early until an
        // offline status clears it.
        LogWD.writeMsg(this, Log.ERROR, "storage registration failed " + errorInfo);
    }
}

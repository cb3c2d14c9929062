/*
 * For each card slot marked online, starts a pool task that fills a UsbDiskInfo through the SDK
 * and posts the result to the given handler.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Handler;
import android.os.Message;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.utils.Constants;

/**
 * Reads each online card's disk info off the main thread and sends message 201 (arg1 error code,
 * 0 = ok; arg2 card index; obj the UsbDiskInfo).
 */
public class AcceptDeviceStorageHandler {
    public static final int MSG_DEVICE_STORAGE = 201;

    private final Handler mHandler;

    public AcceptDeviceStorageHandler(Handler handler) {
        mHandler = handler;
    }

    public void acceptDeviceStroage() {
        // The online flags are read once per call, so a card that comes online later needs another
        // call.
        boolean[] online = {Constants.CARD0_IS_ONLINE, Constants.CARD1_IS_ONLINE};
        for (int card = 0; card < UStorageDeviceCommandAPI.CARD_NUMBER; card++) {
            if (!online[card]) {
                continue;
            }
            // Copied to an effectively final local so the lambda captures this iteration's card
            // index.
            int index = card;
            ThreadManager.getThreadPollProxy().execute(() -> {
                UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
                int errorCode = UStorageDeviceCommandAPI.getInstance().getDiskInfo(index, usbDiskInfo);
                // One message arrives per online card; each card has its own task, so this code
                // does not fix their order.
                Message.obtain(mHandler, MSG_DEVICE_STORAGE, errorCode, index, usbDiskInfo).sendToTarget();
            });
        }
    }
}

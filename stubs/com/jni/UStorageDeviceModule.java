/*
 * Stand-in for the USB storage device's native module (a device and its firmware cannot be had
 * here). Init mounts the device folder of the SDK stand-in and reports the insert events that a
 * real device reports, in the same order: device input, each card's input and input end, device
 * input end. Started with an accessory, it reports that accessory's removal (Android's accessory
 * detached broadcast) in the mirrored order: each card's output and output end, device output and
 * output end; the folder is no longer served.
 */
package com.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;

public class UStorageDeviceModule {
    /** Device type reported by an accessory (AOA) device; OTG devices report 0. */
    public static final int DEVICE_TYPE_AOA = 1;

    public static int fstype_switch = 0;
    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    public final UStorageDeviceCommandAPI gStorageCommandHandle = UStorageDeviceCommandAPI.getInstance();

    public static UStorageDeviceModule getInstance() {
        return instance;
    }

    public int initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory, AOADevicePlugHandle.IFileSystemInitSucc callback) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (accessory.equals(intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY))) {
                    receiverContext.unregisterReceiver(this);
                    plugOut(UStorageDeviceCommandAPI.CARD_NUMBER, DEVICE_TYPE_AOA, callback);
                }
            }
        }, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        plugIn(UStorageDeviceCommandAPI.CARD_NUMBER, DEVICE_TYPE_AOA, callback);
        return 0;
    }

    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device, AOADevicePlugHandle.IFileSystemInitSucc callback) {
        plugIn(UStorageDeviceCommandAPI.CARD_NUMBER, 0, callback);
        return 0;
    }

    /** The virtual disk serves card 0 only; its events are fed by the caller. */
    public int initUStorageDeviceModuleWithVirtualDisk() {
        gStorageCommandHandle.mount(1);
        return 0;
    }

    public void destoryUStorageDeviceModule() {
        gStorageCommandHandle.unmountAll();
    }

    private void plugIn(int cardCount, int deviceType, AOADevicePlugHandle.IFileSystemInitSucc callback) {
        gStorageCommandHandle.mount(cardCount);
        callback.fileSystemInitType(AOADevicePlugHandle.DEVICE_INPUT, 0, deviceType);
        for (int card = 0; card < cardCount; card++) {
            callback.fileSystemInitType(AOADevicePlugHandle.CARD_INPUT, card, deviceType);
            callback.fileSystemInitType(AOADevicePlugHandle.CARD_INPUT_END, 0, deviceType);
        }
        callback.fileSystemInitType(AOADevicePlugHandle.DEVICE_INPUT_END, cardCount, deviceType);
    }

    private void plugOut(int cardCount, int deviceType, AOADevicePlugHandle.IFileSystemInitSucc callback) {
        gStorageCommandHandle.unmountAll();
        for (int card = 0; card < cardCount; card++) {
            callback.fileSystemInitType(AOADevicePlugHandle.CARD_OUTPUT, card, deviceType);
            callback.fileSystemInitType(AOADevicePlugHandle.CARD_OUTPUT_END, 0, deviceType);
        }
        callback.fileSystemInitType(AOADevicePlugHandle.DEVICE_OUTPUT, 0, deviceType);
        callback.fileSystemInitType(AOADevicePlugHandle.DEVICE_OUTPUT_END, 0, deviceType);
    }
}

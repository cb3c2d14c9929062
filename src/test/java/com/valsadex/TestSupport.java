package com.valsadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Puts the stand-in device in a fresh folder and the app's singletons back to a new start. */
public final class TestSupport {
    public static File deviceRoot;

    public static void freshDevice(File root) {
        deviceRoot = root;
        System.setProperty("ustorage.root", root.getAbsolutePath());
        System.clearProperty("ustorage.capacity");
        UStorageDeviceCommandAPI.getInstance().unmountAll();
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
        Constants.CARD = 0;
        Constants.CARD0_IS_ONLINE = false;
        Constants.CARD1_IS_ONLINE = false;
        FunctionSwitch.CURRENT_DEVICE_TYPE = 0;
        FunctionSwitch.IS_ENCRYPTION_DISK = false;
        FunctionSwitch.IS_FINGERPRINT_DISK = false;
        FunctionSwitch.MAX_DISK_NUMBER = 2;
        SearchAndRegistHandlerInstance search = SearchAndRegistHandlerInstance.getInstance();
        ReflectionHelpers.setField(search, "mSearchDevice", null);
        ReflectionHelpers.setField(search, "mRegistUserDeviceInfo", null);
        ReflectionHelpers.setField(search, "mIsSearchClosed", false);
        DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
        ReflectionHelpers.setField(DataBaseManager.getInstance(), "mBackupDataBaseManager", null);
        ReflectionHelpers.setField(PhoneBackupUploadInstance.getInstance(), "mIsBackupAlbum", false);
    }

    /** Registers the virtual disk (card 0) and makes "/card0" the backup path. */
    public static void registerVirtualDisk() {
        SearchAndRegistHandlerInstance.getInstance().startDeviceSearch(WDApplication.getInstance());
        waitFor(() -> SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() != null);
        new SpUtils(WDApplication.getInstance()).putString(Constant.DEFAULT_BACKUP_PATH, "/card0");
    }

    /** Attaches a USB accessory (AOA) that the app may use. */
    public static UsbAccessory attachAccessory() {
        ShadowUsbManager usb = shadowOf((UsbManager) WDApplication.getInstance().getSystemService(Context.USB_SERVICE));
        UsbAccessory accessory = new UsbAccessory("Maker", "Storage", "USB storage", "1.0", "uri", "SN1");
        usb.setAttachedUsbAccessory(accessory);
        usb.grantPermission(accessory);
        return accessory;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a file under one of the phone's public folders (or the device folder when folder is null). */
    public static File file(String folder, String path, String content) throws IOException {
        File file = new File(folder == null ? deviceRoot : Environment.getExternalStoragePublicDirectory(folder), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

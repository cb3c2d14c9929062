/*
 * Robolectric tests of device registration and the home page. With no USB device, a virtual disk
 * is registered. An attached accessory (AOA) or a permitted OTG device registers two cards through
 * StorageRegistInitHandler, whose delegate here records each callback as a string. Tests check the
 * shared static state this leaves: Constants.CARD and the card flags, FunctionSwitch, and the
 * SearchAndRegistHandlerInstance registration. They also check the home page's capacity texts and
 * card tiles and which receivers stay registered. Detach, offline status, safe eject and grid
 * navigation are checked the same way.
 */
package com.valsadex.uirelated;

import static com.valsadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.utils.Constants;
import com.valsadex.TestSupport;
import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.IRegistDeviceDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.StorageRegistInitHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.functionview.backupandrestore.AutoBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.AlbumBackupPage;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexTypeSelectAdapter;
import com.valsadex.uirelated.functionview.filemanager.filelist.DeviceFileListView;
import com.valsadex.uirelated.functionview.filemanager.upload.UploadSelectTypeActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageAndDeviceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Shadow of the system UsbManager. Adding a device with or without permission decides whether
     * StorageRegistInitHandler has to ask for it.
     */
    private ShadowUsbManager usb;
    /**
     * Callback log of the delegate below, in arrival order: "ok", "status N" or "error CODE".
     */
    private final List<String> events = new ArrayList<>();

    /** Records what StorageRegistInitHandler reports. */
    private final IRegistDeviceDelegate delegate = new IRegistDeviceDelegate() {
        @Override
        public void succfulStorageInitCallBack() {
            events.add("ok");
        }

        @Override
        public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int status) {
            events.add("status " + status);
        }

        @Override
        public void errorCallBack(ErrorInfo errorInfo) {
            events.add("error " + errorInfo.getERRCODE());
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDevice(folder.newFolder("ustorage"));
        app = RuntimeEnvironment.getApplication();
        usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for both a registration and a visible storage_space_percentage view, so the capacity
     * texts the tests read are filled.
     */
    private ComplexHomepageActivity startHome() {
        ComplexHomepageActivity home = Robolectric.buildActivity(ComplexHomepageActivity.class).setup().get();
        waitFor(() -> SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() != null
                && home.findViewById(R.id.storage_space_percentage).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Builds a USB device with the given bus name and serial SN2. The detach test passes a second
     * name to make another device.
     */
    private UsbDevice otgDevice(String name) {
        return new UsbDevice.Builder(name, 1, 2, 8, 6, 80, "Maker", "Storage", "1.0",
                new android.hardware.usb.UsbConfiguration[0], "SN2", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN2";
                    }
                });
    }

    /**
     * Returns true if any receiver registered on the application listens for the action. Tests use
     * it to check that the permission receiver is removed once the device goes away.
     */
    private boolean receiverRegistered(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a receiver for SearchAndRegistHandlerInstance.ACTION_DEVICE_OFFLINE and returns
     * the live list of actions it receives.
     */
    private List<String> recordOfflineBroadcasts() {
        List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new android.content.IntentFilter(SearchAndRegistHandlerInstance.ACTION_DEVICE_OFFLINE));
        return received;
    }

    @Test
    public void startWithoutUsbBringsUpTheVirtualDiskAndShowsItsCapacity() throws Exception {
        System.setProperty("ustorage.capacity", "1000");
        // 250 bytes of 'x' against a capacity of 1000 bytes show as "250 B" and "/1000 B", and 250
        // / 1000 gives 25%.
        TestSupport.file(null, "card0/notes.txt", new String(new char[250]).replace('\0', 'x'));

        ComplexHomepageActivity home = startHome();

        assertEquals(DeviceInfoBean.STORAGE_TYPE_VIRTUAL, SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean().getmStorageType());
        // Registration sets these static fields, and the serial matches the one
        // UStorageDeviceCommandAPI reports.
        assertEquals(2, FunctionSwitch.CURRENT_DEVICE_TYPE);
        assertEquals(UStorageDeviceCommandAPI.getInstance().getDeviceSN(), FunctionSwitch.CURRENT_DEVICE_SN);
        // The virtual disk has one card, so CARD is 1.
        assertEquals(1, Constants.CARD);
        assertEquals("JD Storage", text(home, R.id.app_topbar_center_text));
        assertEquals("250 B", text(home, R.id.storage_space_content));
        assertEquals("/1000 B", text(home, R.id.storage_space_content3));
        assertEquals("25%", text(home, R.id.storage_space_percentage));
        // The virtual disk has no second card: its tile is not shown.
        assertEquals(View.GONE, home.findViewById(R.id.storage_card2).getVisibility());
        GridView grid = (GridView) home.findViewById(R.id.complex_homepage_function_gridview);
        // Cell positions used across these tests: 0 photos, 4 album page, 5 contacts backup, 6
        // auto backup, 7 restore.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Restore", grid.getAdapter().getItem(7));
    }

    @Test
    public void anAttachedAccessoryComesUpWithBothCards() {
        TestSupport.attachAccessory();

        ComplexHomepageActivity home = startHome();

        assertEquals(DeviceInfoBean.STORAGE_TYPE_AOA, SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean().getmStorageType());
        assertEquals(2, Constants.CARD);
        assertTrue(Constants.CARD0_IS_ONLINE && Constants.CARD1_IS_ONLINE);
        // The second card's percentage is waited for separately, since it may show later than the
        // first.
        waitFor(() -> home.findViewById(R.id.storage_space_percentage2).getVisibility() == View.VISIBLE);
        assertTrue(text(home, R.id.storage_space_percentage2).endsWith("%"));
    }

    @Test
    public void removingTheAccessoryTakesTheDeviceOffline() {
        UsbAccessory accessory = TestSupport.attachAccessory();
        ComplexHomepageActivity home = startHome();
        List<String> received = recordOfflineBroadcasts();

        // The detach intent carries the same accessory that was attached.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));

        waitFor(() -> received.contains("DEVICE_OFFLINE_NOTIFY"));
        assertEquals(View.GONE, home.findViewById(R.id.storage_card1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.storage_card2).getVisibility());
        assertNull(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo());
        assertEquals(0, Constants.CARD);
        // Detach also removes the permission receiver and stops the file system, so /card0 no
        // longer exists.
        assertFalse(receiverRegistered(StorageRegistInitHandler.ACTION_AOA_PERMISSION));
        assertFalse(UStorageDeviceCommandAPI.getInstance().isFileExistAtPath("/card0"));
    }

    @Test
    public void otgPermissionGrantedByBroadcastThenDetachTakesTheDeviceOffline() {
        UsbDevice device = otgDevice("/dev/bus/usb/001/002");
        // The OTG device is known to the USB shadow but has no permission yet.
        usb.addOrUpdateUsbDevice(device, false);
        DeviceInfoBean bean = new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_OTG, 2, device, "localhost", 8080);
        // Init runs on its own thread, leaving the test thread free to grant permission and send
        // the broadcast while init is under way.
        new Thread(() -> new StorageRegistInitHandler(delegate, bean).initStorageFileSystem(app)).start();
        // The permission receiver appearing shows that init is waiting for an answer; no callback
        // has been reported yet.
        waitFor(() -> receiverRegistered(StorageRegistInitHandler.ACTION_AOA_PERMISSION));
        assertTrue(events.isEmpty());

        // Grants permission in the shadow before the broadcast, so checks made after it see the
        // device as permitted.
        usb.addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(StorageRegistInitHandler.ACTION_AOA_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        waitFor(() -> events.contains("ok"));
        // Once permission is granted, init reports ok and brings up both cards, so /card1 exists.
        assertEquals(2, Constants.CARD);
        assertTrue(UStorageDeviceCommandAPI.getInstance().isFileExistAtPath("/card1"));

        // A detach for a device with another bus name must leave both cards up.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, otgDevice("/dev/bus/usb/001/003")));
        waitFor(() -> true);
        assertEquals("another device's detach", 2, Constants.CARD);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Detaching the registered device reports status 2 to the delegate and takes both cards
        // offline.
        waitFor(() -> events.contains("status 2"));
        assertEquals(0, Constants.CARD);
        assertFalse(Constants.CARD0_IS_ONLINE || Constants.CARD1_IS_ONLINE);
        assertFalse(UStorageDeviceCommandAPI.getInstance().isFileExistAtPath("/card0"));
        assertFalse(receiverRegistered(StorageRegistInitHandler.ACTION_AOA_PERMISSION));
    }

    @Test
    public void otgAlreadyPermittedRegistersAndARefusedPermissionReportsError10() {
        UsbDevice device = otgDevice("/dev/bus/usb/001/002");
        // Permitted in advance, so init reports "ok" before returning and without any broadcast.
        // That is why events.get(0) is read at once.
        usb.addOrUpdateUsbDevice(device, true);
        new StorageRegistInitHandler(delegate, new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_OTG, 2, device, "localhost", 8080))
                .initStorageFileSystem(app);
        assertEquals("ok", events.get(0));

        // This accessory was never added to the USB shadow. The broadcast below refuses permission
        // and carries no accessory, and the delegate must then receive error 10.
        UsbAccessory accessory = new UsbAccessory("Maker", "Storage", "USB storage", "1.0", "uri", "SN1");
        new StorageRegistInitHandler(delegate, new DeviceInfoBean(DeviceInfoBean.STORAGE_TYPE_AOA, 2, accessory, "localhost", 8080))
                .initStorageFileSystem(app);
        app.sendBroadcast(new Intent(StorageRegistInitHandler.ACTION_AOA_PERMISSION).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        waitFor(() -> events.contains("error 10"));
    }

    @Test
    public void deviceOfflineIsBroadcastAndClearsTheRegistration() {
        TestSupport.registerVirtualDisk();
        List<String> received = recordOfflineBroadcasts();

        // Status 2 with no device bean is enough to send DEVICE_OFFLINE_NOTIFY and drop the
        // registration.
        SearchAndRegistHandlerInstance.getInstance().deviceOnlineStatusChange(null, 2);

        waitFor(() -> received.contains("DEVICE_OFFLINE_NOTIFY"));
        assertNull(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo());
    }

    @Test
    public void safeEjectStopsTheCardAndHidesIt() throws Exception {
        TestSupport.attachAccessory();
        ComplexHomepageActivity home = startHome();
        waitFor(() -> home.findViewById(R.id.storage_space_percentage2).getVisibility() == View.VISIBLE);

        // The second card's file-list control opens a dialog, and its OK button ejects card1.
        home.findViewById(R.id.complex_homepage_filelist2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();

        waitFor(() -> home.findViewById(R.id.storage_card2).getVisibility() == View.GONE);
        // Ejecting card1 drops CARD from 2 to 1, takes card1 offline and removes /card1, while the
        // first card's tile stays shown.
        assertEquals(1, Constants.CARD);
        assertFalse(Constants.CARD1_IS_ONLINE);
        assertFalse(UStorageDeviceCommandAPI.getInstance().isFileExistAtPath("/card1"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.storage_card1).getVisibility());

        // A refresh reads the online cards only: card 0, whose disk info now fails, shows the init
        // error with its code; the ejected card stays hidden.
        UStorageDeviceCommandAPI.getInstance().stopFileSystem(0);
        app.sendBroadcast(new Intent(MainFrameHandleInstance.ACTION_CARD_INSERT));
        waitFor(() -> text(home, R.id.storage_space_content).startsWith("Disk init error"));
        assertEquals("Disk init error (" + UStorageDeviceCommandAPI.ERROR_NOT_MOUNTED + ")", text(home, R.id.storage_space_content));
        // Sleeps so any late refresh has run before checking that card2 stays hidden.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.GONE, home.findViewById(R.id.storage_card2).getVisibility());
    }

    @Test
    public void theGridCardsAndUploadButtonOpenTheirScreensAndNoCardIgnoresTaps() {
        ComplexHomepageActivity home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.complex_homepage_function_gridview);

        // The top-bar right image opens the upload screen.
        home.findViewById(R.id.app_topbar_right_image).performClick();
        assertEquals(UploadSelectTypeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Cells 6 and 7 start AutoBackupActivity in these modes. Each getNextStartedActivity call
        // removes the intent it returns, so each check sees only the newest start.
        int[] modes = {AutoBackupActivity.MODE_AUTO_BACKUP, AutoBackupActivity.MODE_CONTACTS_RESTORE};
        for (int i = 0; i < modes.length; i++) {
            grid.performItemClick(null, 6 + i, 6 + i);
            assertEquals(modes[i], shadowOf(home).getNextStartedActivity().getIntExtra(AutoBackupActivity.EXTRA_MODE, -1));
        }
        // Cell 5 needs READ_CONTACTS. A grant result of -1, PERMISSION_DENIED, must start nothing.
        grid.performItemClick(null, 5, 5);
        home.onRequestPermissionsResult(120, new String[]{android.Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertNull("refused contacts", shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        // With both contacts permissions granted, cell 5 starts the contacts backup mode directly.
        grid.performItemClick(null, 5, 5);
        assertEquals(AutoBackupActivity.MODE_CONTACTS_BACKUP, shadowOf(home).getNextStartedActivity().getIntExtra(AutoBackupActivity.EXTRA_MODE, -1));

        // A cell that showed the placeholder shows its icon and title again when reused.
        ComplexTypeSelectAdapter cells = (ComplexTypeSelectAdapter) grid.getAdapter();
        // Passes the last cell's view as convertView when building position 0.
        View reused = cells.getView(0, cells.getView(cells.getCount() - 1, null, grid), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.file_type_title).getVisibility());

        grid.performItemClick(null, 4, 4);
        RelativeLayoutChild page = new RelativeLayoutChild(home);
        assertTrue(page.last() instanceof AlbumBackupPage);
        home.onBackPressed();
        home.findViewById(R.id.storage_card1).performClick();
        assertTrue(page.last() instanceof DeviceFileListView);
        home.onBackPressed();

        // With no card online, cell 6 and the first card tile are ignored: no activity starts and
        // no file list opens.
        Constants.CARD = 0;
        grid.performItemClick(null, 6, 6);
        home.findViewById(R.id.storage_card1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(page.last() instanceof DeviceFileListView);
    }

    /** The page shown last in the home activity's content area. */
    private static class RelativeLayoutChild {
        private final android.widget.RelativeLayout content;

        /**
         * Looks up the content area once. last() reads its current last child on each call, so one
         * instance follows every page change.
         */
        RelativeLayoutChild(ComplexHomepageActivity home) {
            content = (android.widget.RelativeLayout) home.findViewById(R.id.app_show_contentview);
        }

        View last() {
            return content.getChildAt(content.getChildCount() - 1);
        }
    }
}

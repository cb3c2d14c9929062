/*
 * Robolectric tests of two settings screens. BackupSettingActivity holds the auto-backup and
 * low-battery switches, the list of phone albums and a clear-records button.
 * ChangeDefaultBackupPathActivity lists the device's cards and saves one as the default backup
 * path. Each test checks the stored effect through SpUtils, PhoneBackupDataInstance's album lists
 * or BackupDataBaseManager records, not only through the views.
 */
package com.valsadex.uirelated;

import static com.valsadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.TestSupport;
import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.database.BackupDataBaseManager;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.ChangeDefaultBackupPathActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private SpUtils spUtils;

    @Before
    public void setUp() throws Exception {
        // Only a fresh device folder is set up here; tests that need a registered device register
        // it themselves.
        TestSupport.freshDevice(folder.newFolder("ustorage"));
        app = RuntimeEnvironment.getApplication();
        spUtils = new SpUtils(app);
    }

    /**
     * Builds a row view from the adapter and reads its explor_file_name text, so the row does not
     * have to be laid out on screen.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.explor_file_name)).getText().toString();
    }

    @Test
    public void settingsShowAndStoreTheSwitchesAndTheAlbumChecks() throws Exception {
        // With AUTO_BACKUP stored as true and LOW_ELECTRIC unset, the switches must open as on and
        // off.
        spUtils.putBoolean(Constant.AUTO_BACKUP, true);
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "a");
        TestSupport.file(Environment.DIRECTORY_PICTURES, "Trip/t.jpg", "t");
        BackupSettingActivity settings = Robolectric.buildActivity(BackupSettingActivity.class).setup().get();
        Switch auto = (Switch) settings.findViewById(R.id.auto_backup_switch);
        Switch lowBattery = (Switch) settings.findViewById(R.id.low_electric_stop_backup_switch);
        assertTrue(auto.isChecked());
        assertFalse(lowBattery.isChecked());
        // Each click toggles a switch and writes its new state to SpUtils at once.
        lowBattery.performClick();
        auto.performClick();
        assertTrue(spUtils.getBoolean(Constant.LOW_ELECTRIC, false));
        assertFalse(spUtils.getBoolean(Constant.AUTO_BACKUP, true));
        auto.setChecked(true);
        assertTrue("a slide is stored too", spUtils.getBoolean(Constant.AUTO_BACKUP, false));

        ListView albums = (ListView) settings.findViewById(R.id.backup_setting_listview);
        waitFor(() -> albums.getAdapter() != null);
        // One row per album folder, Camera first and Trip second.
        assertEquals(2, albums.getAdapter().getCount());
        TextView secondName = (TextView) albums.getAdapter().getView(1, null, albums).findViewById(R.id.album_select_name);
        assertEquals("Trip", secondName.getText().toString());
        // Clicking Trip's row changes its tick. After that, the album data rebuilt below lists
        // only Camera in the no-backup album list.
        albums.getAdapter().getView(1, null, albums).performClick();
        PhoneBackupDataInstance data = PhoneBackupDataInstance.getInstance();
        // The same three-step build the auto backup test uses, here with an empty default path.
        data.getAllPicData(app);
        data.distinguishBetweenIsBackup(null, "");
        data.acceptAlbumBackupData();
        assertEquals(1, data.getmNoBackupAlbumList().size());
        assertEquals("Camera", data.getmNoBackupAlbumList().get(0).getmFileName());

        settings.findViewById(R.id.backup_setting_change_path).performClick();
        assertEquals(ChangeDefaultBackupPathActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePathListsBothCardsAndSavesTheTickedOne() {
        // Registers through device search with the accessory attached, which gives two cards to
        // list.
        TestSupport.attachAccessory();
        SearchAndRegistHandlerInstance.getInstance().startDeviceSearch(app);
        waitFor(() -> SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() != null);
        // A stale stored choice, path "/gone" on disk 1, that matches no listed card.
        spUtils.putString(Constant.DEFAULT_BACKUP_PATH, "/gone");
        spUtils.putInt(Constant.DEFAULT_BACKUP_DISK, 1);

        ChangeDefaultBackupPathActivity screen = Robolectric.buildActivity(ChangeDefaultBackupPathActivity.class).setup().get();
        ListView volumes = (ListView) screen.findViewById(R.id.select_backup_path);
        waitFor(() -> volumes.getAdapter() != null);
        assertEquals(2, volumes.getAdapter().getCount());
        // Each row label pairs the storage kind with the card path and then opens a bracketed
        // part. Only this prefix is checked.
        assertTrue(rowText(volumes, 0).startsWith("Internal storage/card0 ("));
        assertTrue(rowText(volumes, 1).startsWith("External storage/card1 ("));

        // Saving with nothing ticked stores an empty path and disk 0, replacing the stale "/gone"
        // and 1.
        screen.findViewById(R.id.save_backup_path).performClick();
        assertEquals("", spUtils.getString(Constant.DEFAULT_BACKUP_PATH, null));
        assertEquals(0, spUtils.getInt(Constant.DEFAULT_BACKUP_DISK, -1));

        // performItemClick takes a view, a position and a row id. This ticks row 1, card1, which
        // is then saved as "/card1" on disk 1.
        volumes.performItemClick(null, 1, 1);
        screen.findViewById(R.id.save_backup_path).performClick();
        assertEquals("/card1", spUtils.getString(Constant.DEFAULT_BACKUP_PATH, null));
        assertEquals(1, spUtils.getInt(Constant.DEFAULT_BACKUP_DISK, -1));

        // A new screen must restore the tick from storage: row 1 selected, row 0 not.
        ChangeDefaultBackupPathActivity reopened = Robolectric.buildActivity(ChangeDefaultBackupPathActivity.class).setup().get();
        ListView ticked = (ListView) reopened.findViewById(R.id.select_backup_path);
        waitFor(() -> ticked.getAdapter() != null);
        assertFalse(((StorageCardInfoBean) ticked.getAdapter().getItem(0)).isSelect());
        assertTrue(((StorageCardInfoBean) ticked.getAdapter().getItem(1)).isSelect());

        // The device offline broadcast closes this screen too.
        app.sendBroadcast(new Intent("DEVICE_OFFLINE_NOTIFY"));
        waitFor(reopened::isFinishing);
    }

    @Test
    public void clearingRecordsDeletesOnlyTheDefaultPathsRecords() {
        BackupDataBaseManager database = DataBaseManager.getInstance().getmBackupDataBaseManager();
        // Three records, two under /card0 and one under /card1. Only the two /card0 records should
        // be removed.
        for (String path : new String[]{"/card0", "/card0", "/card1"}) {
            PhoneBackupInfo info = new PhoneBackupInfo();
            info.setDefaultpath(path);
            info.setSourcePath("/sdcard/DCIM/x.jpg");
            database.savePhoneBackupInfo(info);
        }
        spUtils.putString(Constant.DEFAULT_BACKUP_PATH, "/card0");
        BackupSettingActivity settings = Robolectric.buildActivity(BackupSettingActivity.class).setup().get();

        settings.findViewById(R.id.bacup_setting_clearrecord).performClick();
        // The clear button opens a dialog, and clicking its clear_backup_cache_title view confirms
        // the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_backup_cache_title).performClick();
        // The toast marks the end of the clear, so the database is read only after it appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(0, database.getPhoneBackupInfosFromPath("/card0").size());
        assertEquals(1, database.getPhoneBackupInfosFromPath("/card1").size());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The clear also sends ACTION_ALBUM_REFLASH, which the application shadow records among
        // its broadcast intents.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> MainFrameHandleInstance.ACTION_ALBUM_REFLASH.equals(intent.getAction())));
    }
}

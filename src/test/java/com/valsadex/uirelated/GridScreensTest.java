/*
 * Robolectric tests of the home grid's tiles and the pages they open: the photos tile, a card's
 * file list, the album backup page, contacts backup then restore, and video upload. Pages open
 * inside the home activity's content area. The helpers treat the last child of that area as the
 * page on top and compare adapter items through their string form.
 */
package com.valsadex.uirelated;

import static com.valsadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.FakeContactsProvider;
import com.valsadex.TestSupport;
import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.functionview.backupandrestore.AutoBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.functionview.filemanager.filelist.DeviceFileListView;
import com.valsadex.uirelated.functionview.filemanager.upload.UploadSelectTypeActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDevice(folder.newFolder("ustorage"));
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Uses String.valueOf on each item, so expected values are the items' toString text. A folder
     * shows with a trailing slash, as "music/".
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /**
     * Returns only once the handler holds a registered device, so each test starts from a
     * registered device.
     */
    private ComplexHomepageActivity home() {
        ComplexHomepageActivity home = Robolectric.buildActivity(ComplexHomepageActivity.class).setup().get();
        waitFor(() -> SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() != null);
        return home;
    }

    /**
     * The content area stacks pages, so its last child is the one opened most recently. The cast
     * fails at once if a different page is on top.
     */
    private static <T> T page(ComplexHomepageActivity home, Class<T> type) {
        RelativeLayout content = (RelativeLayout) home.findViewById(R.id.app_show_contentview);
        return type.cast(content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void photosTileListsTheCardsPhotosAndCardTwoOpensItsFolders() throws Exception {
        // card0 holds two images, one of them inside trip, plus a text file. card1 holds one
        // folder.
        TestSupport.attachAccessory();
        TestSupport.file(null, "card0/p1.jpg", "1");
        TestSupport.file(null, "card0/trip/p2.png", "2");
        TestSupport.file(null, "card0/trip/notes.txt", "n");
        TestSupport.file(null, "card1/music/song.mp3", "s");
        ComplexHomepageActivity home = home();
        // CARD reaches 2 only once both cards are online.
        waitFor(() -> com.filemanagersdk.utils.Constants.CARD == 2);

        ((GridView) home.findViewById(R.id.complex_homepage_function_gridview)).performItemClick(null, 0, 0);
        assertEquals(List.of("p1.jpg", "p2.png"), items(page(home, DeviceFileListView.class).getAdapter()));
        home.onBackPressed();

        // The card2 tile opens card1 at its root, where only the folder shows.
        home.findViewById(R.id.storage_card2).performClick();
        DeviceFileListView files = page(home, DeviceFileListView.class);
        assertEquals(List.of("music/"), items(files.getAdapter()));
        files.performItemClick(null, 0, 0);
        assertEquals(List.of("song.mp3"), items(files.getAdapter()));
        // Back moves the same list view up one folder instead of closing it.
        home.onBackPressed();
        assertEquals(List.of("music/"), items(files.getAdapter()));
    }

    @Test
    public void albumPageShowsBackedUpCountsAndOpensTheSettings() throws Exception {
        File photo = TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "a");
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/b.jpg", "b");
        TestSupport.file(Environment.DIRECTORY_PICTURES, "Trip/t.jpg", "t");
        ComplexHomepageActivity home = home();
        TestSupport.registerVirtualDisk();
        // One record for a.jpg under /card0 makes Camera read 1 of its 2 photos, while Trip reads
        // 0 of 1.
        PhoneBackupInfo record = new PhoneBackupInfo();
        record.setDefaultpath("/card0");
        record.setSourcePath(photo.getAbsolutePath());
        DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(record);

        ((GridView) home.findViewById(R.id.complex_homepage_function_gridview)).performItemClick(null, 4, 4);
        ListView albums = (ListView) home.findViewById(R.id.album_page_listview);
        waitFor(() -> albums.getAdapter() != null);
        assertEquals(List.of("Camera  Backed up 1 / 2", "Trip  Backed up 0 / 1"), items(albums.getAdapter()));

        home.findViewById(R.id.album_page_setting).performClick();
        assertEquals(BackupSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsBackedUpThenRestoredBringBackWhatThePhoneLacks() {
        TestSupport.registerVirtualDisk();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.add("Ann", "111");
        contacts.add("Bob", "222");
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class,
                AutoBackupActivity.newIntent(app, AutoBackupActivity.MODE_CONTACTS_BACKUP)).setup().get();
        waitFor(() -> "Finish".equals(((TextView) backup.findViewById(R.id.progress_bottom_btn)).getText().toString()));
        // Removes Bob from the phone: his name row, his phone owner and his phone entry.
        contacts.names.remove(2L);
        contacts.phoneOwners.remove(1);
        contacts.phones.remove(1);

        AutoBackupActivity restore = Robolectric.buildActivity(AutoBackupActivity.class,
                AutoBackupActivity.newIntent(app, AutoBackupActivity.MODE_CONTACTS_RESTORE)).setup().get();

        TextView status = (TextView) restore.findViewById(R.id.progress_contacts_status);
        // Restore adds only what the phone lacks. Only Bob is restored, so the count is 1, Ann is
        // not duplicated, and Bob comes after Ann in both lists.
        waitFor(() -> status.getText().toString().startsWith("Restored"));
        assertEquals("Restored Contacts   1", status.getText().toString());
        assertEquals(List.of("Ann", "Bob"), new ArrayList<>(contacts.names.values()));
        assertEquals(List.of("111", "222"), contacts.phones);
    }

    @Test
    public void pickingAVideoUploadsItIntoTheCardsRoot() throws Exception {
        TestSupport.registerVirtualDisk();
        TestSupport.file(Environment.DIRECTORY_MOVIES, "clip.mp4", "video");
        UploadSelectTypeActivity upload = Robolectric.buildActivity(UploadSelectTypeActivity.class).setup().get();
        ListView list = (ListView) upload.findViewById(R.id.upload_select_listview);

        // Row 1 picks the video type and swaps the list to the phone's videos. Row 0 of that list,
        // clip.mp4, is then uploaded.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("clip.mp4"), items(list.getAdapter()));
        list.performItemClick(null, 0, 0);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The upload lands at card0's root with its bytes unchanged.
        assertEquals("video", TestSupport.read(new File(TestSupport.deviceRoot, "card0/clip.mp4")));
    }
}

/*
 * Robolectric tests of AutoBackupActivity, which copies the phone's videos, music, documents,
 * albums and contacts onto the storage device and shows one status row per kind above a bottom
 * button. Each test builds phone files and contacts through TestSupport and FakeContactsProvider,
 * starts the screen in one mode through newIntent, then polls view texts with waitFor. Afterwards
 * it checks what was left under TestSupport.deviceRoot. The bottom button reads "Finish" once a
 * run has ended, and a click on it during a run cancels that run.
 */
package com.valsadex.uirelated;

import static com.valsadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.valsadex.FakeContactsProvider;
import com.valsadex.TestSupport;
import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.functionview.backupandrestore.AutoBackupActivity;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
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

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private FakeContactsProvider contacts;
    /**
     * Status views in screen order: video, audio, document, album, contacts. Tests loop over them
     * to check every row at once.
     */
    private static final int[] ROW_STATUS = {R.id.progress_video_status, R.id.progress_audio_status,
            R.id.progress_doc_status, R.id.progress_album_status, R.id.progress_contacts_status};

    /**
     * Gives each test its own device folder and registers the virtual disk before any screen
     * starts. It also installs FakeContactsProvider under the real contacts authority, so the
     * screen's contact queries reach it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshDevice(folder.newFolder("ustorage"));
        app = RuntimeEnvironment.getApplication();
        TestSupport.registerVirtualDisk();
        contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * setup() drives the activity through create, start and resume, so any work the screen begins
     * on start is already under way when this returns.
     */
    private AutoBackupActivity start(int mode) {
        return Robolectric.buildActivity(AutoBackupActivity.class, AutoBackupActivity.newIntent(app, mode)).setup().get();
    }

    private static String text(AutoBackupActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Where a contacts backup lands: the contacts backup path for card0, joined with the contacts
     * file name and resolved against the device's root folder.
     */
    private File deviceVcf() {
        return new File(TestSupport.deviceRoot, AppPathInfo.getContactsBackupPath("card0") + "/" + ContactsBackupPathInstance.getContactsFileName());
    }

    /**
     * The application shadow grants both permissions, so later permission checks pass without a
     * request.
     */
    private void grantContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Test
    public void everyKindReachesTheDeviceAndTheScreenFinishes() throws Exception {
        // Every kind is present at once: one file in each media folder, two album folders
        // (DCIM/Camera and Pictures/Trip) and three contacts.
        TestSupport.file(Environment.DIRECTORY_MOVIES, "clip.mp4", "video");
        TestSupport.file(Environment.DIRECTORY_MUSIC, "song.mp3", "music");
        TestSupport.file(Environment.DIRECTORY_DOCUMENTS, "report.pdf", "pdf");
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "photo");
        TestSupport.file(Environment.DIRECTORY_PICTURES, "Trip/t.jpg", "trip");
        contacts.add("Ann", "111");
        contacts.add("Bob", "222");
        contacts.add("Cid", "333");
        grantContacts();

        AutoBackupActivity screen = start(AutoBackupActivity.MODE_AUTO_BACKUP);

        waitFor(() -> "Finish".equals(text(screen, R.id.progress_bottom_btn)) && text(screen, R.id.progress_contacts_status).startsWith("Backed up"));
        for (int row : ROW_STATUS) {
            assertTrue(text(screen, row), text(screen, row).startsWith("Backed up"));
        }
        // Media files land under the phone backup path in one folder per kind: Videos, Music,
        // Documents. An album photo goes into a folder named after its album alone, so
        // DCIM/Camera/a.jpg becomes Camera/a.jpg.
        String phoneDir = AppPathInfo.getPhoneBackupPath("card0") + "/";
        for (String path : new String[]{"Videos/clip.mp4", "Music/song.mp3", "Documents/report.pdf", "Camera/a.jpg", "Trip/t.jpg"}) {
            assertTrue(path, new File(TestSupport.deviceRoot, phoneDir + path).isFile());
        }
        String vcf = TestSupport.read(deviceVcf());
        // The vCard holds each contact as FN and TEL lines; for example, Cid's number appears as
        // TEL:333.
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("FN:Bob") && vcf.contains("TEL:333"));
    }

    @Test
    public void withNoBackupPathTheAlbumRowFinishesAndTheScreenEnds() throws Exception {
        // An empty default backup path. The album row still ends as "Backed up", but no a.jpg is
        // written anywhere on the device and no backup record is stored for the empty path.
        new SpUtils(app).putString(Constant.DEFAULT_BACKUP_PATH, "");
        grantContacts();
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "photo");

        AutoBackupActivity screen = start(AutoBackupActivity.MODE_AUTO_BACKUP);

        waitFor(() -> "Finish".equals(text(screen, R.id.progress_bottom_btn)));
        assertTrue(text(screen, R.id.progress_album_status).startsWith("Backed up"));
        // Files.walk covers the whole device tree. The try-with-resources closes the stream, which
        // keeps directory handles open while it is in use.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(TestSupport.deviceRoot.toPath())) {
            assertFalse(files.anyMatch(path -> path.endsWith("a.jpg")));
        }
        assertTrue(DataBaseManager.getInstance().getmBackupDataBaseManager().getPhoneBackupInfosFromPath("").isEmpty());
    }

    @Test
    public void contactsMergeWithTheEarlierFileAndNeedThePermission() throws Exception {
        contacts.add("Ann", "111");
        contacts.add("Bob", "222");
        AutoBackupActivity refused = start(AutoBackupActivity.MODE_CONTACTS_BACKUP);
        // Delivers the answer to the screen's permission request directly. A grant result of -1 is
        // PackageManager.PERMISSION_DENIED, so the run must end with no file written.
        refused.onRequestPermissionsResult(120, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        waitFor(() -> "Finish".equals(text(refused, R.id.progress_bottom_btn)));
        assertFalse(deviceVcf().exists());

        // Seeds an earlier backup holding Bob and Cid while the phone holds Ann and Bob. A merge
        // should give three cards, with Bob only once.
        deviceVcf().getParentFile().mkdirs();
        // The absolute path is cut down to its part below TestSupport.deviceRoot before being
        // passed with a null folder.
        TestSupport.file(null, deviceVcf().getAbsolutePath().substring(TestSupport.deviceRoot.getAbsolutePath().length()),
                "BEGIN:VCARD\nVERSION:3.0\nFN:Bob\nTEL:222\nEND:VCARD\nBEGIN:VCARD\nVERSION:3.0\nFN:Cid\nTEL:333\nEND:VCARD\n");
        grantContacts();
        AutoBackupActivity screen = start(AutoBackupActivity.MODE_CONTACTS_BACKUP);

        waitFor(() -> "Finish".equals(text(screen, R.id.progress_bottom_btn)));
        String vcf = TestSupport.read(deviceVcf());
        // Counts cards by splitting on the header. The text starts with a header, so the first
        // piece is empty: three headers give four pieces, and 4 - 1 = 3.
        assertEquals(3, vcf.split("BEGIN:VCARD").length - 1);
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("FN:Bob") && vcf.contains("FN:Cid"));

        // Without an earlier file on the device, nothing of the last run's file is merged in.
        assertTrue(deviceVcf().delete());
        // The phone still holds only Ann and Bob, so the new file can contain only those two.
        AutoBackupActivity again = start(AutoBackupActivity.MODE_CONTACTS_BACKUP);
        waitFor(() -> "Finish".equals(text(again, R.id.progress_bottom_btn)));
        assertFalse(TestSupport.read(deviceVcf()).contains("FN:Cid"));
    }

    @Test
    public void cancelWhileRunningFinishesEveryRowAndStartsNoNextStage() throws Exception {
        // The video is a pipe: its copy waits until the test writes to it.
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "live.mp4");
        video.getParentFile().mkdirs();
        // mkfifo runs as a host process, so this test needs a system with that command. The
        // exit-code check stops the test if no pipe was made.
        assertEquals(0, new ProcessBuilder("mkfifo", video.getAbsolutePath()).start().waitFor());
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "photo");
        grantContacts();
        contacts.add("Ann", "111");
        AutoBackupActivity screen = start(AutoBackupActivity.MODE_AUTO_BACKUP);

        // The video copy is still waiting on the pipe, so this click cancels a run in progress.
        screen.findViewById(R.id.progress_bottom_btn).performClick();
        // Opening a FIFO for writing blocks until a reader opens it, so this returns only once the
        // copy has started reading. The five bytes then let that copy complete.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("video".getBytes());
        }

        // After the cancel, every row reads "Finish" instead of a backed-up count.
        for (int row : ROW_STATUS) {
            assertEquals("Finish", text(screen, row));
        }
        // Gives background work time to end before the device tree is checked.
        Thread.sleep(500);
        waitFor(() -> true);
        // The copy that was under way at the cancel completes. The album and contacts stages after
        // it never start, so there is no Camera folder and no vCard.
        assertTrue(new File(TestSupport.deviceRoot, AppPathInfo.getPhoneBackupPath("card0") + "/Videos/live.mp4").isFile());
        assertFalse(new File(TestSupport.deviceRoot, AppPathInfo.getPhoneBackupPath("card0") + "/Camera").exists());
        assertFalse(deviceVcf().exists());

        // A device album list that arrives after the cancel starts no album upload.
        PhoneBackupDataInstance data = PhoneBackupDataInstance.getInstance();
        // Builds the album list with the same three-step sequence the settings test uses: all
        // pictures, split by backup state against /card0, then accepted. It then hands the list to
        // AutoBackupInstance as a device listing that finished after the cancel.
        data.getAllPicData(app);
        data.distinguishBetweenIsBackup(null, "/card0");
        data.acceptAlbumBackupData();
        AutoBackupInstance.getInstance().acceptAlbumListFinish(AppPathInfo.getPhoneBackupPath("card0"));
        Thread.sleep(300);
        assertFalse(new File(TestSupport.deviceRoot, AppPathInfo.getPhoneBackupPath("card0") + "/Camera").exists());
        // This second click, on a button that now reads Finish, closes the screen.
        screen.findViewById(R.id.progress_bottom_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSmallDeviceShowsTheCapacityDialogOnceAndOfflineClosesTheScreen() throws Exception {
        // The capacity is a byte count, as the home page test shows with "/1000 B". Each file
        // below is five bytes, more than 4, yet only one GeneralDialog may appear during the whole
        // run.
        System.setProperty("ustorage.capacity", "4");
        TestSupport.file(Environment.DIRECTORY_MOVIES, "clip.mp4", "video");
        TestSupport.file(Environment.DIRECTORY_MUSIC, "song.mp3", "music");
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "photo");
        AutoBackupActivity screen = start(AutoBackupActivity.MODE_AUTO_BACKUP);

        waitFor(() -> text(screen, R.id.progress_audio_status).startsWith("Backed up"));
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GeneralDialog).count());

        // The device offline broadcast closes the screen.
        app.sendBroadcast(new Intent("DEVICE_OFFLINE_NOTIFY"));
        waitFor(screen::isFinishing);
    }

    @Test
    public void aRegisteringDeviceOpensTheAutoBackupWhenItIsOn() throws Exception {
        // setUp already registered a disk while auto backup was off. Here a fresh device is
        // registered with the setting on, and that registration must start the screen.
        TestSupport.freshDevice(folder.newFolder("other"));
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, true);
        TestSupport.registerVirtualDisk();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoBackupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AutoBackupActivity.MODE_AUTO_BACKUP, started.getIntExtra(AutoBackupActivity.EXTRA_MODE, -1));
        assertTrue(started.getBooleanExtra(AutoBackupActivity.EXTRA_IS_AUTO, false));
    }

    @Test
    public void lowBatteryCancelsWhenTheSettingIsOn() {
        // With LOW_ELECTRIC stored, ACTION_BATTERY_LOW during a run ends it. The row then reads
        // "Finish", the same text a manual cancel leaves.
        new SpUtils(app).putBoolean(Constant.LOW_ELECTRIC, true);
        AutoBackupActivity screen = start(AutoBackupActivity.MODE_CONTACTS_BACKUP);
        waitFor(() -> text(screen, R.id.progress_contacts_status).startsWith("Backing up"));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        waitFor(() -> "Finish".equals(text(screen, R.id.progress_contacts_status)));
    }
}

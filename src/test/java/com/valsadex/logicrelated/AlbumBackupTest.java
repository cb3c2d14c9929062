/*
 * Robolectric tests that back up the phone's picture albums onto a folder that plays the storage
 * device, then check the copied files, the backup records and the reported callbacks. setUp seeds
 * three pictures in two albums, loads them, and splits them into backed-up and pending for device
 * path /card0. Each test starts the album chain, or one album's upload, with a Recorder that turns
 * every callback into a string. The test then polls those strings with waitFor before it asserts.
 * The cases cover a full run, device type 1, too little space, a missing target folder, an empty
 * album and cancelling.
 */
package com.valsadex.logicrelated;

import static com.valsadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.valsadex.TestSupport;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.IFileNodeListUpload;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies the Application and the Environment directories that setUp
 * writes the pictures into.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupTest {
    /**
     * Each test gets its own folder, which setUp passes to freshDevice as the device's storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PhoneBackupDataInstance data;
    private final Recorder recorder = new Recorder();

    /** Listens to both the album chain and a single album's transfer. */
    private static class Recorder implements PhoneBackupUploadInstance.IAlbumBackupFinish, IFileNodeListUpload {
        /**
         * Strings are "all done", "begin exists=…", "album s/e[ cancelled]", "capacity" and
         * "progress"; tests match them exactly.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Volatile because the test thread sets it while updataBackupProcess reads it from
         * whichever thread reports progress.
         */
        volatile boolean cancelOnProgress;

        @Override
        public void albumBackupFinish() {
            events.add("all done");
        }

        @Override
        public void backupUploadBegin(boolean albumIsExist, FileNode fileNode) {
            events.add("begin exists=" + albumIsExist);
        }

        @Override
        public void albumBackupFinish(int successfulNum, int errorNum, boolean isCancel) {
            // For example, 2 uploaded and 0 failed gives "album 2/0", and a cancel before any
            // upload gives "album 0/0 cancelled".
            events.add("album " + successfulNum + "/" + errorNum + (isCancel ? " cancelled" : ""));
        }

        @Override
        public void disketteCapacity() {
            events.add("capacity");
        }

        @Override
        public void updataBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode) {
            if (cancelOnProgress) {
                // Cleared before cancelling so that only the first progress report cancels, not
                // the ones that follow.
                cancelOnProgress = false;
                PhoneBackupUploadInstance.getInstance().cancelBackup();
            }
            events.add("progress");
        }

        boolean has(String event) {
            synchronized (events) {
                return events.contains(event);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDevice(folder.newFolder("ustorage"));
        app = RuntimeEnvironment.getApplication();
        TestSupport.registerVirtualDisk();
        // The three pictures hold 3, 4 and 2 bytes, 9 in all. The capacity test counts on that
        // total.
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "aaa");
        TestSupport.file(Environment.DIRECTORY_DCIM, "Camera/b.jpg", "bbbb");
        TestSupport.file(Environment.DIRECTORY_PICTURES, "Screenshots/s.png", "ss");
        data = PhoneBackupDataInstance.getInstance();
        data.getAllPicData(app);
        // This must run before acceptAlbumBackupData, which groups the pending pictures into
        // albums. The tests expect index 0 to be Camera (2 files) and index 1 to be Screenshots (1
        // file).
        data.distinguishBetweenIsBackup(null, "/card0");
        data.acceptAlbumBackupData();
    }

    private File onDevice(String path) {
        return new File(TestSupport.deviceRoot, path);
    }

    private void backupAlbum(FileNode album, String backupDir) {
        PhoneBackupTransferInstanse.getInstance().startBackupUpload(recorder, true, new SpUtils(app), album, backupDir);
    }

    @Test
    public void pendingAlbumsGoToTheDeviceAndAreRecorded() throws Exception {
        assertEquals(2, data.getmNoBackupAlbumList().size());
        new PhoneBackupDeviceAlbumDataHandler(app, new PhoneBackupDeviceAlbumDataHandler.IAcceptAlbumListFinish() {
            @Override
            public void acceptAlbumListFinish(String phoneBackupPath) {
                // The chain starts only after the album list is accepted, and it writes to the
                // path the handler reports.
                PhoneBackupUploadInstance.getInstance().startBackupAction(recorder, phoneBackupPath, new SpUtils(app));
            }

            @Override
            public void acceptAlbumListError() {
                recorder.events.add("error");
            }
        }).startAcceptAlbumData();

        waitFor(() -> recorder.has("all done"));
        // In this test, backups land under the phone backup folder for card0, keeping each album's
        // folder name.
        String phoneDir = AppPathInfo.getPhoneBackupPath("card0");
        assertEquals("aaa", TestSupport.read(onDevice(phoneDir + "/Camera/a.jpg")));
        assertEquals("bbbb", TestSupport.read(onDevice(phoneDir + "/Camera/b.jpg")));
        assertEquals("ss", TestSupport.read(onDevice(phoneDir + "/Screenshots/s.png")));
        assertEquals(3, DataBaseManager.getInstance().getmBackupDataBaseManager().getPhoneBackupInfosFromPath("/card0").size());
        assertEquals(3, data.getmHasBackupData().size());
        assertTrue(data.getmNoBackupData().isEmpty());
        assertTrue(recorder.has("progress"));
        // This pause gives a second "all done" time to arrive, so the count below can catch a
        // duplicate finish.
        Thread.sleep(200);
        assertEquals(1, recorder.events.stream().filter("all done"::equals).count());

        // The records now mark every picture of that path as backed up, and no other path's.
        data.distinguishBetweenIsBackup(null, "/card0");
        assertTrue(data.getmNoBackupData().isEmpty());
        // /card1 has no records, so all three pictures count as pending there.
        data.distinguishBetweenIsBackup(null, "/card1");
        assertEquals(3, data.getmNoBackupData().size());
    }

    @Test
    public void otherDeviceTypeLooksUpCreatesThenUploadsOverWebDav() throws Exception {
        // Type 1 is the accessory device type. The test expects that device's uploads to check,
        // create and write the album folder with the WebDAV tasks.
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        backupAlbum(data.getmNoBackupAlbumList().get(0), "/card0");
        waitFor(() -> recorder.has("album 2/0"));
        // Camera did not exist on card0 yet, so the album reports that it had to be created.
        assertTrue(recorder.has("begin exists=false"));
        assertEquals("bbbb", TestSupport.read(onDevice("card0/Camera/b.jpg")));

        // Making Screenshots beforehand should make the second album report that the folder
        // exists.
        onDevice("card0/Screenshots").mkdirs();
        backupAlbum(data.getmNoBackupAlbumList().get(1), "/card0");
        waitFor(() -> recorder.has("album 1/0"));
        assertTrue(recorder.has("begin exists=true"));
        assertEquals("ss", TestSupport.read(onDevice("card0/Screenshots/s.png")));
    }

    @Test
    public void tooLittleSpaceOrNoFolderCopiesNothing() throws Exception {
        // The card now reports 7 bytes, and nothing is used yet, so 7 bytes are free. The 9
        // pending bytes do not fit, so the backup should report capacity and copy nothing.
        System.setProperty("ustorage.capacity", "7");
        PhoneBackupUploadInstance.getInstance().startBackupAction(recorder, "/card0", new SpUtils(app));
        waitFor(() -> recorder.has("capacity"));
        assertFalse(onDevice("card0/Camera").exists());

        System.clearProperty("ustorage.capacity");
        // /card0/missing was never created. Both Camera files are expected to fail (0/2), and the
        // folder must not be made.
        backupAlbum(data.getmNoBackupAlbumList().get(0), "/card0/missing");
        waitFor(() -> recorder.has("album 0/2"));
        assertFalse(onDevice("card0/missing").exists());

        // After the shortage the album backup starts again.
        PhoneBackupUploadInstance.getInstance().startBackupAction(recorder, "/card0", new SpUtils(app));
        waitFor(() -> recorder.has("all done"));
        assertEquals("aaa", TestSupport.read(onDevice("card0/Camera/a.jpg")));
    }

    @Test
    public void anEmptyAlbumOrACancelBeforeTheUploadsStartsNoUpload() throws Exception {
        // With no pending pictures, the upload should finish at once as 0/0 and never report a
        // begin.
        FileNode empty = new FileNode("Empty", "/sdcard/Empty", "0", "");
        empty.setmNoBackupList(new ArrayList<>());
        backupAlbum(empty, "/card0");
        waitFor(() -> recorder.has("album 0/0"));

        backupAlbum(data.getmNoBackupAlbumList().get(0), "/card0");
        // The cancel comes right after the start, before any upload begins.
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
        waitFor(() -> recorder.has("album 0/0 cancelled"));
        // This pause gives any late upload time to show up before the checks that nothing was
        // written.
        Thread.sleep(300);
        assertFalse(onDevice("card0/Empty").exists());
        assertFalse(onDevice("card0/Camera/a.jpg").exists());
        assertFalse(recorder.events.stream().anyMatch(event -> event.startsWith("begin")));
    }

    @Test
    public void cancelStopsAfterTheRunningFileAndReportsIt() throws Exception {
        // The cancel fires on the first progress report. One Camera file should finish and
        // Screenshots should never start, yet "all done" must still arrive.
        recorder.cancelOnProgress = true;
        PhoneBackupUploadInstance.getInstance().startBackupAction(recorder, "/card0", new SpUtils(app));

        waitFor(() -> recorder.has("all done"));
        String[] copied = onDevice("card0/Camera").list();
        assertEquals(1, copied.length);
        assertFalse(onDevice("card0/Screenshots").exists());
    }
}

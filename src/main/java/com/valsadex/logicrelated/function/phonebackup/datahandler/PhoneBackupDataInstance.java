/*
 * Keeps the phone's pictures in one shared instance and derives two views of them. getAllPicData
 * fills the full list, distinguishBetweenIsBackup splits it by whether a backup record names each
 * picture's path, and acceptAlbumBackupData groups the pending part by folder. Each step reads the
 * list the step before it wrote, so they must run in that order. Each step builds new lists and
 * then replaces the field, so a list that a getter returned earlier keeps its old contents. Before
 * any call, every list is empty.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone's pictures (album = the picture's folder), split into backed up and pending by the
 * backup records of a path, and the pending ones grouped into the albums to back up.
 */
public class PhoneBackupDataInstance {
    /**
     * Created eagerly with the class; every caller shares these lists.
     */
    private static final PhoneBackupDataInstance instance = new PhoneBackupDataInstance();

    private List<FileNode> mAllBackupData = new ArrayList<>();
    private List<FileNode> mHasBackupData = new ArrayList<>();
    private List<FileNode> mNoBackupData = new ArrayList<>();
    /**
     * Album nodes, each holding its own pending pictures in mNoBackupList.
     */
    private LinkedList<FileNode> mNoBackupAlbumList = new LinkedList<>();

    public static PhoneBackupDataInstance getInstance() {
        return instance;
    }

    /** A phone file as a FileNode: name, path, size and time. */
    public static FileNode toFileNode(File file) {
        // The absolute path goes into mFileDevPath, which distinguishBetweenIsBackup compares with
        // the records' source paths; the byte length becomes a decimal string, e.g. 2048 bytes
        // gives "2048".
        return new FileNode(file.getName(), file.getAbsolutePath(), String.valueOf(file.length()), UtilTools.getFormatTime(file.lastModified()));
    }

    public void getAllPicData(Context context) {
        List<FileNode> pictures = new ArrayList<>();
        for (File file : UtilTools.getPhoneFiles(0)) {
            pictures.add(toFileNode(file));
        }
        mAllBackupData = pictures;
    }

    /** @param records the backup records of defaultPath; null reads them from the database */
    public void distinguishBetweenIsBackup(List<PhoneBackupInfo> records, String defaultPath) {
        if (records == null) {
            // Only a null list triggers the database read; an empty list counts as no records, so
            // every picture ends up pending.
            records = DataBaseManager.getInstance().getmBackupDataBaseManager().getPhoneBackupInfosFromPath(defaultPath);
        }
        // The set makes each lookup constant time and collapses duplicate records of one path.
        Set<String> backedUp = new HashSet<>();
        for (PhoneBackupInfo record : records) {
            backedUp.add(record.getSourcePath());
        }
        List<FileNode> hasBackupData = new ArrayList<>();
        List<FileNode> noBackupData = new ArrayList<>();
        // Exact string match on the absolute path: a record that spells the same file differently
        // does not count as backed up.
        for (FileNode fileNode : mAllBackupData) {
            (backedUp.contains(fileNode.getmFileDevPath()) ? hasBackupData : noBackupData).add(fileNode);
        }
        mHasBackupData = hasBackupData;
        mNoBackupData = noBackupData;
    }

    /** Groups the pending pictures into album FileNodes, of the albums the settings leave selected. */
    public void acceptAlbumBackupData() {
        SpUtils spUtils = new SpUtils(WDApplication.getInstance());
        Map<String, FileNode> albums = new LinkedHashMap<>();
        for (FileNode fileNode : mNoBackupData) {
            File folder = new File(fileNode.getmFileDevPath()).getParentFile();
            // A folder with no stored choice defaults to selected; only an explicit false drops
            // its pictures.
            if (!spUtils.getBoolean(Constant.ALBUM_SELECT + folder.getName(), true)) {
                continue;
            }
            // Albums are keyed by the folder's name alone, not its path; the first picture of a
            // name creates the album.
            FileNode album = albums.get(folder.getName());
            if (album == null) {
                // The album node's size is "0", its path is the folder's absolute path and its
                // time is the folder's own modification time.
                album = new FileNode(folder.getName(), folder.getAbsolutePath(), "0", UtilTools.getFormatTime(folder.lastModified()));
                album.setmNoBackupList(new ArrayList<>());
                albums.put(folder.getName(), album);
            }
            album.getmNoBackupList().add(fileNode);
        }
        // LinkedHashMap keeps albums in the order their first pending picture appeared in
        // mNoBackupData.
        mNoBackupAlbumList = new LinkedList<>(albums.values());
    }

    public List<FileNode> getmAllBackupData() {
        return mAllBackupData;
    }

    public List<FileNode> getmHasBackupData() {
        return mHasBackupData;
    }

    public List<FileNode> getmNoBackupData() {
        return mNoBackupData;
    }

    public LinkedList<FileNode> getmNoBackupAlbumList() {
        return mNoBackupAlbumList;
    }
}

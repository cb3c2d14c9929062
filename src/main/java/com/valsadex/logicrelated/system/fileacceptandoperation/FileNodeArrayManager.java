/*
 * Builds the album list for the phone's pictures: it refreshes the shared PhoneBackupDataInstance,
 * splits its pictures by the default path's backup records, and then counts, per folder, all
 * pictures and the backed-up ones.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FileNodeArrayManager {
    /** The phone's albums, each with its photo count and how many are backed up to the default path. */
    public LinkedList<AlbumCamera> getAllPhotoAlbum(SpUtils spUtils) {
        PhoneBackupDataInstance data = PhoneBackupDataInstance.getInstance();
        data.getAllPicData(WDApplication.getInstance());
        // Passing null makes the split read that path's backup records from the database; an unset
        // path gives the empty string.
        data.distinguishBetweenIsBackup(null, spUtils.getString(Constant.DEFAULT_BACKUP_PATH, ""));
        List<FileNode> hasBackupData = data.getmHasBackupData();
        Map<String, AlbumCamera> albums = new LinkedHashMap<>();
        for (FileNode fileNode : data.getmAllBackupData()) {
            // Albums are keyed by the parent folder's name, and LinkedHashMap keeps them in the
            // order their first picture appears.
            String name = new File(fileNode.getmFileDevPath()).getParentFile().getName();
            AlbumCamera album = albums.get(name);
            if (album == null) {
                album = new AlbumCamera(name);
                albums.put(name, album);
            }
            // FileNode does not override equals, so contains matches by identity; this works
            // because distinguishBetweenIsBackup fills mHasBackupData with the same node objects
            // as mAllBackupData.
            album.addPhoto(hasBackupData.contains(fileNode));
        }
        return new LinkedList<>(albums.values());
    }
}

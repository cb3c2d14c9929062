/*
 * Shows files from the current card in a ListView, in one of two modes fixed at construction. In
 * folder mode, open lists one directory; tapping a folder opens it in place, and back walks up
 * until the root. In a kind mode, open walks the whole tree from the root through collectKind and
 * keeps only files whose UtilTools.getFileKind equals the type, giving a flat list. Both modes
 * rebuild mFiles and the adapter on every open, and each row matches mFiles by position.
 */
package com.valsadex.uirelated.functionview.filemanager.filelist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbFileInfo;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The current card's files of one kind (0 photos, 1 videos, 2 audio, 3 documents, found through
 * the whole card), or for 4 the card's folders and files, a folder opening in place.
 */
public class DeviceFileListView extends ListView implements AdapterView.OnItemClickListener {
    public static final int TYPE_FOLDERS = 4;

    private final int mType;
    private final String mRootPath;
    private String mCurrentPath;
    private final List<UsbFileInfo> mFiles = new ArrayList<>();

    public DeviceFileListView(Context context, int type) {
        super(context);
        mType = type;
        // The root is fixed here, and back stops when the current path equals it.
        mRootPath = "/card" + DataContants.ACCEPT_ROOTDIR_CURRENT_MODE;
        setOnItemClickListener(this);
        open(mRootPath);
    }

    private void open(String path) {
        mCurrentPath = path;
        mFiles.clear();
        if (mType == TYPE_FOLDERS) {
            List<UsbFileInfo> files = UStorageDeviceCommandAPI.getInstance().listFiles(path);
            if (files != null) {
                mFiles.addAll(files);
            }
        } else {
            collectKind(path);
        }
        List<String> names = new ArrayList<>();
        for (UsbFileInfo file : mFiles) {
            // Folders get a trailing slash so they stand apart from files; a folder DCIM shows as
            // "DCIM/".
            names.add(file.isDir ? file.name + "/" : file.name);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private void collectKind(String path) {
        List<UsbFileInfo> files = UStorageDeviceCommandAPI.getInstance().listFiles(path);
        // A null listing counts as empty, so a folder that cannot be listed adds nothing.
        if (files == null) {
            return;
        }
        for (UsbFileInfo file : files) {
            if (file.isDir) {
                // Recursion enters every subfolder, so a kind list covers the whole card below the
                // root.
                collectKind(file.path);
            } else if (UtilTools.getFileKind(file.name) == mType) {
                mFiles.add(file);
            }
        }
    }

    /** Opens the parent folder; false at the card's root. */
    public boolean back() {
        if (mCurrentPath.equals(mRootPath)) {
            return false;
        }
        // Cuts the path at its last slash, so "<root>/DCIM/Camera" opens "<root>/DCIM".
        open(mCurrentPath.substring(0, mCurrentPath.lastIndexOf('/')));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UsbFileInfo file = mFiles.get(position);
        // Taps on files do nothing; a kind list holds no folders, so taps there never change the
        // list.
        if (file.isDir) {
            open(file.path);
        }
    }
}

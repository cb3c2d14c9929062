/*
 * A page for the home activity's content area. It lists each phone album as one text row with
 * backed-up and total counts, and has buttons for backup settings and for starting a backup.
 * reload builds the rows on a pool thread from FileNodeArrayManager.getAllPhotoAlbum, then swaps
 * in a new ArrayAdapter on the main thread through mHandler. The constructor loads nothing, so
 * rows appear only after reload is called.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupSettingActivity;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/** The phone's albums with how many of their photos are backed up, the settings and the backup start. */
public class AlbumBackupPage extends LinearLayout implements View.OnClickListener {
    private final ListView mListView;
    /**
     * Bound to the main looper, so the adapter is set on the UI thread whichever pool thread
     * builds the rows.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AlbumBackupPage(Context context) {
        super(context);
        inflate(context, R.layout.page_album_backup, this);
        mListView = findViewById(R.id.album_page_listview);
        findViewById(R.id.album_page_setting).setOnClickListener(this);
        findViewById(R.id.album_page_backup).setOnClickListener(this);
    }

    /** Reads the albums off the main thread, then shows them. */
    public void reload() {
        ThreadManager.getThreadPollProxy().execute(() -> {
            List<String> rows = new ArrayList<>();
            for (AlbumCamera album : new FileNodeArrayManager().getAllPhotoAlbum(new SpUtils(getContext()))) {
                // Each row is the album name, two spaces, then Album_Backup_Count filled with the
                // backed-up count and then the total; an album with 3 of 10 photos backed up gets
                // that string for 3 and 10.
                rows.add(album.getName() + "  " + getContext().getString(R.string.Album_Backup_Count, album.getBackupCount(), album.getCount()));
            }
            mHandler.post(() -> mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows)));
        });
    }

    @Override
    public void onClick(View v) {
        // Any other click can only come from the backup button, the one other view with this
        // listener; the backup screen is then started as a user action (isAuto false).
        if (v.getId() == R.id.album_page_setting) {
            getContext().startActivity(new Intent(getContext(), BackupSettingActivity.class));
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(getContext(), false);
        }
    }
}

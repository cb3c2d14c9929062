/*
 * Shows the camera-backup settings screen: two switches stored as booleans through SpUtils, rows
 * that open the backup-path screen or the clear-records dialog, and a list of albums. onCreate
 * binds the views, then fills the texts and switch states and starts loading albums, and only then
 * attaches listeners. Albums are read on a worker thread into allPhotoAlbum. The thread posts
 * GET_ALL_ALBUM_FINISH to mHandler, which hides the loading view and installs an
 * AlbumSetectAdapter over that list. The switches and the clickable rows all end in onClick, which
 * writes preferences, opens other screens or closes the activity.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.LinkedList;

public class BackupSettingActivity extends AppCompatActivity implements View.OnClickListener{

    protected TextView mTitle;
    protected ImageView mBack;
    protected TextView mAutoBackupText;
    protected Switch mAutoBackupSwitch;
    protected TextView mLowElectricText;
    protected Switch mLowElectricSwitch;
    protected RelativeLayout mChangeSavePathRl;
    protected TextView mChangeSavePath;
    protected RelativeLayout mClearSaveRecordRl;
    protected TextView mClearSaveRecord;
    protected TextView mSelectAlbumText;
    protected ListView mListview;
    private LinkedList<AlbumCamera> allPhotoAlbum;
    private final int GET_ALL_ALBUM_FINISH = 0;
    protected LoadingView mLoadingView;
    private SpUtils spUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        SystemUtil.setStatusBarColor(this);
        // Order matters. initView must find the views before initData writes to them, and
        // initListener must come last so that restoring the switch states does not fire the
        // listeners.
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mAutoBackupText = findViewById(R.id.auto_backup_text);
        mAutoBackupSwitch = findViewById(R.id.auto_backup_switch);
        mLowElectricText = findViewById(R.id.low_electric_stop_backup_text);
        mLowElectricSwitch = findViewById(R.id.low_electric_stop_backup_switch);
        mChangeSavePathRl = findViewById(R.id.backup_setting_change_path);
        mChangeSavePath = findViewById(R.id.backup_setting_change_path_text);
        mClearSaveRecordRl = findViewById(R.id.bacup_setting_clearrecord);
        mClearSaveRecord = findViewById(R.id.bacup_setting_clearrecord_text);
        mSelectAlbumText = findViewById(R.id.backup_setting_select_album_text);
        mListview = findViewById(R.id.backup_setting_listview);
        mLoadingView = findViewById(R.id.backup_loading);
    }

    private void initData(){
        spUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Backup, this));
        mAutoBackupText.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this));
        mLowElectricText.setText(Strings.getString(R.string.Backup_Setting_Lable_Low_Battery, this));
        mChangeSavePath.setText(Strings.getString(R.string.Backup_Setting_Lable_Change_BackupPath, this));
        mClearSaveRecord.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record, this));
        mSelectAlbumText.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mLoadingView.setColorFilter(getResources().getColor(R.color.apptakeaction));
        // Both switches read as off when no value has been stored yet.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP,false);
        mAutoBackupSwitch.setChecked(autoBackup);
        boolean electricBackup = spUtils.getBoolean(Constant.LOW_ELECTRIC,false);
        mLowElectricSwitch.setChecked(electricBackup);
        // Starts the background album load. The list stays empty and the loading view stays
        // visible until the handler receives GET_ALL_ALBUM_FINISH.
        getAllPhotoAlbum();
    }

    private void initListener(){
        mBack.setOnClickListener(this);
        // Checked-change listeners see a tap and a slide alike. They are set after initData, so its
        // setChecked calls do not write the preferences back.
        mAutoBackupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onClick(buttonView));
        mLowElectricSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onClick(buttonView));
        mChangeSavePathRl.setOnClickListener(this);
        mClearSaveRecordRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch ids arrive here through the checked-change listeners; the two rows and the
        // back button arrive through ordinary clicks.
        switch (v.getId()){
            case R.id.auto_backup_switch:
                // Reached from the checked-change listener, so isChecked already returns the new
                // state here.
                boolean autoBackup = mAutoBackupSwitch.isChecked();
                spUtils.putBoolean(Constant.AUTO_BACKUP,autoBackup);
                LogWD.writeMsg(this, 512,
                        "设置自动备份 autoBackup：" + autoBackup);
               break;
            case R.id.low_electric_stop_backup_switch:
                // Follows the same pattern as auto backup: the new switch state is saved under
                // LOW_ELECTRIC and then logged.
                boolean electric = mLowElectricSwitch.isChecked();
                spUtils.putBoolean(Constant.LOW_ELECTRIC,electric);
                LogWD.writeMsg(this, 512,
                        "低电量自动备份 electric：" + electric);
                break;
            case R.id.backup_setting_change_path:
                // The path is changed in a separate activity, opened through
                // MainFrameHandleInstance.
                MainFrameHandleInstance.getInstance().showChangeDefaultBackupPathActivity(this);
                break;
            case R.id.bacup_setting_clearrecord:
                showClearBackupCache();
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    /**
     * Created on the main thread, so dispatchMessage runs there and can touch views. The worker
     * thread only posts the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GET_ALL_ALBUM_FINISH:
                    mLoadingView.setVisibility(View.GONE);
                    // The worker assigns allPhotoAlbum before it sends the message, so this
                    // adapter is built over the finished list.
                    AlbumSetectAdapter albumSetectAdapter = new AlbumSetectAdapter(BackupSettingActivity.this,allPhotoAlbum,spUtils);
                    mListview.setAdapter(albumSetectAdapter);
                    break;
            }
        }
    };

    private void showClearBackupCache(){
        // Uses the wdDialog style and cannot be dismissed by touching outside, so the user has to
        // choose clear or cancel.
        ClearBackupCacheDialog clearBackupCacheDialog = new ClearBackupCacheDialog(this,R.style.wdDialog);
        clearBackupCacheDialog.setCanceledOnTouchOutside(false);
        clearBackupCacheDialog.show();
    }

    private void getAllPhotoAlbum(){
        new Thread(){
            @Override
            public void run() {
                // Each call starts a new thread. The result goes into the field first, and the
                // message sent afterwards hands control back to the main thread.
                FileNodeArrayManager fileNodeArrayManager = new FileNodeArrayManager();
                allPhotoAlbum = fileNodeArrayManager.getAllPhotoAlbum(spUtils);
                mHandler.sendEmptyMessage(GET_ALL_ALBUM_FINISH);
            }
        }.start();
    }
}

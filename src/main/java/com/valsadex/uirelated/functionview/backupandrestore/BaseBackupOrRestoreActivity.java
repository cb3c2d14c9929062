/*
 * Drives a progress screen for a backup or restore run over five content types, coded 0 video, 1
 * audio, 2 files, 3 album and 4 contacts, each with its own row. The worker side reports through
 * the IBackupOrRestoreDelegate callbacks, which only pack their arguments into Messages for
 * mHandler. The handler then calls the matching refresh method, so the view changes driven by
 * those callbacks run on the handler's thread. A subclass picks the shown rows through
 * showOrHideTypeRl, which fills the pending list mSelectTypes; each finish report removes one
 * type, and an empty list marks the whole run finished. mIsBackup switches the wording and the
 * backup-only side effects, mIsCancel freezes progress updates after reflashCancelPage, and a
 * device-offline broadcast cancels auto backup and closes the screen.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.BackupOrRestoreProcess;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.DeleteBackupDataDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

/**
 * Subclasses supply initChildData, bottomBtnHandler and backBtnHandler, and can set the protected
 * flags mIsBackup and mIsSendNotice before callbacks arrive. The protected view fields are filled
 * in onCreate before initChildData runs, so subclasses can use them from that hook onward.
 */
public abstract class BaseBackupOrRestoreActivity extends AppCompatActivity implements View.OnClickListener, IBackupOrRestoreDelegate {

    /**
     * Message codes routed by mHandler.dispatchMessage, one per refresh method. The progress code
     * carries a BackupOrRestoreProcess in obj, the two status codes carry a type code as a boxed
     * Integer, and the capacity code carries nothing.
     */
    private static final int REFLASH_BACKUP_OR_RESTORE_PROGRESS = 10;
    private static final int REFLASH_BACKUP_OR_RESTORE_STATUS = 11;
    private static final int BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH = 12;
    private static final int REFLASH_BACKUP_OR_RESTORE_STATUS_BEGIN = 13;


    /**
     * Header views. The total percent and total status text show whichever type reported last, not
     * an average over the selected types.
     */
    protected TextView mTitle;
    protected ImageView mBack;
    protected LinearLayout mPointLl;
    protected TextView mPointTab;
    protected TextView mTotalProcess;
    protected TextView mTotalStatus;
    protected TextView mProgressWarning;

    /**
     * Every type has the same six-view row: a static icon, a circular bar shown while the type is
     * moving, a status icon that spins while waiting and shows ic_finish at the end, a name, a
     * status line, and the row container whose visibility marks the type as selected.
     */
    protected ImageView mVideoIcon;
    protected CirclePercentBar mVideoProcess;
    protected ImageView mVideoStatusIcon;
    protected TextView mVideoName;
    protected TextView mVideoStatus;
    protected RelativeLayout mVideoRl;

    protected ImageView mAudioIcon;
    protected CirclePercentBar mAudioProcess;
    protected ImageView mAudioStatusIcon;
    protected TextView mAudioName;
    protected TextView mAudioStatus;
    protected RelativeLayout mAudioRl;

    protected ImageView mDocIcon;
    protected CirclePercentBar mDocProcess;
    protected ImageView mDocStatusIcon;
    protected TextView mDocName;
    protected TextView mDocStatus;
    protected RelativeLayout mDocRl;

    protected ImageView mPhotoIcon;
    protected CirclePercentBar mPhotoProcess;
    protected ImageView mPhotoStatusIcon;
    protected TextView mPhotoName;
    protected TextView mPhotoStatus;
    protected RelativeLayout mPhotoRl;

    protected ImageView mContactsIcon;
    protected CirclePercentBar mContactsProcess;
    protected ImageView mContactsStatusIcon;
    protected TextView mContactsName;
    protected TextView mContactsStatus;
    protected RelativeLayout mContactsRl;

    /**
     * Starts as Cancel and is relabelled Finish when the run completes or is cancelled. Its click
     * goes to bottomBtnHandler in both states, and no state is passed along, so the subclass must
     * tell the two cases apart itself.
     */
    protected TextView mBottomBtn;

    /**
     * Type code of the latest begin report. When the album finishes, the header percent is reset
     * only if the album is still the type recorded here.
     */
    protected int mCurrentType;

    /**
     * Types still waiting to finish, added in row order 0 to 4 by showOrHideTypeRl. The elements
     * are boxed Integers, so removal has to go by position rather than by value.
     */
    private LinkedList<Integer> mSelectTypes = new LinkedList<>();
    protected int mSelectNum;

    /**
     * True selects backup wording and behaviour. False switches every status line to restore
     * wording and suppresses the per-type notifications, the overall completion notification and
     * the delete dialog. The disk-space and offline notifications are not affected.
     */
    protected boolean mIsBackup = true;
    private SpUtils mSpUtils;
    /**
     * Set only by reflashCancelPage and never cleared. Once it is set, every later progress report
     * is dropped, but finish reports are still handled.
     */
    private boolean mIsCancel = false;
    /**
     * One-shot guard. The disk-space dialog appears at most once per activity instance, even if
     * the worker reports low space repeatedly.
     */
    private boolean mIsShowSPaceNotice = true;
    /**
     * Gates only the per-type completion notifications; the overall completion notification in
     * sendNotification ignores it.
     */
    protected boolean mIsSendNotice = true;


    /**
     * Created lazily the first time a backup completes with local deletion enabled, then reused
     * afterwards.
     */
    private DeleteBackupDataDialog mDeleteBackupDataDialog;

    /**
     * Counts captured from progress reports and printed in each type's finish line. Each stays 0
     * if its type finishes without any progress report.
     */
    protected int mVideoNum;
    protected int mAudioNum;
    protected int mAlbumNum;
    protected int mDocNum;
    protected int mContactsNum;


    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity. It routes messages by what alone, and an unknown code does nothing.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_BACKUP_OR_RESTORE_PROGRESS:
                    reflashBackupOrRestoreProgress((BackupOrRestoreProcess) msg.obj);
                    break;
                case REFLASH_BACKUP_OR_RESTORE_STATUS:
                    // The type arrives as an Integer and is unboxed by the cast.
                    reflashBackupOrRestoreStatus((int) msg.obj);
                    break;
                case BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH:
                    showCapacityNotEnoughDialog();
                    break;
                case  REFLASH_BACKUP_OR_RESTORE_STATUS_BEGIN:
                    reflashBackupOrRestoreStatusBegin((int) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_backup_or_restore_progress);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        SystemUtil.setStatusBarColor(this);
        // The order matters. initView fills the view fields, initData writes text into them and
        // then calls initChildData, and initListener attaches the click handlers last.
        initView();
        initData();
        initListener();
        MainFrameHandleInstance.getInstance().vsCloseSearch();
        // Registration is paired with unregisterReceiver in onDestroy and uses the same receiver
        // instance.
        registerBoadcastReceiverHandle();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameHandleInstance.getInstance().vsOpenSearch();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so onCreate must have reached registerBoadcastReceiverHandle.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * The back key is always consumed here (result stays true) and handed to backBtnHandler, so
     * the activity closes on back only if the subclass finishes it. All other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backBtnHandler();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Binds the fixed layout's views. The protected fields stay null until this runs.
     */
    private void initView(){
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mPointLl = findViewById(R.id.progress_topbar_point);
        mPointTab = findViewById(R.id.progress_topbar_point_tab);

        mTotalProcess = findViewById(R.id.progress_top_total_progress);
        mTotalStatus = findViewById(R.id.progress_top_total_status);
        mProgressWarning = findViewById(R.id.progress_top_warning);

        mVideoIcon = findViewById(R.id.progress_video_icon);
        mVideoProcess = findViewById(R.id.progress_video_detail);
        mVideoStatusIcon = findViewById(R.id.progress_video_status_icon);
        mVideoName = findViewById(R.id.progress_video_name);
        mVideoStatus = findViewById(R.id.progress_video_status);
        mVideoRl = findViewById(R.id.progress_video);

        mAudioIcon = findViewById(R.id.progress_audio_icon);
        mAudioProcess = findViewById(R.id.progress_audio_icon_detail);
        mAudioStatusIcon = findViewById(R.id.progress_audio_status_icon);
        mAudioName = findViewById(R.id.progress_audio_name);
        mAudioStatus = findViewById(R.id.progress_audio_status);
        mAudioRl = findViewById(R.id.progress_audio);

        mDocIcon = findViewById(R.id.progress_doc_icon);
        mDocProcess = findViewById(R.id.progress_doc_detail);
        mDocStatusIcon = findViewById(R.id.progress_doc_status_icon);
        mDocName = findViewById(R.id.progress_doc_name);
        mDocStatus = findViewById(R.id.progress_doc_status);
        mDocRl = findViewById(R.id.progress_doc);

        mPhotoIcon = findViewById(R.id.progress_album_icon);
        mPhotoProcess = findViewById(R.id.progress_album_detail);
        mPhotoStatusIcon = findViewById(R.id.progress_album_status_icon);
        mPhotoName = findViewById(R.id.progress_album_name);
        mPhotoStatus = findViewById(R.id.progress_album_status);
        mPhotoRl = findViewById(R.id.progress_album);

        mContactsIcon = findViewById(R.id.progress_contacts_icon);
        mContactsProcess = findViewById(R.id.progress_contacts_process);
        mContactsStatusIcon = findViewById(R.id.progress_contacts_status_icon);
        mContactsName = findViewById(R.id.progress_contacts_name);
        mContactsStatus = findViewById(R.id.progress_contacts_status);
        mContactsRl = findViewById(R.id.progress_cantacts);

        mBottomBtn = findViewById(R.id.progress_bottom_btn);

    }

    /**
     * Sets the initial labels and waiting texts for all five rows, visible or not, and then hands
     * over to the subclass hook.
     */
    private void initData(){
        // Preferences helper that sendNotification later reads for the local-delete setting.
        mSpUtils = new SpUtils(this);

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));
        mPhotoName.setText(Strings.getString(R.string.App_Homepage_Label_Album, this));
        mVideoName.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));
        mAudioName.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
        mDocName.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
        mContactsName.setText(Strings.getString(R.string.App_Contacts_Lable, this));

        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this));
        mProgressWarning.setText(Strings.getString(R.string.Backup_Or_Restore_Warning, this));
        // Each row starts on the wait label followed by its type name and an ellipsis; a begin
        // report for that type replaces the text.
        mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "...");
        mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "..." );
        mDocStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "..." );
        mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "..." );
        mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "..." );


        // Runs last, so a subclass can overwrite any default text set above.
        initChildData();
    }

    /**
     * Rebuilds the pending list from scratch, so calling it during a run would put types that
     * already finished back into mSelectTypes. When isAnimation is true, the waiting spinner
     * starts on each shown row.
     */
    protected void showOrHideTypeRl(String showStr, boolean isAnimation){
        mSelectTypes.clear();
        // Character i switches row i: a '0' hides the row, and any other character shows it and
        // queues type i as pending. Characters past index 4 are ignored. A shorter string leaves
        // the later rows' visibility untouched. An empty string leaves nothing pending. Example:
        // "10101" shows video, files and contacts and gives mSelectNum 3.
        char[] typeArr = showStr.toCharArray();
        for(int i = 0; i < typeArr.length; i++){
            switch (i){
                case 0:
                    if("0".equals(String.valueOf(typeArr[i]))){
                        mVideoRl.setVisibility(View.GONE);
                    } else {
                        mVideoRl.setVisibility(View.VISIBLE);
                        if(isAnimation) {
                            // The spinner turns once every 5 seconds around its centre and repeats
                            // without end, until a begin, progress or finish report calls
                            // clearAnimation on it.
                            startAnimation(mVideoStatusIcon);
                        }
                        mSelectTypes.addLast(0);
                    }
                    break;
                case 1:
                    if("0".equals(String.valueOf(typeArr[i]))){
                        mAudioRl.setVisibility(View.GONE);
                    } else {
                        mAudioRl.setVisibility(View.VISIBLE);
                        if(isAnimation) {
                            startAnimation(mAudioStatusIcon);
                        }
                        mSelectTypes.addLast(1);
                    }
                    break;
                case 2:
                    if("0".equals(String.valueOf(typeArr[i]))){
                        mDocRl.setVisibility(View.GONE);
                    } else {
                        mDocRl.setVisibility(View.VISIBLE);
                        if(isAnimation) {
                            startAnimation(mDocStatusIcon);
                        }
                        mSelectTypes.addLast(2);
                    }
                    break;
                case 3:
                    if("0".equals(String.valueOf(typeArr[i]))){
                        mPhotoRl.setVisibility(View.GONE);
                    } else {
                        mPhotoRl.setVisibility(View.VISIBLE);
                        if(isAnimation) {
                            startAnimation(mPhotoStatusIcon);
                        }
                        mSelectTypes.addLast(3);
                    }
                    break;
                case 4:
                    if("0".equals(String.valueOf(typeArr[i]))){
                        mContactsRl.setVisibility(View.GONE);
                    } else {
                        mContactsRl.setVisibility(View.VISIBLE);
                        if(isAnimation) {
                            startAnimation(mContactsStatusIcon);
                        }
                        mSelectTypes.addLast(4);
                    }
                    break;
            }
        }
        // This is the number of shown rows at selection time. It does not shrink as types finish,
        // unlike mSelectTypes.
        mSelectNum = mSelectTypes.size();
    }

    /**
     * Hook run at the end of initData, once views and SpUtils exist. Here a subclass can call
     * showOrHideTypeRl and set mIsBackup or mIsSendNotice before any callback arrives.
     */
    public abstract void initChildData();


    private void initListener(){
        mBack.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Only the two views registered in initListener reach this method.
        switch (v.getId()) {
            case R.id.progress_bottom_btn:
                //取消
                bottomBtnHandler();
                break;
            case R.id.app_topbar_left_image:
                backBtnHandler();
                break;
        }
    }

    public abstract void bottomBtnHandler();
    /**
     * Shared by the top-bar back image and the hardware back key.
     */
    public abstract void backBtnHandler();

    /**
     * Handler.sendMessage may be called from any thread. This method only logs and posts; the view
     * work happens in reflashBackupOrRestoreStatusBegin on the handler's thread.
     */
    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
        Message msg = Message.obtain();
        msg.obj = backupType;
        msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS_BEGIN;
        mHandler.sendMessage(msg);
    }

    @Override
    public void typeBackupOrRestoreFinish(int backupType) {
        LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
        Message msg = Message.obtain();
        msg.obj = backupType;
        msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS;
        mHandler.sendMessage(msg);

    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512, "容量不足");
        mHandler.sendEmptyMessage(BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH);
    }

    @Override
    public void updataBackupOrRestoreProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode, int backupType) {
        // Uses a fresh BackupOrRestoreProcess for each call, so messages still queued on the
        // handler never share or see overwritten values.
        BackupOrRestoreProcess backupOrRestoreProcess = new BackupOrRestoreProcess();
        backupOrRestoreProcess.setBackupSize(backupSize);
        backupOrRestoreProcess.setTotalSize(totalSize);
        backupOrRestoreProcess.setAllBackupProcess(allBackupProcess);
        backupOrRestoreProcess.setSingleFileProcess(singleFileProcess);
        backupOrRestoreProcess.setFileNode(fileNode);
        backupOrRestoreProcess.setBackupType(backupType);
        LogWD.writeMsg(this, 16384, "updataBackupOrRestoreProcess  allBackupProcess: " + allBackupProcess + "  singleFileProcess: " + singleFileProcess);
        Message msg = Message.obtain();
        msg.obj = backupOrRestoreProcess;
        msg.what = REFLASH_BACKUP_OR_RESTORE_PROGRESS;
        mHandler.sendMessage(msg);

    }

    /**
     * Shows one progress report on the row for its type. It stops the row's spinner, swaps the
     * status icon for the circular bar, sets the bar to that report's overall percent, and writes
     * the step, the count label and done/total. The whole report is dropped once mIsCancel is set.
     */
    private void reflashBackupOrRestoreProgress(BackupOrRestoreProcess backupOrRestoreProcess){
        if(!mIsCancel) {
            // Type codes are 0 video, 1 audio, 2 files, 3 album and 4 contacts. The branches below
            // test them in the order 0, 1, 3, 2, 4, and exactly one matches each code in that
            // range.
            int type = backupOrRestoreProcess.getBackupType();
            if (type == 0) {
                clearAnimation(mVideoStatusIcon);
                mVideoStatusIcon.setVisibility(View.GONE);
                mVideoProcess.setVisibility(View.VISIBLE);
                mVideoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                // The total from the latest report becomes the count printed when video finishes;
                // audio and files do the same with their own fields.
                mVideoNum = backupOrRestoreProcess.getTotalSize();
                if(mIsBackup) {
                    // Example: backupSize 3 and totalSize 10 end the status line with " 3/10",
                    // after the step label, the type name and the count label.
                    mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                    }
                } else {
                    mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize()  + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                    }
                }
            } else if (type == 1) {
                clearAnimation(mAudioStatusIcon);
                mAudioStatusIcon.setVisibility(View.GONE);
                mAudioProcess.setVisibility(View.VISIBLE);
                mAudioProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                mAudioNum = backupOrRestoreProcess.getTotalSize();
                if(mIsBackup) {
                    mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                    }
                } else {
                    mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                    }
                }
            }  else if (type == 3) {
                clearAnimation(mPhotoStatusIcon);
                mPhotoStatusIcon.setVisibility(View.GONE);
                mPhotoProcess.setVisibility(View.VISIBLE);
                mPhotoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                if(mIsBackup) {
                    // In backup mode the album count is read on every report as the size of the
                    // shared has-backup list plus one, not taken from the report's total. Restore
                    // mode uses totalSize like the other types.
                    mAlbumNum = PhoneBackupDataInstance.getInstance().getmHasBackupData().size() + 1;
                    mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                    }
                } else {
                    mAlbumNum = backupOrRestoreProcess.getTotalSize();
                    mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " "  + backupOrRestoreProcess.getBackupSize()+ "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                    }
                }
            } else if (type == 2) {
                clearAnimation(mDocStatusIcon);
                mDocStatusIcon.setVisibility(View.GONE);
                mDocProcess.setVisibility(View.VISIBLE);
                mDocProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                mDocNum = backupOrRestoreProcess.getTotalSize();
                if(mIsBackup) {
                    mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                    }
                } else {
                    mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                    }
                }
            } else if (type == 4) {
                clearAnimation(mContactsStatusIcon);
                mContactsStatusIcon.setVisibility(View.GONE);
                mContactsProcess.setVisibility(View.VISIBLE);
                mContactsProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                // Contacts keep the done count (backupSize) rather than the total, so the finish
                // line prints the last reported backupSize.
                mContactsNum = backupOrRestoreProcess.getBackupSize();
                if(mIsBackup) {
                    mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                    }
                } else {
                    mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if(!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                    }
                }
            }
            // The header shows the raw allBackupProcess of whichever type reported last. A type
            // code outside 0 to 4 updates only this header.
            mTotalProcess.setText("" + backupOrRestoreProcess.getAllBackupProcess());
        }
    }

    /**
     * Marks one type finished. It drops the type from the pending list, runs the run-wide
     * completion when the list empties, and then paints that row as finished. It does not check
     * mIsCancel, so finish reports that arrive after a cancel still repaint rows and can trigger
     * completion.
     */
    private void reflashBackupOrRestoreStatus(int type){
        LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + type);
        // contains already implies a non-empty list. A repeated or unselected type removes
        // nothing, and if the list is already empty, the completion block below runs again.
        if(mSelectTypes.contains(type) && mSelectTypes.size() > 0){
            // The position is looked up first because remove with an int argument resolves to
            // LinkedList.remove(int index), not removal of the value. Example: pending [0, 3, 4]
            // and type 3 give index 1, leaving [0, 4].
            int index = mSelectTypes.indexOf(type);
            mSelectTypes.remove(index);
        }
        // Completion fires on the report that empties the list, whichever type it is, and before
        // that type's own row is painted.
        if(mSelectTypes.size() == 0){
            mTotalProcess.setText("100");
            mBottomBtn.setText(Strings.getString(R.string.App_Lable_Finish, this));
            mTotalStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
            // Backup-only completion actions; in restore mode this call does nothing.
            sendNotification();
        }
        if(type == 0){
            mVideoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mVideoStatusIcon);
            mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
            mVideoProcess.setVisibility(View.GONE);
            // The bar is set to 100 even though it is hidden, so it reads full if a later begin
            // report shows it again before resetting it.
            mVideoProcess.setProcess(100);
            mTotalProcess.setText("100");
            if(mIsBackup) {
                mVideoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
                // In backup mode each finished type can post its own notification, separate from
                // the overall one sent at completion.
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
                }
            } else {
                mVideoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
            }
        } else if(type == 1){
            mAudioStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mAudioStatusIcon);
            mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
            mAudioProcess.setVisibility(View.GONE);
            mAudioProcess.setProcess(100);
            mTotalProcess.setText("100");
            if(mIsBackup) {
                mAudioStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
                }
            } else {
                mAudioStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
            }
        }  else if(type == 3){
            mPhotoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mPhotoStatusIcon);
            mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
            mPhotoProcess.setVisibility(View.GONE);
            mPhotoProcess.setProcess(100);
            // Only the album finish guards the header reset: if another type has begun since, that
            // type's percent is left in place. Video, audio, files and contacts reset the header
            // to 100 unconditionally.
            if(mCurrentType == type) {
                mTotalProcess.setText("100");
            }
            if(mIsBackup) {
                mPhotoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
                }
                // Asks the main frame to refresh album views after an album backup; restore mode
                // does not.
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
            } else {
                mPhotoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
            }
        }  else if(type == 2){
            mDocStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mDocStatusIcon);
            mDocStatusIcon.setImageResource(R.drawable.ic_finish);
            mDocProcess.setVisibility(View.GONE);
            mDocProcess.setProcess(100);
            mTotalProcess.setText("100");
            if(mIsBackup) {
                mDocStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
                }
            } else {
                mDocStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
            }
        } else if(type == 4){
            mContactsStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mContactsStatusIcon);
            mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
            mContactsProcess.setVisibility(View.GONE);
            mContactsProcess.setProcess(100);
            mTotalProcess.setText("100");
            if(mIsBackup) {
                mContactsStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
                }
            } else {
                mContactsStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
            }
        } else {
            //最后一步
            mTotalProcess.setText("100");
            // Any type code outside 0 to 4 is taken as the end of the run and forces completion,
            // whatever mSelectTypes still holds.
            mBottomBtn.setText(Strings.getString(R.string.App_Lable_Finish, this));
            mTotalStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
            sendNotification();
        }
    }

    /**
     * Switches a row from waiting to active when its type starts. It resets the header to 0,
     * records mCurrentType, stops the spinner and shows the circular bar. The row text is written
     * even after a cancel; only the header status line is held back by mIsCancel.
     */
    private void reflashBackupOrRestoreStatusBegin(int type){
        LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + type);
        mTotalProcess.setText("0");
        mCurrentType = type;
        if(type == 0){
            clearAnimation(mVideoStatusIcon);
            mVideoStatusIcon.setVisibility(View.GONE);
            mVideoProcess.setVisibility(View.VISIBLE);
            mVideoProcess.setProcess(0);
            if (mIsBackup) {
                mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                }
            } else {
                mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                }
            }
        } else if(type == 1){
            clearAnimation(mAudioStatusIcon);
            mAudioStatusIcon.setVisibility(View.GONE);
            mAudioProcess.setVisibility(View.VISIBLE);
            mAudioProcess.setProcess(0);
            if (mIsBackup) {
                mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                }
            } else {
                mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                }
            }
        }  else if(type == 3){
            clearAnimation(mPhotoStatusIcon);
            mPhotoStatusIcon.setVisibility(View.GONE);
            mPhotoProcess.setVisibility(View.VISIBLE);
            mPhotoProcess.setProcess(0);
            if (mIsBackup) {
                mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                }
            } else {
                mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                }
            }
        }  else if(type == 2){
            clearAnimation(mDocStatusIcon);
            mDocStatusIcon.setVisibility(View.GONE);
            mDocProcess.setVisibility(View.VISIBLE);
            if (mIsBackup) {
                mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                }
            } else {
                mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                }
            }
        } else if(type == 4){
            clearAnimation(mContactsStatusIcon);
            mContactsStatusIcon.setVisibility(View.GONE);
            mContactsProcess.setVisibility(View.VISIBLE);
            mContactsProcess.setProcess(0);
            if (mIsBackup) {
                mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                }
            } else {
                mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                if(!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                }
            }
        }
    }

    /**
     * Run-wide completion for backup mode. It posts the overall notification and, when the
     * DELETE_LOCAL preference is true (default false), offers the delete dialog.
     */
    private void sendNotification(){
        if(mIsBackup) {
            UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this) + Strings.getString(R.string.App_Lable_Finish, this));
            boolean deletePhone = mSpUtils.getBoolean(Constant.DELETE_LOCAL, false);
            if(deletePhone){
                // The dialog is built once and kept, so repeated completions reuse the same
                // instance.
                if (mDeleteBackupDataDialog == null) {
                    mDeleteBackupDataDialog = new DeleteBackupDataDialog(this, R.style.wdDialog, true);
                    mDeleteBackupDataDialog.setCanceledOnTouchOutside(false);
                }
                // Skips showing when the dialog is already up, which absorbs duplicate completion
                // calls.
                if (!mDeleteBackupDataDialog.isShowing()) {
                    mDeleteBackupDataDialog.setmPhoneBackupInfos(null);
                    mDeleteBackupDataDialog.show();
                }
            }
        }
    }

    /**
     * Called by subclasses to show the cancelled state. It sets mIsCancel so later progress
     * reports are ignored, then paints the header and all five rows as finished, hidden rows
     * included. mSelectTypes is left untouched, so a later finish report can still run completion.
     */
    protected void reflashCancelPage(){
        mIsCancel = true;
        mBottomBtn.setText(Strings.getString(R.string.App_Lable_Finish, this));
        mTotalProcess.setText("100");
        mTotalStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
        {
            //将任务剩余item的状态线变为完成状态
            mVideoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mVideoStatusIcon);
            mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
            mVideoProcess.setVisibility(View.GONE);
            mVideoStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
        }

        {
            mAudioStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mAudioStatusIcon);
            mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
            mAudioProcess.setVisibility(View.GONE);
            mAudioStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
        }

        {
            mPhotoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mPhotoStatusIcon);
            mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
            mPhotoProcess.setVisibility(View.GONE);
            mPhotoStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
            // Row visibility is the selection record used here, because mSelectTypes may already
            // have lost types that finished.
            if(mPhotoRl.getVisibility() == View.VISIBLE) {
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
            }
        }

        {
            mDocStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mDocStatusIcon);
            mDocStatusIcon.setImageResource(R.drawable.ic_finish);
            mDocProcess.setVisibility(View.GONE);
            mDocStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
        }

        {
            mContactsStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mContactsStatusIcon);
            mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
            mContactsProcess.setVisibility(View.GONE);
            mContactsStatus.setText(Strings.getString(R.string.App_Lable_Finish, this));
        }
    }

    /**
     * 开启旋转动画
     */
    public void startAnimation(ImageView v) {
        // 设置旋转动画
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        //动画的执行时间
        animation.setDuration(5000);
        //设置为线性旋转
        animation.setInterpolator(new LinearInterpolator());
        //无限重复
        animation.setRepeatCount(Animation.INFINITE);
        //绑定要执行动画的控件
        v.startAnimation(animation);
    }

    /**
     * 关闭动画
     */
    public void clearAnimation(ImageView v) {
        // A view with no running animation is left as it was, so the refresh methods call this
        // without checking first.
        v.clearAnimation();
    }



    /**
     * isDestroyed below exists only from API 17, matching this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void showCapacityNotEnoughDialog() {
        // Locks on the activity so the check and the clearing of mIsShowSPaceNotice happen
        // together, even if more than one thread calls in.
        synchronized (this) {
            // Skipped when the activity is finishing or destroyed, because a dialog cannot be
            // shown on a window that is going away.
            if (mIsShowSPaceNotice && (!isDestroyed()) && (!isFinishing())) {
                mIsShowSPaceNotice = false;
                GeneralDialog viewBackupCapacityNotEnoughDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Transfer_File_Disk_Space_Not_Enough);
                viewBackupCapacityNotEnoughDialog.setCanceledOnTouchOutside(false);
                viewBackupCapacityNotEnoughDialog.show();
                // The notification goes out together with the dialog, in backup and in restore
                // mode alike.
                UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Transfer_File_Disk_Space_Not_Enough, this));
            }
        }
    }

    /**
     * 注册广播接收设备下线通知
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // The field is assigned before registering, so onDestroy unregisters the same instance.
        registerReceiver(mRegisterBoadcastReceiver, mIntentFilter);
    }

    /**
     * Declared after its first use. Its null initializer runs at construction, before onCreate
     * assigns the field, so it does not wipe out the registered receiver.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * An inner, non-static class, so it can call finish and use the enclosing activity as a
     * Context.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // A switch on a String throws NullPointerException for a null action. The filter
            // admits only the one registered action, so a matching intent carries it.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    {
                    // Cancels the auto backup, notifies, and then closes the screen. finish leads
                    // to onDestroy, which unregisters this receiver.
                    AutoBackupInstance.getInstance().cancelBackup();
                    UtilTools.sendNotification(BaseBackupOrRestoreActivity.this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, BaseBackupOrRestoreActivity.this), Strings.getString(R.string.App_AutoBackup_Device_Offline, BaseBackupOrRestoreActivity.this));
                    finish();
                }
                break;


            }
        }
    }
}

/*
 * Lets the user choose one storage volume of the connected device as the default backup path, and
 * saves that choice. onCreate shows the centre progress dialog and sends a GetUserDirList request
 * as task 410. A successful reply arrives through IRecallHandle and is turned into
 * StorageCardInfoBeans in mCardList, with the volume matching the stored DEFAULT_BACKUP_PATH
 * marked as selected. ACCEPT_DISK_FINISH then hides the dialog and binds the adapter on the main
 * thread. Tapping a row moves the single selection, and Save stores it. A DEVICE_OFFLINE_NOTIFY
 * broadcast closes the screen.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanagersdk.httpserver.commandhandler.GetXmlData;
import com.valsadex.jdstorage.R;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class ChangeDefaultBackupPathActivity extends AppCompatActivity implements IRecallHandle, View.OnClickListener, AdapterView.OnItemClickListener {
    protected TextView mTitle;
    protected ImageView mBack;
    private ListView mListView;
    private TextView mSaveBackupPath;
    private final static int ACCEPT_DISK_FINISH = 0;
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    /**
     * Shared by three parts of the code: the reply callback rebuilds it, the adapter displays it,
     * and the click handlers read and flip its select flags.
     */
    private List<StorageCardInfoBean> mCardList = new ArrayList<StorageCardInfoBean>();
    private SpUtils mSpUtils;

    /**
     * Created on the main thread, so list binding and dialog dismissal run there whatever thread
     * the reply callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_DISK_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // A new adapter is built each time the message arrives, always over the same
                    // mCardList instance.
                    mBackupPathSelectAdapter = new BackupPathSelectAdapter(ChangeDefaultBackupPathActivity.this, mCardList);
                    mListView.setAdapter(mBackupPathSelectAdapter);
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_backup_path);
        SystemUtil.setStatusBarColor(this);
        // The dialog must be initialized here, before initData shows it.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initView();
        initData();
        initListener();
        // Registered last. onDestroy unregisters this same receiver through the stored field.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销设备离线广播
        unregisterReceiver(mRegisterBoadcastReceiver);
    }
    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mListView = findViewById(R.id.select_backup_path);
        mSaveBackupPath = findViewById(R.id.save_backup_path);
    }

    private void initData() {
        mSpUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.My_Function_Label_Updata_Backup_Path, this));
        mSaveBackupPath.setText(Strings.getString(R.string.My_Function_Label_Save, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        // Shown before the request is sent. The handler hides it when either the success or the
        // error callback posts ACCEPT_DISK_FINISH.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        acceptRootFileList();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSaveBackupPath.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    public void acceptRootFileList() {
        LogWD.writeMsg(this, 2,
                "acceptRootFileList()");
        // The user name and the device IP and port come from the registration singleton, so a
        // device must already be registered when this runs.
        GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        // Task type 410 is the key matched in recallHandleSuccess. The activity passes itself as
        // the IRecallHandle that receives the reply.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getUserDirList);
    }

    private void acceptRootDirFinish(AclDirList adlist) {
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // Cleared first, so a repeated reply replaces the list of volumes instead of appending to
        // it.
        mCardList.clear();
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");
        for (AclPathInfo aclPathInfo : listAclInfo) {
            StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
            int cardType;
            // Volumes whose device name equals GetXmlData.USB get card type 0 and all others get
            // type 1. The adapter uses this type to choose the label prefix, and Save stores it as
            // DEFAULT_BACKUP_DISK.
            if (GetXmlData.USB.equals(aclPathInfo.getDevName())) {
                cardType = 0;
            } else {
                cardType = 1;
            }
            LogWD.writeMsg(this, 512,
                    "converDirList cardType: " + cardType + "  type: " + aclPathInfo.getDevName());
            storageCardInfoBean.setCardType(cardType);
            storageCardInfoBean.setVolumeName(aclPathInfo.getName());
            storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());
            storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem());
            // A volume starts selected only when its path exactly equals the stored default. If no
            // volume matches, no row starts selected.
            if (defaultPath.equals(aclPathInfo.getPath())){
                storageCardInfoBean.setSelect(true);
            }else{
                storageCardInfoBean.setSelect(false);
            }

            mCardList.add(storageCardInfoBean);
        }
        // Views are not touched here because this runs inside the reply callback; the handler does
        // that work instead.
        mHandler.sendEmptyMessage(ACCEPT_DISK_FINISH);
    }



    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // Only task 410 is handled; success replies for any other task type are ignored.
        switch (successTypeID) {
            case 410:
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                acceptRootDirFinish(adlist);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The progress dialog is dismissed over the list as it stands, and the failure is shown.
        mHandler.sendEmptyMessage(ACCEPT_DISK_FINISH);
        UtilTools.showResultToast(this, false);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_backup_path:
                String backupPath = "";
                int index = 0;
                // Takes the first selected volume, and onItemClick keeps at most one volume
                // selected. If nothing is selected, the loop leaves backupPath and index at their
                // initial values, and those are what get stored.
                for (StorageCardInfoBean storageCardInfoBean:mCardList) {
                    boolean select = storageCardInfoBean.isSelect();
                    if(select){
                        backupPath = storageCardInfoBean.getDefaultPath();
                        index = storageCardInfoBean.getCardType();
                        break;
                    }
                }
                //默认备份路径
                mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH,backupPath);
                mSpUtils.putInt(Constant.DEFAULT_BACKUP_DISK,index);
                //刷新备份页面默认备份路径
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                UtilTools.showResultToast(this,true);
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the flag on the tapped position and clears it everywhere else, then redraws. For
        // example, with three volumes and a tap on position 2, the flags become false, false,
        // true.
        for (int i=0;i< mCardList.size();i++) {
            if(i == position){
                mCardList.get(i).setSelect(true);
            }else{
                mCardList.get(i).setSelect(false);
            }
        }
        mBackupPathSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 设备离线广播接收器
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * The receiver is kept in a field so that onDestroy can unregister the same instance.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }


    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY":
                    //设备离线就结束本页
                    finish();
                    break;

                default:
                    break;

            }
        }
    }

}

/*
 * Builds a home page with two disk capacity cards and a grid of function shortcuts, and adds its
 * inflated layout to a container found in the host view passed in. Capacity arrives
 * asynchronously: acceptDeviceStroage hands mHandler to AcceptDeviceStorageHandler, whose
 * MSG_DEVICE_STORAGE messages go through reflashDeviceDisk to one of the two card setters. Each
 * card's eject icon opens a GeneralDialog that shares the same handler, and its MSG_OK starts
 * safeDisk. safeDisk reads mPlateCardValue and updates the shared Constants card count and online
 * flags on a background thread. The constructor must bind views before data and listeners are set.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 复合磁盘的首页.
 */
public class ComplexMainView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    /**
     * Used to inflate, read strings and colors, launch screens, and, when it is a
     * ComplexHomepageActivity, switch that activity's fragments.
     */
    private Context mContext;

    private RelativeLayout mStorageCard; // 存储空间的卡套件.
    private ImageView mStroageIcon;
    private TextView mStroageTitle;
    private TextView mStroageContent;
    private TextView mStroageContent3;
    private TextView mStroagePercentage;
    private ProgressBar mStorageProgressBar;
    /**
     * Eject icon of the first card: its click opens the safe-removal dialog for disk 0, and it is
     * hidden whenever that disk reports an error.
     */
    private ImageView mPlateCard; // 盘符

    //第2个磁盘.
    private RelativeLayout mStorageCard2; // 存储空间的卡套件.
    private ImageView mStroageIcon2;
    private TextView mStroageTitle2;
    private TextView mStroageContent2;
    private TextView mStroageContent4;
    private TextView mStroagePercentage2;
    private ProgressBar mStorageProgressBar2;
    /**
     * Eject icon of the second card, opening the safe-removal dialog for disk 1, hidden on that
     * disk's error.
     */
    private ImageView mPlateCard2; // 盘符

    private TextView mFunctionManager; // "功能管理"
    private GridView mGridView;
    private ComplexTypeSelectAdapter mFileTypeSelectAdapter; // 文件分类.
    /**
     * Nine entries against eight notices; the trailing -1 is the slot the adapter draws as an
     * empty placeholder, and the grid size follows this array, so the grid has 9 cells.
     */
    private int icons[] = {R.drawable.ic_mode_add_pic, R.drawable.ic_mode_add_video, R.drawable.ic_mode_add_audio,
            R.drawable.ic_mode_add_doc, R.drawable.ic_show_album, R.drawable.ic_show_contacts, R.drawable.ic_show_backup,
            R.drawable.ic_show_restore, -1};
    /**
     * Index i labels grid cell i, and gridItemHandler maps the same index to an action, so
     * reordering here changes what each cell opens. Rebuilt by changeLanguage.
     */
    private String[] notices;

    /**
     * Records which card's eject button was tapped last. safeDisk reads it when MSG_OK
     * arrives.
     */
    private int mPlateCardValue = 0; // 0: 第1个磁盘;    1: 第2个磁盘.

    /**
     * Container in the host view that receives the inflated home page layout.
     */
    protected RelativeLayout mParentview;
    protected TextView mTitle;
    protected ImageView mUploadImage;
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so card updates run on
     * that thread. Because dispatchMessage is overridden, only msg.what is examined and any
     * Runnable posted to this handler is not run.
     */
    private Handler mHandler = new Handler(){
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case AcceptDeviceStorageHandler.MSG_DEVICE_STORAGE: // 设备容量.
                    reflashDeviceDisk(msg);
                    break;

                // The eject dialogs are given this handler. MSG_OK starts the removal of the card
                // held in mPlateCardValue.
                case GeneralDialog.MSG_OK:
                    // 卸载磁盘.
                    safeDisk();
                    break;
            }
        }
    };

    /**
     * The view argument is the host layout that holds app_show_contentview and the top bar views
     * this page fills.
     */
    public ComplexMainView(Context context, View view) {
        super(context);

        this.mContext = context;
        // Must run first: initData and initListener dereference the fields it assigns.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        // Inflated with no parent, so it is attached by hand in initParentView.
        View contentView = View.inflate(mContext, R.layout.fragment_homepage, null);

        initParentView(view, contentView);

        initChildView(contentView);
    }

    private void initChildView(View contentView) {
        //第1个磁盘.
        mStorageCard = contentView.findViewById(R.id.storage_card1);
        mStroageIcon = contentView.findViewById(R.id.storage_space_icon);
        mStroageTitle = contentView.findViewById(R.id.storage_space_title);
        mStorageProgressBar = contentView.findViewById(R.id.storage_space_progress);
        mStroageContent = contentView.findViewById(R.id.storage_space_content);
        mStroageContent3 = contentView.findViewById(R.id.storage_space_content3);
        mStroagePercentage = contentView.findViewById(R.id.storage_space_percentage);
        mPlateCard = contentView.findViewById(R.id.complex_homepage_filelist);

        //第2个磁盘.
        mStorageCard2 = contentView.findViewById(R.id.storage_card2);
        mStroageIcon2 = contentView.findViewById(R.id.storage_space_icon2);
        mStroageTitle2 = contentView.findViewById(R.id.storage_space_title2);
        mStorageProgressBar2 = contentView.findViewById(R.id.storage_space_progress2);
        mStroageContent2 = contentView.findViewById(R.id.storage_space_content2);
        mStroageContent4 = contentView.findViewById(R.id.storage_space_content4);
        mStroagePercentage2 = contentView.findViewById(R.id.storage_space_percentage2);
        mPlateCard2 = contentView.findViewById(R.id.complex_homepage_filelist2);

        mFunctionManager = contentView.findViewById(R.id.complex_homepage_function);
        mGridView = contentView.findViewById(R.id.complex_homepage_function_gridview);
    }

    private void initParentView(View view,  View contentView) {
        // The top bar title is set to the app name and its right image becomes the import button
        // handled in onClick.
        mParentview = view.findViewById(R.id.app_show_contentview);
        mParentview.addView(contentView);

        mTitle = view.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.app_name, mContext));

        //上传的按钮.
        mUploadImage = view.findViewById(R.id.app_topbar_right_image);
        mUploadImage.setImageResource(R.drawable.ic_file_btn);
        mUploadImage.setVisibility(VISIBLE);
    }

    /**
     * Card titles depend on FunctionSwitch.IS_FINGERPRINT_DISK: public and encrypted disk when
     * set, internal and external storage otherwise. changeLanguage repeats the same steps.
     */
    public void initData() {
        //磁盘名称初始化.
        if(FunctionSwitch.IS_FINGERPRINT_DISK){
            mStroageTitle.setText(Strings.getString(R.string.Homepage_Public_Plate, mContext));
            mStroageTitle2.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, mContext));
        }else{
            mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, mContext));
            mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext));
        }

        //功能管理.
        mFunctionManager.setText(Strings.getString(R.string.App_Function_Manager, mContext));

        //显示.
        notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext),
                Strings.getString(R.string.Backup_Step_Contact, mContext),
                Strings.getString(R.string.MainPage_Backup_Title, mContext),
                Strings.getString(R.string.MainPage_Recover_Title, mContext) };

        // setmEnable(true) makes the adapter mark every cell's icon and title as selected.
        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setmEnable(true);
        mFileTypeSelectAdapter.setSelectAll(true);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        // This only starts the request. The card values are filled when MSG_DEVICE_STORAGE reaches
        // mHandler.
        acceptDeviceStroage();
    }

    /**
     * Each call builds a new AcceptDeviceStorageHandler bound to mHandler; it is called from
     * initData, reflashPage and changeLanguage.
     */
    public void acceptDeviceStroage() {
        // 接收设备的容量.
        new AcceptDeviceStorageHandler(mHandler).acceptDeviceStroage();
    }

    /**
     * All six views report to this class's onClick and onItemClick.
     */
    private void initListener() {
        mUploadImage.setOnClickListener(this);
        mPlateCard.setOnClickListener(this);
        mPlateCard2.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mStorageCard.setOnClickListener(this);
        mStorageCard2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_right_image:
                // 导入项.
                MainFrameHandleInstance.getInstance().showUploadSelectTypeActivity(mContext);
                break;
            case R.id.storage_card1: // 第1个磁盘.
                // Taps do nothing while the device type is storage and the shared disk count is
                // zero or below, e.g. after both disks were ejected through safeDisk.
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE && Constants.CARD <= 0)
                    return;

                // Selects disk 0 in the shared static before switching to fragment 4, so the value
                // is in place when the switch happens.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                if(mContext instanceof ComplexHomepageActivity){
                    ((ComplexHomepageActivity)mContext).gotoSecondFragment(4);
                }
                break;
            // Asks for confirmation; the actual removal waits for MSG_OK on mHandler.
            case R.id.complex_homepage_filelist: // 第1个磁盘.
                // 设备安全弹出.
                GeneralDialog dialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Set after show() but still in time, because MSG_OK only arrives once the user
                // confirms the dialog.
                mPlateCardValue = 0;
                break;
            case R.id.storage_card2: // 第2个磁盘.
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE && Constants.CARD <= 0)
                    return;

                // Selects disk 1 in the shared static before switching to fragment 4.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                if(mContext instanceof ComplexHomepageActivity){
                    ((ComplexHomepageActivity)mContext).gotoSecondFragment(4);
                }
                break;
            case R.id.complex_homepage_filelist2: // 第2个磁盘.
                // 设备安全弹出.
                GeneralDialog dialog2 = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.show();
                // Marks disk 1 as the one safeDisk will remove on confirmation.
                mPlateCardValue = 1;
                break;
        }
    }

    /**
     * 刷新设备的容量.
     *
     * @param msg
     */
    private void reflashDeviceDisk(Message msg) {
        //disk 代表 盘符, 0为第一盘, 其他为第二盘.
        //errorCode 为 0 时, 表示状态获取成功;  不为0时,表示状态异常.
        //usbDiskInfo 为 磁盘空间信息.
        int disk = msg.arg2;
        // Zero means success; any other value is shown in the card's error text.
        int errorCode = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo)msg.obj;

        // Any value other than 0 goes to the second card, e.g. 1 or 2 both update card 2.
        if(disk == 0){
            setStorageDiskValue(errorCode, usbDiskInfo);
        }else{
            setStorageDiskValue2(errorCode, usbDiskInfo);
        }
    }

    /**
     * 设置第1个磁盘空间.
     *
     * @param errorCode
     * @param usbDiskInfo
     */
    private void setStorageDiskValue(int errorCode, UsbDiskInfo usbDiskInfo){
        // Any exception is logged and swallowed; e.g. a null usbDiskInfo with errorCode 0 throws
        // in the success branch and leaves the card visible but not updated.
        try{
            // Shown before branching, so a disk that reports an error still appears with its error
            // text.
            mStorageCard.setVisibility(View.VISIBLE);
            if(errorCode == 0){
                // The raw size is passed to FormetFileSize as a string.
                String diskUsedSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize())); // 已用容量.
                String diskAllSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize())); // 总容量

                // 计算出磁盘使用的百分比.
                double progressValue = UtilTools.getRoundDecimal(usbDiskInfo.getDiskAvailSize(), usbDiskInfo.getDiskAllSize(), 3) * 100; // 可用容量百分比.
                // getRoundDecimal's result is scaled by 100; if it returns 0.123 for used over
                // total, storageValue is 12.3.
                double storageValue = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100; // 已用容量百分比.

                // 设置进度条和容量.
                mStorageProgressBar.setProgress((int)storageValue);
                // The int cast truncates, so 12.3 or 12.9 both give progress 12 and the text
                // "12%".
                String percentage = ((int)storageValue) + "%"; // 精确到个位数.

                mStroageContent.setText(diskUsedSize);
                mStroageContent3.setText("/" + diskAllSize);
                mStroagePercentage.setText(percentage);

                // The available-space percentage appears only in this log line.
                LogWD.writeMsg(this, 2, "设置磁盘容量, "
                        + "计算后的进度值为: " + progressValue
                );

                // Re-shows the views the error branch hides, since one card can flip between
                // states across refreshes.
                mStorageProgressBar.setVisibility(View.VISIBLE);
                mStroageContent3.setVisibility(View.VISIBLE);
                mPlateCard.setVisibility(View.VISIBLE);
                mStroagePercentage.setVisibility(View.VISIBLE);
                // Enabling matters because a disabled card does not fire its click listener, which
                // is how the error branch blocks navigation.
                mStorageCard.setEnabled(true);
                mStroageContent.setTextColor(mContext.getResources().getColor(R.color.apptextblack));
            }else{
                // Error branch: hides progress, total, eject icon and percentage, disables the
                // card, and shows the error text with its code, e.g. " (5)".
                mStorageProgressBar.setProgress(0);
                mStorageProgressBar.setVisibility(View.GONE);
                mStroageContent3.setVisibility(View.GONE);
                mPlateCard.setVisibility(View.GONE);
                mStroagePercentage.setVisibility(View.GONE);
                mStorageCard.setEnabled(false);
                mStroageContent.setTextColor(mContext.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent.setText(Strings.getString(R.string.Storage_Disk_Init_Error, mContext) + " (" + errorCode + ")");
            }
        }catch(Exception e){
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * 设置第2个磁盘空间.
     *
     * @param errorCode
     * @param usbDiskInfo
     */
    private void setStorageDiskValue2(int errorCode, UsbDiskInfo usbDiskInfo){
        try{
            mStorageCard2.setVisibility(View.VISIBLE);
            // Same logic as setStorageDiskValue, applied to the second card's views.
            if(errorCode == 0){
                String diskUsedSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize())); // 已用容量.
                String diskAllSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize())); // 总容量

                // 计算出磁盘使用的百分比.
                double progressValue = UtilTools.getRoundDecimal(usbDiskInfo.getDiskAvailSize(), usbDiskInfo.getDiskAllSize(), 3) * 100; // 可用容量百分比.
                double storageValue = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100; // 已用容量百分比.

                // 设置进度条和容量.
                mStorageProgressBar2.setProgress((int)storageValue);
                String percentage = ((int)storageValue) + "%"; // 精确到个位数.

                mStroageContent2.setText(diskUsedSize);
                mStroageContent4.setText("/" + diskAllSize);
                mStroagePercentage2.setText(percentage);

                LogWD.writeMsg(this, 2, "设置磁盘容量, "
                        + "计算后的进度值为: " + progressValue
                );

                mStorageProgressBar2.setVisibility(View.VISIBLE);
                mStroageContent4.setVisibility(View.VISIBLE);
                mPlateCard2.setVisibility(View.VISIBLE);
                mStroagePercentage2.setVisibility(View.VISIBLE);
                mStorageCard2.setEnabled(true);
                mStroageContent2.setTextColor(mContext.getResources().getColor(R.color.apptextblack));
            }else{
                // 容量显示 "0 / 0"
                mStroageContent2.setText("0 / 0");
                mStorageProgressBar2.setProgress(0);
                mStorageProgressBar2.setVisibility(View.GONE);
                mStroageContent4.setVisibility(View.GONE);
                mPlateCard2.setVisibility(View.GONE);
                mStroagePercentage2.setVisibility(View.GONE);
                mStorageCard2.setEnabled(false);
                mStroageContent2.setTextColor(mContext.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent2.setText(Strings.getString(R.string.Storage_Disk_Init_Error, mContext) + " (" + errorCode + ")");
            }
        }catch(Exception e){
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * Gated the same way as the disk cards: no action while the device type is storage and no disk
     * is counted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.complex_homepage_function_gridview:
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == SearchAndRegistHandlerInstance.DEVICE_TYPE_STORAGE && Constants.CARD <= 0)
                    return;

                gridItemHandler(position);
                // Redraws the grid after any handled cell.
                mFileTypeSelectAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Positions 0 to 3 pass the index straight to gotoSecondFragment; 4 opens the album fragment,
     * 5 asks for contacts permission, 6 auto backup, 7 restore. Position 8, the placeholder cell,
     * matches no branch and does nothing.
     */
    private void gridItemHandler(int position) {
        if (position == 0 ||
                position == 1 ||
                position == 2 ||
                position == 3) {
            // 照片   视频    音乐   文档
            if(mContext instanceof ComplexHomepageActivity){
                ((ComplexHomepageActivity)mContext).gotoSecondFragment(position);
            }
        } else if (position == 4) {
            // 相册.
            if(mContext instanceof ComplexHomepageActivity){
                ((ComplexHomepageActivity)mContext).gotoThirdFragment();

                // Sent only when the context is the home activity, right after the album fragment
                // is shown.
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
            }
        } else if (position == 5) {
            // 通信录.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, CheckAndRequestPermissionsInstance.PERMISSIONS_CONTACTS, this);
        } else if (position == 6) {
            // 自动备份.
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext, false);
        } else if (position == 7){
            MainFrameHandleInstance.getInstance().showRestoreActivity(mContext);
        }
    }

    /**
     * Callback for the contacts permission request made at grid position 5; the type argument is
     * not read.
     */
    @Override
    public void checkPermissionsFinish(boolean isSuccess, int type) {
        // 通信录. Only opened when the contacts permission was granted.
        if (isSuccess) {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
        }
    }

    /**
     * 刷新界面.
     */
    public void reflashPage(){
        // Locks only the start of the capacity request; the result still arrives later through
        // mHandler.
        synchronized (this){
            acceptDeviceStroage();
        }
    }

    /**
     * Hides each card whose online flag is false, the flags safeDisk clears; it does not touch the
     * counters.
     */
    public void cardPullout(){
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        if(Constants.CARD0_IS_ONLINE == false){
            if(mStorageCard != null)
                mStorageCard.setVisibility(View.GONE);
        }

        if(Constants.CARD1_IS_ONLINE == false){
            if(mStorageCard2 != null)
                mStorageCard2.setVisibility(View.GONE);
        }
    }

    /**
     * 切换界面语言.
     */
    public void changeLanguage() {
        // Rebuilds every text and a fresh adapter, then requests capacity again so the card texts
        // are rebuilt in the new language.
        mTitle.setText(Strings.getString(R.string.app_name, mContext));

        //磁盘名称初始化.
        if(FunctionSwitch.IS_FINGERPRINT_DISK){
            mStroageTitle.setText(Strings.getString(R.string.Homepage_Public_Plate, mContext));
            mStroageTitle2.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, mContext));
        }else{
            mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, mContext));
            mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext));
        }

        //功能管理.
        mFunctionManager.setText(Strings.getString(R.string.App_Function_Manager, mContext));

        //显示.
        notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext),
                Strings.getString(R.string.Backup_Step_Contact, mContext),
                Strings.getString(R.string.MainPage_Backup_Title, mContext),
                Strings.getString(R.string.MainPage_Recover_Title, mContext) };

        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setmEnable(true);
        mFileTypeSelectAdapter.setSelectAll(true);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        acceptDeviceStroage();
    }

    /**
     * 设备安全弹出.
     */
    private void safeDisk() {
        // Runs when the eject dialog sends MSG_OK to mHandler.
        LogWD.writeMsg(this, 64, "safeDisk");
        // The work runs off the handler thread, and mPlateCardValue is read when run executes, not
        // when the thread is created.
        Thread threadRemoveDevice = new Thread(){
            public void run() {
                // 更改磁盘数量.
                Constants.CARD--;
                if(mPlateCardValue == 0){
                    Constants.CARD0_IS_ONLINE = false;
                }else if(mPlateCardValue == 1){
                    Constants.CARD1_IS_ONLINE = false;
                }
                // Inside this anonymous Thread, this refers to the thread, not the view.
                LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue： " + mPlateCardValue);

                // 发送广播通知更改界面(卸载空间界面).
                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();

                // 通知固件.
                UStorageDeviceCommandAPI.getInstance().stopFileSystem(mPlateCardValue);
            }
        };
        // Returns at once; the flags, broadcast and stopFileSystem call follow on the new thread.
        threadRemoveDevice.start();
    }
}

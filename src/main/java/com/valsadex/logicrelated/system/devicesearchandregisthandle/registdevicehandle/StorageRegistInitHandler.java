/*
 * Registers one storage device with the native storage module and turns the module's plug and card
 * events into shared card counters, online flags, broadcasts and delegate callbacks. The device is
 * an AOA accessory, an OTG device or a virtual disk. initStorageFileSystem must run first, because
 * it sets the context, USB manager and permission intent that the other methods read. For AOA and
 * OTG it registers a receiver and then either initializes at once or asks for permission; a
 * granted reply starts initialization on a new thread. Every event, whether native, replayed on
 * detach or synthesized for the virtual disk, goes through iFileSystemInitSucc, which updates
 * static state in Constants and FunctionSwitch.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jnibean.DevTypeInfo;

/**
 * Storage设备注册（AOA/OTG/虚拟盘）
 */
public class StorageRegistInitHandler {
    /**
     * The same action string is used for the OTG and AOA permission requests, so the reply goes to
     * whichever receiver was registered for this device's type.
     */
    public static final String ACTION_AOA_PERMISSION = "com.application.action.USB_PERMISSION";

    private IRegistDeviceDelegate iRegistDeviceDelegate;//上层代理
    private DeviceInfoBean deviceInfoBean;//注册事件设备
    /**
     * Set to true just before native OTG init and cleared nowhere, so each handler instance starts
     * OTG initialization at most once, even if both the direct path and the permission path reach
     * it.
     */
    private boolean isInit = false;//防止重复初始化OTG设备
    private PendingIntent mPermissionIntent;
    private Context mContext;
    private UsbManager mUsbManager;

    /**
     * Event codes received as the type argument of fileSystemInitType, in start/end pairs: device
     * in, card in, device out and card out.
     */
    private static final int USBDEVICE_DEVICE_INPUT = 0;
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;
    private static final int USBDEVICE_DEVICE_OUTPUT = 2;
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;
    private static final int USBDEVICE_CARD_INPUT = 4;
    private static final int USBDEVICE_CARD_INPUT_END = 5;
    private static final int USBDEVICE_CARD_OUTPUT = 6;
    private static final int USBDEVICE_CARD_OUTPUT_END = 7;

    /**
     * Holds the rec value of the last device-input or card-input event, which the following
     * card-input-end event reads to pick slot 0 or slot 1.
     */
    private int mCardId;
    /**
     * USB设备动态监听广播接收者
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到的广播action： " + action);
            // The permission reply is handled on a new thread, so the handler and the
            // initialization it may start do not run inside onReceive.
            if (ACTION_AOA_PERMISSION.equals(action)) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                };
                thread.start();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)
                    && deviceInfoBean.getObject().equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {//有设备拔出
                // Only this device's detach counts. It is replayed as three events in this order.
                // Card-output-end clears both card flags first, then device-output-end reports the
                // device offline and tears down the file system.
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_OUTPUT_END, 0, 0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT, 0, 0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT_END, 0, 0);
            }
        }

        /**
         * OTG授权
         *
         * @param context 上下文
         * @param intent  意图
         */
        private void requestPremissionHandler(Context context, Intent intent) {
            // May be null if the intent carries no device extra; the check below then reports
            // error 10.
            UsbDevice mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // A missing grant extra defaults to false, so it is treated as a refusal.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (mUsbManager != null && mDevice != null && mUsbManager.hasPermission(mDevice)) {
                    //call method to set up device communication
                    LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：OTG授权成功！打开通道，device" + mDevice + ",是否有权限 :" + mUsbManager.hasPermission(mDevice));
                    // A second thread runs the native initialization; the isInit guard there stops
                    // a duplicate init if permission replies more than once.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            initOTGDeviceHandle(context, mDevice);
                        }
                    };
                    thread.start();

                } else {
                    //错误处理
                    setErrorCallBack(10);
                }
            } else {
                // user choose "NO"
                // for the access
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：OTG授权失败！，device" + mDevice);
                LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化失败");
                //错误处理
                setErrorCallBack(10);
            }
        }
    };

    /**
     * Passed to the native module during OTG and AOA init. The detach receiver and the virtual
     * disk path also call it directly. Type codes outside the eight constants match no case and
     * change nothing.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {
        @Override
        public void fileSystemInitType(int type, int rec, int deviceType) {

            LogWD.writeMsg(this, Log.INFO, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 " + "type = " + type + " rec = " + rec + " deviceType: " + deviceType);
            switch (type) {
                // There is no break here, so a device-input event runs the card-input code: it
                // stores rec in mCardId and logs it. The encryption check below runs only for a
                // card-input event with deviceType 0.
                case USBDEVICE_DEVICE_INPUT:
                    /*
                    设备插入
                     */
                case USBDEVICE_CARD_INPUT:
                    /*
                    卡插入
                     */
                    mCardId = rec;
                    LogWD.writeMsg(this, Log.INFO, "mCardId: " + mCardId);
                    /*
                    判断是否为加密盘
                     */
                    if (type == USBDEVICE_CARD_INPUT && deviceType == 0) {

                        // vsGetDevTypeInfo fills devTypeInfo. A code of 0 with ftype above 0 marks
                        // an encrypted disk. havefinger then chooses fingerprint mode, with
                        // MAX_DISK_NUMBER set from maxlun, or plain encryption mode. These flags
                        // later steer CARD_INPUT_END.
                        DevTypeInfo devTypeInfo = new DevTypeInfo();
                        int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetDevTypeInfo(devTypeInfo);
                        LogWD.writeMsg(this, Log.INFO, "获取厂商信息code:" + code);
                        if (code == 0 && devTypeInfo.ftype > 0) {
                            LogWD.writeMsg(this, Log.INFO, "是加密盘 判断是否有指纹");
                            if (devTypeInfo.havefinger) {
                                FunctionSwitch.IS_FINGERPRINT_DISK = true;
                                FunctionSwitch.MAX_DISK_NUMBER = devTypeInfo.maxlun;
                                LogWD.writeMsg(this, Log.INFO, "指纹u盘最大支持盘数 : " + devTypeInfo.maxlun);
                            } else {
                                FunctionSwitch.IS_ENCRYPTION_DISK = true;
                                LogWD.writeMsg(this, Log.INFO, "加密u盘插入");
                            }
                        }
                    }
                    break;
                // A negative rec other than -1 goes to the delegate as an error code; for example,
                // rec -3 reports -3. A rec of -1 passes on to the nonzero branch below. A rec of 0
                // means no card and sends the no-disk broadcast.
                case USBDEVICE_DEVICE_INPUT_END:
                    /*
                    设备插入结束
                     */
                    if (rec < 0 && rec != -1) {
                        setErrorCallBack(rec);
                        break;
                    }
                    /**
                     * u盘插入无卡，通知
                     */
                    if (rec == 0) {
                        LogWD.writeMsg(this, Log.INFO, "AOA系统初始化成功,卡数量0");
                        MainFrameHandleInstance.getInstance().sendDiskNoneBoradcastNotify();
                    } else {
                        LogWD.writeMsg(this, Log.INFO, "AOA系统初始化成功,卡数量大于0");
                    }
                    break;
                case USBDEVICE_DEVICE_OUTPUT:
                    /*
                    设备拔出 设备接口
                     */
                    LogWD.writeMsg(this, Log.INFO, "线拔出 设备拔盘");
                    break;
                // Reports the device offline (status 2), empties the storage device list and
                // zeroes the card count. It then calls destroyStorageFileSystem with mContext,
                // which unregisters this type's receiver, so this handler gets no further
                // broadcasts.
                case USBDEVICE_DEVICE_OUTPUT_END:

                    /*
                    设备拔出 结束
                     */
                    iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
                    //清空存储设备列表
                    DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
                    //清空卡计数
                    Constants.CARD = 0;

                    destroyStorageFileSystem(mContext);
                    break;

                // The card-input-end event marks a slot online, increments Constants.CARD, and
                // then either broadcasts an insert or calls the delegate's success callback. The
                // branch depends on deviceType, mCardId and rec.
                case USBDEVICE_CARD_INPUT_END:
                    /*
                    卡插入 结束
                     */
                    if (deviceType == 0) {

                        // A single-disk encrypted device counts as card 0 whatever mCardId is.
                        // Every deviceType 0 path here only broadcasts and never calls
                        // succfulStorageInitCallBack.
                        if (FunctionSwitch.MAX_DISK_NUMBER == 1 || FunctionSwitch.IS_ENCRYPTION_DISK) {
                            LogWD.writeMsg(this, Log.INFO, "加密单盘设备");
                            Constants.CARD0_IS_ONLINE = true;
                            Constants.CARD++;
                            MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                        } else {
                            // The slot comes from mCardId, and rec must be 0. Any other
                            // combination leaves the flags and the count unchanged.
                            if ((mCardId == 0) && rec == 0) {
                                Constants.CARD0_IS_ONLINE = true;
                                Constants.CARD++;
                                LogWD.writeMsg(this, Log.INFO, "卡一插入");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();

                            } else if ((mCardId == 1) && (rec == 0)) {
                                Constants.CARD++;
                                Constants.CARD1_IS_ONLINE = true;
                                LogWD.writeMsg(this, Log.INFO, "卡二插入");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();

                            }
                        }

                    } else if ((mCardId == 0) && (rec == 0) || deviceType == 0 || deviceType == 2) {
                        // Because && binds tighter than ||, this branch runs for card 0 with rec
                        // 0, or for any deviceType 2 event whatever mCardId and rec are. The first
                        // card online calls succfulStorageInitCallBack; if card 1 is already
                        // online, only the insert broadcast is sent. For example, the virtual path
                        // gives CARD 0→1 and then the success callback.
                        Constants.CARD0_IS_ONLINE = true;
                        Constants.CARD++;
                        if (Constants.CARD1_IS_ONLINE) {
                            LogWD.writeMsg(this, Log.INFO, "卡一插入 已存在另一卡 通知");
                            MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();

                        } else {
                            LogWD.writeMsg(this, Log.INFO, "卡一插入 暂不存在另一卡 登录");
                            iRegistDeviceDelegate.succfulStorageInitCallBack();
                        }

                    } else if ((mCardId == 1) && (rec == 0)) {

                        // This mirrors the card 0 branch for slot 1. It calls the success callback
                        // only if card 0 is not already online.
                        Constants.CARD++;
                        Constants.CARD1_IS_ONLINE = true;
                        LogWD.writeMsg(this, Log.INFO, "卡二插入");
                        if (Constants.CARD0_IS_ONLINE) {
                            LogWD.writeMsg(this, Log.INFO, "卡二插入 已存在另一卡 通知");
                            MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                        } else {
                            LogWD.writeMsg(this, Log.INFO, "卡二插入 暂不存在另一卡 登录");
                            iRegistDeviceDelegate.succfulStorageInitCallBack();
                        }
                    }

                    break;
                // rec is the slot index. The count drops only if that slot was online and the
                // count is above 0, so a repeated pull-out cannot drive it negative. Example: both
                // cards online with CARD=2; rec=0 gives CARD=1 and a pull-out broadcast, then
                // rec=1 gives CARD=0 and offline status 2. Other rec values change no flags but
                // still reach the check.
                case USBDEVICE_CARD_OUTPUT:
                    if (rec == 0) {
                        if (Constants.CARD0_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD--;
                        }
                        Constants.CARD0_IS_ONLINE = false;
                        LogWD.writeMsg(this, Log.INFO, "卡一拔出");
                    } else if (rec == 1) {
                        if (Constants.CARD1_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD--;
                        }
                        LogWD.writeMsg(this, Log.INFO, "卡二拔出");
                        Constants.CARD1_IS_ONLINE = false;
                    }
                    if (!Constants.CARD0_IS_ONLINE && !Constants.CARD1_IS_ONLINE) {
                        LogWD.writeMsg(this, Log.INFO, "无卡掉线");
                        iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);

                    } else {
                        LogWD.writeMsg(this, Log.INFO, "拔卡还存在其他卡");
                        MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
                    }
                    break;
                // For deviceType 0 this clears both slot flags but leaves Constants.CARD as it is.
                case USBDEVICE_CARD_OUTPUT_END:
                    if (deviceType == 0) {
                        Constants.CARD0_IS_ONLINE = false;
                        Constants.CARD1_IS_ONLINE = false;
                    }
                    break;
            }
        }
    };


    /**
     * @param iRegistDeviceDelegate 回调接口
     * @param deviceInfoBean        注册事件设备
     */
    public StorageRegistInitHandler(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        // This only stores the delegate and the device; nothing is registered or initialized until
        // initStorageFileSystem.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }

    /**
     * This sets up mContext, mUsbManager and the permission PendingIntent, which later methods
     * need, and then dispatches on storage type. An unrecognized type does nothing after this
     * setup.
     */
    public void initStorageFileSystem(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mPermissionIntent = PendingIntent.getBroadcast(WDApplication.getInstance().getApplicationContext(), 0, new Intent(ACTION_AOA_PERMISSION), 0);
        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备初始化");
            registerAOAReceiver(context);
            initAoaStorage(context);
        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备初始化");
            registerOTGReceiver(context);
            initOtgStorage(context);
        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_VIRTUAL) {
            LogWD.writeMsg(this, Log.INFO, "虚拟盘设备初始化");

            // The virtual path registers no receiver, so destroyStorageFileSystem unregisters
            // nothing for it.
            initVirtualDiskDeviceModule(context);
        }
    }

    /**
     * This unregisters the receiver that initStorageFileSystem registered for the same storage
     * type, zeroes the card count and destroys the native module.
     */
    public void destroyStorageFileSystem(Context context) {

        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备销毁");
            unRegisterAOAReceiver(context);

        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备销毁");
            unRegisterOTGReceiver(context);
        }
        //清空卡计数
        Constants.CARD = 0;
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
    }

    private void initOtgStorage(Context context) {
        // For the OTG type, the stored object must be a UsbDevice, or this cast throws.
        UsbDevice device = (UsbDevice) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(device)) {
            //call method to set up device communication
            LogWD.writeMsg(this, Log.INFO, "OTG设备有权限");
            /**
             * 直接初始化固件
             */
            initOTGDeviceHandle(context, device);
        } else {
            LogWD.writeMsg(this, Log.INFO, "OTG设备无权限");
            // This blocks the calling thread for 3 seconds before requesting permission. The reply
            // comes back as ACTION_AOA_PERMISSION to mUsbReceiver.
            SystemClock.sleep(3000);
            mUsbManager.requestPermission(device, mPermissionIntent);
        }
    }

    /**
     * OTG授权成功
     *
     * @param context 上下文
     * @param device  硬件设备
     */
    private void initOTGDeviceHandle(Context context, UsbDevice device) {
        if (!isInit) {
            isInit = true;
            // Passing iFileSystemInitSucc lets the native module report plug and card events
            // through the shared switch.
            int errCode = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, device, iFileSystemInitSucc);
            /**
             * 初始化成功
             */
            if (errCode == 0) {
                LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化成功");

                // Success is reported to the delegate before the encryption probe, so the
                // FunctionSwitch flags below are set after that callback.
                iRegistDeviceDelegate.succfulStorageInitCallBack();
                DevTypeInfo devTypeInfo = new DevTypeInfo();
                int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetDevTypeInfo(devTypeInfo);
                LogWD.writeMsg(this, Log.INFO, "获取厂商信息code:" + code);
                if (code == 0 && devTypeInfo.ftype > 0) {
                    LogWD.writeMsg(this, Log.INFO, "是加密盘 判断是否有指纹" + devTypeInfo.havefinger);
                    if (devTypeInfo.havefinger) {
                        FunctionSwitch.IS_FINGERPRINT_DISK = true;
                        FunctionSwitch.MAX_DISK_NUMBER = devTypeInfo.maxlun;
                        LogWD.writeMsg(this, Log.INFO, "指纹u盘最大支持盘数 : " + devTypeInfo.maxlun);
                    } else {
                        FunctionSwitch.IS_ENCRYPTION_DISK = true;
                        LogWD.writeMsg(this, Log.INFO, "加密u盘插入");
                    }
                }
            } else {
                LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化失败");
                // A nonzero native code is forwarded unchanged as the error code.
                setErrorCallBack(errCode);
            }
        }
    }

    /**
     * 注册设备
     */
    private void registerOTGReceiver(Context context) {
        // The OTG receiver gets both the permission reply and detach events; onReceive keeps only
        // detaches of this handler's own device.
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * 销毁广播
     *
     * @param context 上下文
     */
    private void unRegisterOTGReceiver(Context context) {

        if (mUsbReceiver != null) {
            context.unregisterReceiver(mUsbReceiver);
        }
    }

    /********************************************************************************************************************AOA设备***********************************************************************************************************/
    /**
     * 初始化固件
     *
     * @param context 上下文
     */
    private void initAoaStorage(Context context) {
        // For the AOA type, the stored object must be a UsbAccessory. Unlike OTG, a missing
        // permission is requested at once, and the reply goes to mAOAReceiver.
        UsbAccessory accessory = (UsbAccessory) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(accessory)) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备有权限");
            //call method to set up device communication
            initAOADeviceHandle(context, accessory);
        } else {
            LogWD.writeMsg(this, Log.INFO, "AOA设备无权限");
            mUsbManager.requestPermission(accessory, mPermissionIntent);
        }
    }

    private void initAOADeviceHandle(Context context, UsbAccessory accessory) {
        LogWD.writeMsg(this, Log.INFO, "AOA设备插入,系统初始化---");
        // The saved file-system choice, or FunctionSwitch.DEFAULT_FILESYSTEM if none is saved,
        // goes into the static fstype_switch before init. The fingerprint flag is cleared so an
        // earlier device's mode is not reused. Later events arrive through the callback.
        SpUtils spUtils = new SpUtils(context);
        UStorageDeviceModule.fstype_switch = spUtils.getInt(Constant.SAVE_FILE_SYSTEM, FunctionSwitch.DEFAULT_FILESYSTEM);
        FunctionSwitch.IS_FINGERPRINT_DISK = false;
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context, accessory, iFileSystemInitSucc);
    }

    /**
     * 注册USB授权广播
     */
    private void registerAOAReceiver(Context context) {
        // The AOA receiver listens only for the permission reply; it registers no detach action.
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        context.registerReceiver(mAOAReceiver, filter);
    }

    /**
     * 销毁广播
     *
     * @param context 上下文
     */
    private void unRegisterAOAReceiver(Context context) {

        if (mAOAReceiver != null) {
            context.unregisterReceiver(mAOAReceiver);
        }
    }

    /**
     * This handles the AOA permission reply the same way mUsbReceiver handles the OTG one, on a
     * new thread.
     */
    private final BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_AOA_PERMISSION.equals(action)) {
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler ");

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                };
                thread.start();
            }
        }

        private void requestPremissionHandler(Context context, Intent intent) {
            UsbAccessory accessory = null;
            try {
                // The accessory is read from the accessory extra. A missing value leaves it null,
                // and the accessory stored at registration is used instead.
                accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accessory == null) {
                accessory = (UsbAccessory) deviceInfoBean.getObject();
            }

            LogWD.writeMsg(this, Log.INFO, "accessory: " + accessory);
            // A grant counts only if the manager exists, an accessory was found and hasPermission
            // confirms it; otherwise error 10 is reported.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (mUsbManager != null && accessory != null && mUsbManager.hasPermission(accessory)) {
                    //call method to set up accessory communication
                    LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：AOA授权成功！打开通道，accessory" + accessory + ",是否有权限 :" + mUsbManager.hasPermission(accessory));
                    // The accessory is copied into a local that is never reassigned, so the
                    // anonymous Thread can capture it; the original variable is reassigned above.
                    UsbAccessory finalAccessory = accessory;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            initAOADeviceHandle(context, finalAccessory);
                        }
                    };
                    thread.start();
                } else {
                    //错误处理
                    setErrorCallBack(10);
                }
            } else {
                // user choose "NO"
                // for the access
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：AOA授权失败！，accessory" + accessory);
                //错误处理
                setErrorCallBack(10);
            }
        }
    };

    /********************************************************************************************************************AOA设备END***********************************************************************************************************/
    /********************************************************************************************************************虚拟盘******************************************************************************************************************/

    public void initVirtualDiskDeviceModule(Context context) {
        // This blocks the caller for 1.5 seconds and then plays the event sequence itself.
        // Device-input (rec 0, deviceType 2) sets mCardId to 0 before the module starts.
        // Card-input-end with deviceType 2 brings card 0 online and calls the success callback
        // unless card 1 is online. Device-input-end with rec 2 takes the nonzero branch.
        SystemClock.sleep(1500);

        SpUtils spUtils = new SpUtils(context);
        UStorageDeviceModule.fstype_switch = spUtils.getInt(Constant.SAVE_FILE_SYSTEM, FunctionSwitch.DEFAULT_FILESYSTEM);
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_INPUT, 0, 2);
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();

        SystemClock.sleep(500);
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_INPUT_END, 0, 2);
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_INPUT_END, 2, 2);
        //初始化成功
        LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化成功");
    }

    /********************************************************************************************************************虚拟盘 END******************************************************************************************************************/

    /**
     * 错误回调
     *
     * @param errcode 错误代码
     */
    private void setErrorCallBack(int errcode) {
        // Every error is reported with mode type 1. Code 10 comes from both permission handlers;
        // native failure codes are passed through unchanged.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(1);
        errorInfo.setERRCODE(errcode);
        LogWD.writeMsg(this, Log.INFO, "storage初始化失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }
}

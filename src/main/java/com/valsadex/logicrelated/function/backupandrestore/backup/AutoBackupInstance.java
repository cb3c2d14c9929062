/*
 * Chains an automatic backup through stages, each started from the callback of the one before:
 * media files through MediaFileBackupInstance, then the phone's pictures as stage 3, then contacts
 * as stage 4. Each stage's begin, progress and finish is reported to one IBackupOrRestoreDelegate.
 * The photo and contacts options in SpUtils both default to on, and each decides whether its stage
 * runs or is skipped. The contacts stage downloads the earlier vCard backup when the device path
 * checks out, merges it with the phone's contacts and uploads the result as a new file. One shared
 * instance holds the context, delegate and cancel flag for the current run, so a begin method must
 * set them before any callback arrives.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup;

import android.content.Context;
import android.os.Build;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.IMediaFileUpload;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.MediaFileBackupInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//自动备份
public class AutoBackupInstance implements IMediaFileUpload, PhoneBackupDeviceAlbumDataHandler.IAcceptAlbumListFinish, 
		IUploadOrDownloadDelegate, IReadOrWritePhoneContactsDelegate, PhoneBackupUploadInstance.IAlbumBackupFinish,
		CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

	/**
	 * Context, settings and delegate are replaced by each begin call and then used by every later
	 * callback of that run.
	 */
	private Context mContext;
	private SpUtils mSpUtils;
	private IBackupOrRestoreDelegate iAutoBackupDelegate;

	/**
	 * 手机端备份到设备端文件夹路径
	 */
	private String mPhoneBackupDir;
	/**
	 * 相册是否完成
	 */
	private boolean mAlbumIsFinish;
	/**
	 * 是否手动取消备份了
	 */
	private boolean mIsCancel = false;

	/**
	 * Created once by getInstance and shared, so a second begin call rebinds the run state of the
	 * first.
	 */
	public static AutoBackupInstance instance = null;
	private static Lock mLock = new ReentrantLock();

	/**
	 * Checks, locks, then checks again inside the lock, so creation happens under the lock and
	 * calls after the first skip locking.
	 */
	public static AutoBackupInstance getInstance() {
		if (instance == null) {
			try {
				mLock.lock();
				if (instance == null) {
					instance = new AutoBackupInstance();
				}
			} finally {
				mLock.unlock();
			}
		}
		return instance;
	}

	/**
	 * The cancel flag is reset before starting, so an earlier cancel does not stop this run. The
	 * video stage is first and the rest follow from its callbacks.
	 */
	public void autoBackupDataBegin(Context context, IBackupOrRestoreDelegate autoBackupDelegate) {
		mContext = context;
		iAutoBackupDelegate = autoBackupDelegate;
		mSpUtils = new SpUtils(mContext);

		mIsCancel = false;

		videoBackupBegin();
	}

	/**
	 * Runs the contacts stage (type 4) alone.
	 */
	public void contactsBackupBegin(Context context, IBackupOrRestoreDelegate autoBackupDelegate) {
		mContext = context;
		iAutoBackupDelegate = autoBackupDelegate;
		mSpUtils = new SpUtils(mContext);
		mIsCancel = false;
		contactBackupBegin();
	}

	/**
	 * The flag is read by the media and album callbacks, which then start no further stage. The
	 * contacts steps do not read it once they have begun.
	 */
	public void cancelBackup() {
		mIsCancel = true;

		MediaFileBackupInstance.getInstance().cancelBackup();
		PhoneBackupUploadInstance.getInstance().cancelBackup();
	}

	private void videoBackupBegin() {
		// Passes itself as listener, so results come back through mediaBackupFinish and
		// updataMediaBackupProcess.
		MediaFileBackupInstance.getInstance().backupVideoBegin(this, mSpUtils);
	}

	/**
	 * The counts are only logged. Each finished type is reported unless cancelled, but only type 2
	 * moves the run on to the picture stage.
	 */
	@Override
	public void mediaBackupFinish(int successfulNum ,int errorNum, int backupType) {
		LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  successfulNum: " + successfulNum
				+ "  errorNum: " + errorNum);
		if (!mIsCancel){
			iAutoBackupDelegate.typeBackupOrRestoreFinish(backupType);
			if (backupType == 2){
				mediaBackupFinishHandler();
			}
		}
	}

	/**
	 * Forwarded even after a cancel, since the flag is not read here.
	 */
	@Override
	public void disketteCapacity() {
		LogWD.writeMsg(this, 512, "容量不足");
		iAutoBackupDelegate.disketteCapacity();
	}

	/**
	 * Progress is forwarded unchanged with the media backupType, whether or not the run was
	 * cancelled.
	 */
	@Override
	public void updataMediaBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode, int backupType) {
		LogWD.writeMsg(this, 512, "updataBackupOrRestoreProcess  allBackupProcess: " + allBackupProcess
				+"  singleFileProcess: " + singleFileProcess);
		iAutoBackupDelegate.updataBackupOrRestoreProcess(backupSize, totalSize, allBackupProcess, singleFileProcess,fileNode, backupType);
	}

	/**
	 * Clears mAlbumIsFinish before the picture stage, so its progress is forwarded again on a new
	 * run.
	 */
	private void mediaBackupFinishHandler(){
		boolean backupPhoto = mSpUtils.getBoolean(Constant.BACKUP_PHOTO, true);
		if (backupPhoto){
			mAlbumIsFinish = false;
			albumBackupBegin();
		}else{
			// With photos off, stage 3 is neither begun nor finished and the run goes straight to
			// contacts.
			LogWD.writeMsg(this, 512, "图片设置项设置项未打开");
			contactBackupBegin();
		}
	}

	private void albumBackupBegin() {
		// Reading and sorting the phone's pictures runs on a pool thread. The stage continues in
		// acceptAlbumListFinish or acceptAlbumListError, which a failure here also reaches.
		ThreadManager.getThreadPollProxy().execute(new Runnable() {
			@Override
			public void run() {
				try{
					// Begin for stage 3 is reported from the pool thread, before any picture is
					// read.
					iAutoBackupDelegate.typeBackupOrRestoreBegin(3);
					LogWD.writeMsg(this, 512, "获取本机图片数据");
					PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
					LogWD.writeMsg(this, 512, "区分是否已备份");
					String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
					PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(null, defaultPath);

					// Its size is the count shown in the notification, which is sent before any
					// upload starts.
					List<FileNode> noBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();

					String title =  Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, WDApplication.getInstance().getApplicationContext());
					String messageFirst = Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext());
					String messageEnd = Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext());
					String message = messageFirst + noBackupData.size() + messageEnd;
					UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class, title, message);

					LogWD.writeMsg(this, 512, "相册分类");
					PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();

					LogWD.writeMsg(this, 512, "获取设备相册数据");
					// The handler answers through acceptAlbumListFinish with the device-side
					// backup path, or through acceptAlbumListError.
					PhoneBackupDeviceAlbumDataHandler phoneBackupDeviceAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext, AutoBackupInstance.this);
					phoneBackupDeviceAlbumDataHandler.startAcceptAlbumData();
				}catch (Exception e){
					e.printStackTrace();
					acceptAlbumListError();
				}
			}
		});
	}

	@Override
	public void acceptAlbumListFinish(String phoneBackupPath) {
		mPhoneBackupDir = phoneBackupPath;
		// Upload progress arrives in updataBackupProcess and the end in albumBackupFinish. A
		// cancel while the device album list was read starts no upload.
		if (!mIsCancel){
			PhoneBackupUploadInstance.getInstance().startBackupAction(this, mPhoneBackupDir, mSpUtils);
		}
	}

	@Override
	public void acceptAlbumListError() {
		// A failed device album read skips the album upload, reports the album stage finished and
		// goes on to contacts.
		if (!mIsCancel){
			iAutoBackupDelegate.typeBackupOrRestoreFinish(3);
			contactBackupBegin();
		}
	}

	@Override
	public void albumBackupFinish() {
		if (!mIsCancel){
			mAlbumIsFinish = true;
			iAutoBackupDelegate.typeBackupOrRestoreFinish(3);
			contactBackupBegin();
		}
	}

	@Override
	public void updataBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode) {
		// Overall progress is rebuilt from the counts of backed-up and all pictures in
		// PhoneBackupDataInstance rather than taken from the uploader. The uploader's
		// allBackupProcess goes into the per-file slot, and its singleFileProcess is not passed
		// on.
		if (!mAlbumIsFinish){
			List<FileNode> fileNodes = PhoneBackupDataInstance.getInstance().getmAllBackupData();
			List<FileNode> hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
			int allProcess = (int) (UtilTools.getRoundDecimal(hasBackupData.size(), fileNodes.size(), 3) * 100);
			iAutoBackupDelegate.updataBackupOrRestoreProcess(backupSize, totalSize, allProcess, allBackupProcess, fileNode, 3);
		}
	}

	private void contactBackupBegin(){
		// Begin is reported before the option check, so every path below ends with
		// typeBackupOrRestoreFinish(4). An earlier run's file contacts are dropped, so a run whose
		// download fails merges none of them.
		mFileContacts = null;
		iAutoBackupDelegate.typeBackupOrRestoreBegin(4);
		boolean backupContacts = mSpUtils.getBoolean(Constant.BACKUP_CONTACTS, true);
		if (backupContacts){
			LogWD.writeMsg(this, 512, "检查通讯录权限");
			// The request code is matched again in checkPermissionsFinish. Any other code or a
			// refusal ends the contacts stage.
			CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, CheckAndRequestPermissionsInstance.PERMISSIONS_CONTACTS, this);
		}else{
			LogWD.writeMsg(this, 512, "联系人设置项设置项未打开");
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}

	@Override
	public void checkPermissionsFinish(boolean isSuccessful, int permissionsType) {
		LogWD.writeMsg(this, 512, "检查通讯录权限回来 isSuccessful: " +isSuccessful);
		if (isSuccessful && permissionsType == CheckAndRequestPermissionsInstance.PERMISSIONS_CONTACTS){
			// The result of the environment check comes back in checkContactsBackupEnvironment.
			ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(mContext, this);
		}else{
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}

	@Override
	public void checkContactsBackupEnvironment(boolean isSuccessful) {
		LogWD.writeMsg(this, 512, "设备路径环境 isSuccessful: " +isSuccessful);
		if (isSuccessful){
			LogWD.writeMsg(this, 512, "环境检测成功 开始下载");
			ContactsBackupPathInstance.getInstance().downLoadBackupContacts(mContext, this);
		}else{
			// When the device path check fails, no earlier backup is read, so mFileContacts stays
			// null and every phone contact is written.
			ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
		}
	}

	@Override
	public void uploadOrDownloadSuccessful(int type, String saveFileName, FileNode fileNode) {
		// TYPE_DOWNLOAD is the download of the earlier backup file. It is parsed first, then phone
		// contacts are read for the comparison.
		if (type == ContactsBackupPathInstance.TYPE_DOWNLOAD){
			LogWD.writeMsg(this, 512, "下载成功 开始读取备份信息");
			VCardHelperInstance.getInstance().acceptContacts2File(saveFileName, this);
		}else{
			LogWD.writeMsg(this, 512, "上传成功");
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}

	@Override
	public void uploadOrDownloadError(int type) {
		if (type == ContactsBackupPathInstance.TYPE_DOWNLOAD){
			LogWD.writeMsg(this, 512, "下载失败 不存在");
			// A failed download is handled as if there were no earlier backup, the same path as a
			// failed environment check.
			ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
		}else{
			LogWD.writeMsg(this, 512, "上传失败");
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}

	/**
	 * Contacts read from the phone, set just before the merge runs.
	 */
	protected List<UserBean> mPhoneContacts;

	@Override
	public void acceptPhoneContactsFinish(List<UserBean> users) {
		LogWD.writeMsg(this, 512, "读取手机联系人数据成功");
		mPhoneContacts = users;
		comparePhoneAndFileContacts();
	}

	@Override
	public void writePhoneContactsFinish(boolean isSuccesful) {

	}

	/**
	 * Contacts parsed from the downloaded backup. It is null when no backup was read in this run.
	 */
	protected List<UserBean> mFileContacts;

	@Override
	public void acceptContacts2FileFinish(List<UserBean> users) {
		LogWD.writeMsg(this, 512, "读取文件联系人数据成功");
		mFileContacts = users;
		// Phone contacts are read only after the file is parsed, so both lists are set when the
		// merge runs.
		ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
	}

	@Override
	public void writeContacts2FileFinish(boolean isSuccessful) {
		LogWD.writeMsg(this, 512, "联系人写入本地结束 isSuccessful：" + isSuccessful);
		if (isSuccessful){
			// The upload result comes back through uploadOrDownloadSuccessful or
			// uploadOrDownloadError with a type other than TYPE_DOWNLOAD.
			ContactsBackupPathInstance.getInstance().uploadBackupContacts(mContext, this);
		}else{
			LogWD.writeMsg(this, 512, "写入失败");
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}

	@Override
	public void writeContacts2FileProcess(int backupNum) {
		// The total is the size of the merged list, and backupNum stands in only if that list is
		// null. Both progress slots get the same value.
		int backupCount = mNoBackContacts == null ? backupNum : mNoBackContacts.size();
		int backupProcess = (int) (UtilTools.getRoundDecimal(backupNum, backupCount, 3) * 100);
		LogWD.writeMsg(this, 512, "updataAlbumBackupProcess  allBackupProcess: " + backupProcess
				+"  singleFileProcess: " + backupProcess);
		iAutoBackupDelegate.updataBackupOrRestoreProcess(backupNum, backupCount, backupProcess, backupProcess, null, 4);
	}

	@Override
	public void deleteContactsFinish(boolean isSuccessful) {

	}

	/**
	 * Merge result that is written to the vCard file. It is cleared at the start of each merge.
	 */
	protected List<UserBean> mNoBackContacts = new ArrayList<>();

	//比较手机联系人和文件联系人
	private void comparePhoneAndFileContacts(){
		mNoBackContacts.clear();
		if (mFileContacts == null || mFileContacts.size() == 0) {
			LogWD.writeMsg(this, 512, "未备份记录");
			mNoBackContacts.addAll(mPhoneContacts);
		}else {
			LogWD.writeMsg(this, 512, "有备份过");
			// The result is every phone contact plus each file contact that matches none of them
			// by UserBean.compare. Example: phone A, B and file B, C give A, B, C, because the
			// file's B matches and is dropped.
			mNoBackContacts.addAll(mPhoneContacts);
			List<UserBean> tempList = new ArrayList<>();
			tempList.addAll(mFileContacts);
			for (int i = 0; i < mFileContacts.size(); i++){
				for (int j = 0; j < mPhoneContacts.size(); j++){
					if (mFileContacts.get(i).compare(mPhoneContacts.get(j))){
						// remove drops the first element equal to this one. Only matched file
						// entries are left out of tempList.
						tempList.remove(mFileContacts.get(i));
						break;
					}
				}
			}
			mNoBackContacts.addAll(tempList);
		}
		LogWD.writeMsg(this, 512, "未备份数量 mContacts.size():" + mNoBackContacts.size());

		String title =  Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, WDApplication.getInstance().getApplicationContext());
		String messageFirst = Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext());
		String messageEnd = Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext());
		// The count is the merged size, which includes contacts already in the earlier backup, not
		// only new ones.
		String message = messageFirst + mNoBackContacts.size() + messageEnd;
		UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class, title, message);

		startUploadAction();
	}

	//开始上传文件
	private void startUploadAction(){
		try {
			LogWD.writeMsg(this, 512, "备份联系人");
			// An empty merge ends stage 4 without writing or uploading a file.
			if (mNoBackContacts == null || mNoBackContacts.size() <= 0) {
				LogWD.writeMsg(this, 512, "无可备份联系人");
				iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
				return;
			}
			String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance())
					.replace(":", "");
			// Colons are stripped from the address, so the name depends only on the device model
			// and that address and is the same on every run from one device.
			String fileName = Build.MODEL + "(" + mac + ").vcf";

			String recheckTempPath = AppPathInfo.getTempTransferDownloadPath();
			String disUrl = recheckTempPath + fileName;
			File tempFile = new File(disUrl);
			// An old file of the same name is removed and an empty one is created before
			// VCardHelperInstance writes to it.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
			
			// Progress arrives in writeContacts2FileProcess and the end in
			// writeContacts2FileFinish.
			VCardHelperInstance.getInstance().writeContacts2File(disUrl, mNoBackContacts, this);

		} catch (IOException e) {
			// Only IOException from file creation is caught here. It ends stage 4 so the delegate
			// still gets a finish.
			e.printStackTrace();
			iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
		}
	}
}

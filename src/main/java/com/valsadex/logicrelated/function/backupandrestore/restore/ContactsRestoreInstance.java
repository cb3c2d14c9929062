/*
 * Chains asynchronous steps through its callbacks: permission check, backup environment check,
 * download of the vcf, reading the file, reading the phone's contacts, then writing the ones the
 * phone lacks. A failing step, or finding nothing new, ends with typeBackupOrRestoreFinish(4); a
 * write that finished first sends one progress report. The context, the delegate and both contact
 * lists are fields of the singleton, shared across the steps.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores the backed-up contacts (type 4): downloads the phone's vcf from the device, reads it and
 * writes into the phone the contacts it lacks.
 */
public class ContactsRestoreInstance implements IUploadOrDownloadDelegate, IReadOrWritePhoneContactsDelegate,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {
    private static final ContactsRestoreInstance instance = new ContactsRestoreInstance();

    private Context mContext;
    private IBackupOrRestoreDelegate iRestoreDelegate;
    private List<UserBean> mFileContacts;
    private final List<UserBean> mNewContacts = new ArrayList<>();

    public static ContactsRestoreInstance getInstance() {
        return instance;
    }

    public void restoreBegin(Context context, IBackupOrRestoreDelegate restoreDelegate) {
        mContext = context;
        iRestoreDelegate = restoreDelegate;
        // Begin is announced before the permission request, and every path below, a refusal too,
        // ends with a finish for type 4.
        iRestoreDelegate.typeBackupOrRestoreBegin(4);
        CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(context, CheckAndRequestPermissionsInstance.PERMISSIONS_CONTACTS, this);
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccessful, int type) {
        // A refusal ends the restore at once.
        if (isSuccessful) {
            ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(mContext, this);
        } else {
            iRestoreDelegate.typeBackupOrRestoreFinish(4);
        }
    }

    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        if (isSuccessful) {
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(mContext, this);
        } else {
            iRestoreDelegate.typeBackupOrRestoreFinish(4);
        }
    }

    @Override
    public void uploadOrDownloadSuccessful(int type, String saveFileName, FileNode fileNode) {
        // saveFileName is the local path of the downloaded vcf, which is read next.
        VCardHelperInstance.getInstance().acceptContacts2File(saveFileName, this);
    }

    @Override
    public void uploadOrDownloadError(int type) {
        iRestoreDelegate.typeBackupOrRestoreFinish(4);
    }

    @Override
    public void acceptContacts2FileFinish(List<UserBean> users) {
        // Kept for the comparison once the phone's contacts arrive in the next callback.
        mFileContacts = users;
        ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> users) {
        // Emptied per run because the singleton keeps the list from the previous restore.
        mNewContacts.clear();
        // A file contact is new only if compare is false against every phone contact, e.g. 3 file
        // contacts with 1 match on the phone leave 2 to write.
        for (UserBean fileContact : mFileContacts) {
            boolean onPhone = false;
            for (UserBean phoneContact : users) {
                // |= goes on scanning after a match; the outcome is the same as stopping.
                onPhone |= fileContact.compare(phoneContact);
            }
            if (!onPhone) {
                mNewContacts.add(fileContact);
            }
        }
        // Nothing new: finish without a progress report.
        if (mNewContacts.isEmpty()) {
            iRestoreDelegate.typeBackupOrRestoreFinish(4);
        } else {
            ContactHelperInstance.getInstance().writePhoneContacts(mContext, mNewContacts, this);
        }
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccesful) {
        // A failed write reports 0 restored of the total, e.g. 0 of 2, while success reports 2 of
        // 2.
        int restored = isSuccesful ? mNewContacts.size() : 0;
        // Both percentages are sent as 100 and no file node, as this step copies no file.
        iRestoreDelegate.updataBackupOrRestoreProcess(restored, mNewContacts.size(), 100, 100, null, 4);
        iRestoreDelegate.typeBackupOrRestoreFinish(4);
    }

    /**
     * The file-writing and delete callbacks play no part in the restore and do nothing.
     */
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileProcess(int backupNum) {
    }

    @Override
    public void deleteContactsFinish(boolean isSuccessful) {
    }
}

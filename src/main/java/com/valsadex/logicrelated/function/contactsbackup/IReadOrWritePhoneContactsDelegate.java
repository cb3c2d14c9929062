/*
 * Answers of the asynchronous contact jobs: reading and writing phone contacts, reading and
 * writing a vCard file, its write progress, and deleting contacts.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

public interface IReadOrWritePhoneContactsDelegate {
    void acceptPhoneContactsFinish(List<UserBean> users);

    void writePhoneContactsFinish(boolean isSuccesful);

    void acceptContacts2FileFinish(List<UserBean> users);

    void writeContacts2FileFinish(boolean isSuccessful);

    /** backupNum: contacts written so far. */
    void writeContacts2FileProcess(int backupNum);

    void deleteContactsFinish(boolean isSuccessful);
}

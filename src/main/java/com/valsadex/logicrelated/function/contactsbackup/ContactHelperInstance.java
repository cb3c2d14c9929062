/*
 * Reads and writes the phone's contacts on pool threads and answers through
 * IReadOrWritePhoneContactsDelegate. Reading groups phone rows by contact id into one UserBean per
 * contact with all its numbers; writing builds one batch of insert operations for all given
 * contacts and applies it at once.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads and writes the phone's contacts (names and numbers) through ContactsContract. */
public class ContactHelperInstance {
    private static final ContactHelperInstance instance = new ContactHelperInstance();

    public static ContactHelperInstance getInstance() {
        return instance;
    }

    public void acceptPhoneContacts(Context context, IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(() -> {
            // LinkedHashMap keeps contacts in the order their first number row appears.
            Map<Long, UserBean> users = new LinkedHashMap<>();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Only phone data rows are queried, so a contact without a number is not read.
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
                // query may return null; the loop then ends with no contacts.
                while (cursor != null && cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 id, 1 name, 2 number.
                    UserBean user = users.get(cursor.getLong(0));
                    if (user == null) {
                        // The name comes from the contact's first row, e.g. a contact with two
                        // numbers gives two rows, one UserBean and two phones.
                        user = new UserBean(cursor.getString(1));
                        users.put(cursor.getLong(0), user);
                    }
                    user.getPhones().add(cursor.getString(2));
                }
            } catch (RuntimeException e) {
                LogWD.writeMsg(e);
            }
            delegate.acceptPhoneContactsFinish(new ArrayList<>(users.values()));
        });
    }

    /** Adds the contacts to the phone, each as a new raw contact with its name and numbers. */
    public void writePhoneContacts(Context context, List<UserBean> users, IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(() -> {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (UserBean user : users) {
                // Index of this contact's raw contact insert in the batch; its data rows use it as
                // a back reference to take the id that insert makes, e.g. a first contact with two
                // numbers takes operations 0 to 3, so the next raw contact is at 4.
                int rawContact = operations.size();
                // A null account type and name add a contact that belongs to no account.
                operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContact)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, user.getName()).build());
                for (String phone : user.getPhones()) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContact)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
                }
            }
            boolean isSuccessful = true;
            try {
                // All operations go in one batch; an exception from it reports false, and an empty
                // list applies an empty batch and reports true.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                LogWD.writeMsg(e);
                isSuccessful = false;
            }
            delegate.writePhoneContactsFinish(isSuccessful);
        });
    }
}

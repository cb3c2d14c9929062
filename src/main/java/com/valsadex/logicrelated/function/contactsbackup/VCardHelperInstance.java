/*
 * Moves contacts between UserBean lists and a vCard file on pool threads, answering through
 * IReadOrWritePhoneContactsDelegate. Writing keeps only each name and its numbers; reading builds
 * one UserBean per card from the same two fields.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardWriter;
import ezvcard.property.Telephone;

/** Writes contacts to a vCard file and reads them back (ez-vcard does the format). */
public class VCardHelperInstance {
    private static final VCardHelperInstance instance = new VCardHelperInstance();

    public static VCardHelperInstance getInstance() {
        return instance;
    }

    public void writeContacts2File(String path, List<UserBean> users, IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(() -> {
            boolean isSuccessful = true;
            // Written as vCard 3.0; an existing file at path is overwritten, and the writer closes
            // the stream when the block ends, on error too.
            try (VCardWriter writer = new VCardWriter(new FileOutputStream(path), VCardVersion.V3_0)) {
                for (int i = 0; i < users.size(); i++) {
                    VCard vCard = new VCard();
                    vCard.setFormattedName(users.get(i).getName());
                    for (String phone : users.get(i).getPhones()) {
                        vCard.addTelephoneNumber(phone);
                    }
                    writer.write(vCard);
                    // Progress counts the contacts written so far, e.g. 1, 2, 3 for three
                    // contacts, before the finish call.
                    delegate.writeContacts2FileProcess(i + 1);
                }
            } catch (IOException e) {
                LogWD.writeMsg(e);
                // Any IOException reports false.
                isSuccessful = false;
            }
            delegate.writeContacts2FileFinish(isSuccessful);
        });
    }

    /** Reads the contacts of a vCard file; a file that cannot be read gives none. */
    public void acceptContacts2File(String path, IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(() -> {
            List<UserBean> users = new ArrayList<>();
            try (InputStream in = new FileInputStream(path)) {
                // all() gives every card in the file; an empty file gives none.
                for (VCard vCard : Ezvcard.parse(in).all()) {
                    // A card without a formatted name gives a UserBean with a null name.
                    UserBean user = new UserBean(vCard.getFormattedName() == null ? null : vCard.getFormattedName().getValue());
                    for (Telephone telephone : vCard.getTelephoneNumbers()) {
                        // getText holds the number as text; a number given as a URI leaves it
                        // null.
                        user.getPhones().add(telephone.getText());
                    }
                    users.add(user);
                }
            } catch (IOException e) {
                // An IOException answers with an empty list, since parse reads the whole file
                // before any card is added.
                LogWD.writeMsg(e);
            }
            delegate.acceptContacts2FileFinish(users);
        });
    }
}

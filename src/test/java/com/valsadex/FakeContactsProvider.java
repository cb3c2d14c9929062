package com.valsadex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone's contacts under Robolectric: Android's part, a ContactsContract provider in memory. */
public class FakeContactsProvider extends ContentProvider {
    public final Map<Long, String> names = new LinkedHashMap<>();
    public final List<Long> phoneOwners = new ArrayList<>();
    public final List<String> phones = new ArrayList<>();

    public void add(String name, String... numbers) {
        long id = names.size() + 1;
        names.put(id, name);
        for (String number : numbers) {
            phoneOwners.add(id);
            phones.add(number);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < phones.size(); i++) {
            cursor.addRow(new Object[]{phoneOwners.get(i), names.get(phoneOwners.get(i)), phones.get(i)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            long id = names.size() + 1;
            names.put(id, null);
            return ContentUris.withAppendedId(uri, id);
        }
        long id = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
            names.put(id, values.getAsString(StructuredName.DISPLAY_NAME));
        } else {
            phoneOwners.add(id);
            phones.add(values.getAsString(Phone.NUMBER));
        }
        return ContentUris.withAppendedId(uri, phones.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

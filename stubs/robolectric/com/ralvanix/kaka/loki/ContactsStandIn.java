// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// does not have. Register it with Robolectric.setupContentProvider(ContactsStandIn.class,
// ContactsContract.AUTHORITY) before MyList runs. It keeps contacts in memory: insert takes a
// PhoneLookup.NUMBER and a DISPLAY_NAME, and query answers a PhoneLookup filter URI.
package com.ralvanix.kaka.loki;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import java.util.HashMap;
import java.util.Map;

public class ContactsStandIn extends ContentProvider {
    private final Map<String, String> names = new HashMap<String, String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI, where the device provider returns the new row's.
        names.put(values.getAsString(PhoneLookup.NUMBER), values.getAsString(PhoneLookup.DISPLAY_NAME));
        return uri;
    }

    // The display name of the contact whose number is the URI's last segment; no row if none.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{PhoneLookup.DISPLAY_NAME});
        // Exact string match; the device provider also matches numbers written differently.
        String name = names.get(uri.getLastPathSegment());
        if (name != null) {
            cursor.addRow(new Object[]{name});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

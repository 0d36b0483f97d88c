// Stand-in for the Rose device's shared ContentProvider (the device is not here). It serves the
// values RoseWareSharedProvider reads from its own store: query content://AUTHORITY/key answers
// one row holding the value; update with a "value" column changes it.
package com.renmeren.stubs.roseware;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.renmeren.rosetube.database.RoseWareSharedProvider;

import java.util.HashMap;
import java.util.Map;

public class RoseWareStubProvider extends ContentProvider {

    private static final Map<String, String> VALUES = new HashMap<>();

    /**
     * Logged in as user, or (user null) logged out: no access key and no user.
     */
    public static synchronized void setUser(String user, String accessKey) {
        VALUES.clear();
        VALUES.put(RoseWareSharedProvider.KEY_LOGIN, Boolean.toString(user != null));
        if (user != null) {
            VALUES.put(RoseWareSharedProvider.KEY_USER_NAME, user);
            VALUES.put(RoseWareSharedProvider.KEY_ACCESS_KEY, accessKey);
            VALUES.put(RoseWareSharedProvider.KEY_EMAIL, user + "@rose.test");
            VALUES.put(RoseWareSharedProvider.KEY_USER_ID, "id-" + user);
            VALUES.put(RoseWareSharedProvider.KEY_IS_DEFINE, "true");
        }
        VALUES.put(RoseWareSharedProvider.KEY_TUBE_LOCK, "false");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        String value = VALUES.get(uri.getLastPathSegment());
        if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        VALUES.put(uri.getLastPathSegment(), values.getAsString("value"));
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return VALUES.remove(uri.getLastPathSegment()) == null ? 0 : 1;
    }
}

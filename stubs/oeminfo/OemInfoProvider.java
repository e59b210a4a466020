/*
 * Answers each query in the provider's own process, so the serial read there depends on that
 * process's permissions.
 */
package oeminfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

/**
 * Stand-in for the device's OEM-info service, authority {@code oem_info}: answers
 * {@code oem.zebra.secure/build_serial} with a one-column cursor holding the device serial
 * (Build.getSerial()); any other path gets no cursor. Read-only.
 */
public final class OemInfoProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/oem.zebra.secure/build_serial".equals(uri.getPath())) {
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(new String[] {"build_serial"});
        cursor.addRow(new Object[] {Build.getSerial()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}

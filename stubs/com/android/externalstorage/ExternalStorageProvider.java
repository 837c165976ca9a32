package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;

/**
 * Host stand-in for the system's external-storage documents provider
 * (com.android.externalstorage.documents): serves Environment.getExternalStorageDirectory(),
 * the document id "primary:Android/data" being that folder's Android/data. Registered by the
 * Launcher and tests; a plain ContentProvider, since Robolectric calls a query that
 * DocumentsProvider makes final.
 */
public class ExternalStorageProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    public static File toFile(String documentId) {
        // Ignores the root id before the colon, while the platform provider maps each root to its
        // own volume and rejects unknown roots.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    /** One row for the document, or a row per child when the path ends in /children. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = toFile(documentId);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().endsWith("/children")) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                addRow(cursor, projection, documentId + "/" + children[i].getName(), children[i]);
            }
        } else if (file.exists()) {
            addRow(cursor, projection, documentId, file);
        }
        return cursor;
    }

    public static void addRow(MatrixCursor cursor, String[] projection, String documentId, File file) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case Document.COLUMN_DOCUMENT_ID:
                    row[i] = documentId;
                    break;
                case Document.COLUMN_DISPLAY_NAME:
                    row[i] = file.getName();
                    break;
                case Document.COLUMN_MIME_TYPE:
                    row[i] = file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
                    break;
                case Document.COLUMN_FLAGS:
                    row[i] = file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;
                    break;
                case Document.COLUMN_SIZE:
                    row[i] = file.length();
                    break;
                case Document.COLUMN_LAST_MODIFIED:
                    row[i] = file.lastModified();
                    break;
            }
        }
        cursor.addRow(row);
    }

    /** Makes the folder named in the extras inside the parent given under "uri". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) {
            return null;
        }
        Uri parent = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
        // Always makes a folder, whatever MIME type is requested, where the platform provider
        // creates a plain file for a non-folder type.
        if (!toFile(documentId).mkdir()) {
            return null;
        }
        Bundle result = new Bundle();
        result.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, documentId));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every document here; the platform provider returns its MIME type, and throws
        // from insert, delete and update.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

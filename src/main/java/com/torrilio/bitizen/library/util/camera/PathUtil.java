/*
 * Resolves a Uri to a file path by its scheme: file Uris give their own path, and content Uris are
 * looked up through the content resolver. getPath turns any document Uri over to getDocumentPath,
 * which either builds the path from the document id or points to a MediaStore row. getDataColumn
 * then queries that row and reads its DATA column. Any RuntimeException on the way ends as null.
 */
package com.torrilio.bitizen.library.util.camera;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file-system path behind an image Uri from the gallery, for BitmapFactory.decodeFile
 * and ExifInterface.
 */
public class PathUtil {

    private PathUtil() {}

    /**
     * file:// gives its path. content:// gives the MediaStore DATA column of the row it names;
     * document Uris from the external-storage, downloads and media providers are first turned into
     * that row. Returns null when the Uri is null or no path can be found. Throws nothing.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                return uri.getPath();
            }
            if (!"content".equalsIgnoreCase(scheme)) {
                return null;
            }
            // A document Uri holds a provider's document id, not a MediaStore row, so it is turned
            // into a path or a row first.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return getDocumentPath(context, uri);
            }
            return getDataColumn(context, uri, null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();

        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Pictures/a.jpg" is on the primary shared storage.
            String[] split = documentId.split(":", 2);
            // Only the primary volume is resolved; an id naming any other volume gives null.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }

        if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the path itself, so the rest of the id is returned unchanged.
            if (documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        if ("com.android.providers.media.documents".equals(authority)) {
            // "image:42" is row 42 of the images table.
            String[] split = documentId.split(":", 2);
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // The row id is passed as a bound argument, so "image:42" runs the images query with
            // _id = 42.
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }

        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no DATA column, which ends as
                // null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
            return null;
        } finally {
            // The finally block closes the cursor on every return or exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

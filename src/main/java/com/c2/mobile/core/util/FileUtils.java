package com.c2.mobile.core.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.log.C2Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers. Other apps get files through the FileProvider of authority
 * {@code getPackageName() + ".provider"}.
 */
public class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /**
     * An ACTION_VIEW intent for the file, shared through the FileProvider with read permission.
     */
    public Intent getUriIntent(Context context, String mimeType, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A viewer intent for a local file, by its MIME type.
     */
    public static Intent openLocalFile(String path) {
        return INSTANCE.getUriIntent(C2ApplicationWrapper.getContext(), getMIMEType(path), new File(path));
    }

    /**
     * The MIME type of the file's extension, or the wildcard type when it is unknown.
     */
    public static String getMIMEType(String path) {
        String name = getFileNameByAbsolutePath(path);
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /**
     * A local path for a file or content Uri. A content Uri whose provider gives no file path
     * ("_data") is copied into the cache folder under its display name. Null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data))) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0 && !TextUtils.isEmpty(cursor.getString(displayName))) {
                    name = cursor.getString(displayName);
                }
            }
        } catch (RuntimeException e) {
            C2Log.e("FileUtils.getPath query: " + e.getMessage());
        }
        File copy = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            C2Log.e("FileUtils.getPath copy: " + e.getMessage());
            return null;
        }
    }

    public static String getFileNameByAbsolutePath(String path) {
        return new File(path).getName();
    }

    /**
     * An open stream of the file, or null when it can't be opened.
     */
    public static InputStream getInputStreamFromFilePath(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            C2Log.e("FileUtils: " + e.getMessage());
            return null;
        }
    }

    /**
     * Every file under dir (and its sub folders) whose name ends with suffix, as objects
     * {"path": absolute path}; empty when dir does not exist.
     */
    public static JSONArray searchAllFiles(String dir, String suffix) {
        JSONArray found = new JSONArray();
        collect(new File(dir), suffix, found);
        return found;
    }

    private static void collect(File dir, String suffix, JSONArray found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, suffix, found);
            } else if (file.getName().endsWith(suffix)) {
                try {
                    found.put(new JSONObject().put("path", file.getAbsolutePath()));
                } catch (JSONException e) {
                    C2Log.e("FileUtils: " + e.getMessage());
                }
            }
        }
    }
}

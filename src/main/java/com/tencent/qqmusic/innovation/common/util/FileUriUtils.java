/*
 * Converts between File objects and Uris: fileToUri gives a FileProvider content Uri on Android N
 * and later and a file Uri before that, and uriToFile reads one column from the first row a
 * content query returns and wraps its text as a File.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件和uri转换的工具类
 */
public final class FileUriUtils {

    private FileUriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 文件转uri
     *
     * @param file 文件
     * @return uri
     */
    private static Uri fileToUri(File file) {
        if (file == null) return null;
        // From API 24, sharing file Uris with other apps throws FileUriExposedException, so a
        // content Uri under a provider authority is built instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = UtilContext.getContext().getPackageName() + ".utilcode.provider";
            return FileProvider.getUriForFile(UtilContext.getContext(), authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * uri转文件
     *
     * @param uri    uri
     * @param column 数据库字段
     * @return file
     */
    private static File uriToFile(final Uri uri, final String column) {
        if (uri == null) return null;
        CursorLoader cursorLoader = new CursorLoader(UtilContext.getContext());
        cursorLoader.setUri(uri);
        cursorLoader.setProjection(new String[]{column});
        // Runs the query synchronously on the calling thread.
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor == null) return null;
        String filePath;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(column);
            // An empty result gives null, and the finally block still closes the cursor.
            if (!cursor.moveToFirst()) return null;
            filePath = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
        return new File(filePath);
    }
}

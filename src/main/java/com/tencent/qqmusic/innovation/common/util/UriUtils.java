/*
 * Converts between files and Uris. For a File it builds a content Uri through a FileProvider on
 * API 24 and up, or a file Uri below that. For a Uri it queries one column for a path and wraps it
 * in a File. Both directions take their Context from UtilContext.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri相关工具类
 */
public final class UriUtils {

    /**
     * Any attempt to instantiate fails at runtime, so the class is used only through its static
     * methods.
     */
    public UriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取file对应的uri
     *
     * @param file The file.
     * @return the file uri
     */
    public static Uri getFileUri(final File file) {
        if (file == null) return null;
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = UtilContext.getContext().getPackageName() + ".utilcode.provider";
            return FileProvider.getUriForFile(UtilContext.getContext(), authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 通过查询uri的指定列获取文件路径并生成file对象
     */
    public static File getFileFromUri(Uri uri, String columnName) {
        if (uri == null) {
            return null;
        }
        String filePath;
        CursorLoader loader = new CursorLoader(UtilContext.getContext());
        loader.setUri(uri);
        loader.setProjection(new String[]{columnName});
        // loadInBackground runs the query synchronously on the calling thread and may return null.
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return null;
        }
        try {
            // Throws IllegalArgumentException if the column is absent. The finally block still
            // closes the cursor.
            int fileIndex = cursor.getColumnIndexOrThrow(columnName);
            if (!cursor.moveToFirst()) {
                return null;
            }
            filePath = cursor.getString(fileIndex);
        } finally {
            cursor.close();
        }
        return new File(filePath);
    }
}

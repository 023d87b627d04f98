package com.tencent.ai.tvs.vdpsvoiceinput.record;

import android.content.Context;

import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of recorded input audio, one folder per kind under the app's files directory.
 */
public final class RecordFileHelper {
    private static final String TAG = "RecordFileHelper";

    private RecordFileHelper() {
    }

    private static File recordDir(String dirName) {
        Context context = SdkConfig.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), dirName);
    }

    /** The path of the file for name in dirName, with the folder made; null without a context or folder. */
    public static String getRecordFilePath(String dirName, String name) {
        File dir = recordDir(dirName);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, name + ".pcm").getAbsolutePath();
    }

    /** Appends data; the last write closes the stream. */
    public static void writeRecord(FileOutputStream out, byte[] data, boolean last) {
        if (out == null) {
            return;
        }
        try {
            if (data != null) {
                out.write(data);
            }
            if (last) {
                out.close();
            }
        } catch (IOException e) {
            VdpsLogger.error(TAG, "writeRecord", e);
            if (last) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void clearRecordDir(String dirName) {
        File dir = recordDir(dirName);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

package com.tencent.base.os;

import com.tencent.base.Global;

import java.io.File;

/** Loads the app's native libraries. */
public final class Native {
    private Native() {
    }

    /**
     * Loads lib&lt;name&gt;.so from the app's private folder dirName when it is there, else from
     * the system library path; false when neither has it.
     */
    public static boolean loadLibrary(String name, String dirName) {
        try {
            File file = new File(Global.getContext().getDir(dirName, 0), System.mapLibraryName(name));
            if (file.isFile()) {
                System.load(file.getAbsolutePath());
            } else {
                System.loadLibrary(name);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }
}

/*
 * Works out which storage volumes are mounted, which one counts as the built-in card, and what app
 * path to use on each. obtainStorageVolumes gathers volumes through reflection on StorageManager,
 * merges in paths read from /proc/mounts and vold.fstab, drops unmounted entries and falls back to
 * the primary external storage directory. When more than one volume remains, it runs write tests
 * to decide which one is non-removable. Callers can then rewrite removable volume paths into the
 * app's own files folder with convertVolumesIfNeeded, and order the set with getSortedVolumes.
 * Free and total space are read through StatFs.
 */
package com.tencent.qqmusic.innovation.common.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class StorageUtils {


    public static final String TAG = "StorageUtils";

    /**
     * Only removeTrailingSlash uses this; it strips a single trailing separator.
     */
    public static final String SEPARATOR = "/";

    /**
     * Orders volumes for getSortedVolumes, so a non-null path on each volume is assumed.
     */
    public static class StorageVolumeComparator implements Comparator<StorageVolume> {

        /**
         * Matched against volume paths ignoring case; when it is empty or null, only the hashCode
         * ordering applies.
         */
        public String path;
        public boolean hasPath;

        public StorageVolumeComparator(String path) {
            this.path = path;
            hasPath = !Util4Common.isTextEmpty(path);
        }

        @Override
        public int compare(StorageVolume o1, StorageVolume o2) {
            String path1 = o1.getPath();
            String path2 = o2.getPath();
            // A volume whose path matches sorts first. Two matching volumes compare equal.
            if (hasPath) {
                boolean equal1 = path1.equalsIgnoreCase(path);
                boolean equal2 = path2.equalsIgnoreCase(path);
                if (equal1 && equal2) {
                    return 0;
                } else if (equal1) {
                    return -1;
                } else if (equal2) {
                    return 1;
                }
            }
            // Other paths sort by descending String hashCode, which gives a stable but arbitrary
            // order. Equal hashes return 0, so the sort keeps their relative order.
            if (path1.hashCode() > path2.hashCode()) {
                return -1;
            } else if (path1.hashCode() < path2.hashCode()) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Adds the volume only if StorageManager reports it as mounted, and records that state on it.
     * A null volume, such as a failed coverToLocalVolume result, is ignored, and a reflection
     * failure only logs.
     */
    public static void addVolume(HashSet<StorageVolume> volumeList, StorageVolume volume,
                                 StorageManager mStorageManager, Method mGetVolumeState) {
        if (volume == null) {
            return;
        }
        try {
            // The path is queried without its trailing slash, so "/mnt/sdcard/" is looked up as
            // "/mnt/sdcard".
            String state = (String) mGetVolumeState.invoke(mStorageManager,
                    removeTrailingSlash(volume.getPath()));
            if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                volume.setState(state);
                volumeList.add(volume);
                MLog.debug(TAG, "StorageVolume From Reflect: " + volume.toString());
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "addToVolumeList");
            MLog.debug(TAG, "StorageVolume addvolumeList error: " + e.getMessage());
        }
    }

    /**
     * 如果返回的路径不止一个，则需要区分哪个是内置sd卡，哪个是外置sd卡。
     * 若不可移除的卡无法写入，则把第一个可以创建文件的卡当作内置，其余当作外置；
     * 如果都无法写入，则把原来的内置卡（没有时取第一个卡）恢复为内置。
     */

    public static void resolveInnerSdCard(HashSet<StorageVolume> volumeList) {

        // Starts as true, so a set with no non-removable volume is left unchanged. With several
        // non-removable volumes, the last one in set iteration order decides both values.
        boolean writable = true;
        String innerSdPath = "";
        for (StorageVolume vol : volumeList) {
            if (!vol.isRemovable()) {
                writable = canCreateNewFileInSongDir(vol.getPath());
                innerSdPath = vol.getPath();
            }
        }
        MLog.debug(TAG, "innerSdCard writable: " + writable);
        if (!writable) {
            boolean innerSdNotFound = true;
            for (StorageVolume vol : volumeList) {
                // HashSet order decides which writable volume becomes the inner card. Every volume
                // after the first writable one, and every unwritable one, is marked removable.
                if (innerSdNotFound && canCreateNewFileInSongDir(vol.getPath())) {
                    vol.setRemovable(false);
                    innerSdNotFound = false;
                    MLog.debug(TAG, "inner path: " + vol.getPath());
                } else {
                    vol.setRemovable(true);
                    MLog.debug(TAG, "outer path: " + vol.getPath());
                }
            }
            // both sdcards are unable to write
            if (innerSdNotFound) {
                MLog.debug(TAG, "need to reset inner sdcard!!");
                // Restores the remembered inner path as non-removable and stops at the first
                // match. Only an empty remembered path falls through to the first volume the
                // iterator returns.
                if (!"".equals(innerSdPath)) {
                    for (StorageVolume item : volumeList) {
                        if (item.getPath().equals(innerSdPath)) {
                            item.setRemovable(false);
                            return;
                        }
                    }
                } else {
                    Iterator<StorageVolume> iter = volumeList.iterator();
                    if (iter.hasNext()) {
                        iter.next().setRemovable(false);
                    }
                }
            }
        }
    }

    /**
     * Returns true only if this call creates the song folder or the test file. If the folder
     * exists and a leftover test file is already there, the result stays false.
     */
    public static boolean canCreateNewFileInSongDir(String sdPath) {
        boolean result = false;
        File sdDir = new File(FileUtil.addTrailingSeparator(sdPath) + "qqmusic/song/");
        File writeTest = new File(FileUtil.addTrailingSeparator(sdPath) + "qqmusic/song/writableTest.temp");
        try {
            // When mkdirs succeeds, result is set true here, and the next branch may overwrite it
            // with the createNewFile outcome.
            if (!sdDir.exists()) {
                result = sdDir.mkdirs() && sdDir.exists();
            }
            if (sdDir.exists() && !writeTest.exists()) {
                result = writeTest.createNewFile() && writeTest.exists();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "canCreateNewFileInSongDir");
            MLog.error(TAG, " E : ", e);
        } finally {
            // Runs even after an exception, and removes any test file at that path, including one
            // that existed before the call.
            if (writeTest.exists()) {
                writeTest.delete();
            }
        }
        return result;
    }

    /**
     * A single volume is returned as is. Only sets of two or more are rewritten into per-volume
     * app folders.
     */
    public static HashSet<StorageVolume> convertVolumesIfNeeded(Context context, HashSet<StorageVolume> volumeList, String rootSubFolder) {
        if (volumeList.size() > 1) {
            return convertPathForAndroid44(context, volumeList, rootSubFolder);
        }
        return volumeList;
    }

    /**
     * Builds a new set of volumes from the input and returns an empty set for null or
     * single-volume input. Removable volumes with a path get an app-files path, and every other
     * volume is added without conversion.
     */
    public static HashSet<StorageVolume> convertPathForAndroid44(Context context, HashSet<StorageVolume> volumeList, String rootSubFolder) {
        HashSet<StorageVolume> result = new HashSet<StorageVolume>();
        // Default relative app folder, for example "Android/data/com.example/files/", used when
        // the real external files dir cannot be mapped.
        String rootSubFolder4Android44 = "Android/data/" + context.getPackageName() + "/files/";
        if (volumeList != null && volumeList.size() > 1) {
            for (StorageVolume volume : volumeList) {
                StorageVolume volumeAndroid44 = new StorageVolume(volume);
                try {
                    // Removable volumes are converted only when the primary external files dir is
                    // available; otherwise the volume keeps its path.
                    if (volumeAndroid44.getPath() != null && volumeAndroid44.isRemovable()) {
                        File extSdCardFilesDir = context.getExternalFilesDir(null);
                        if (extSdCardFilesDir != null) {
                            convertVolumePath(context, volume, volumeAndroid44, extSdCardFilesDir, rootSubFolder, rootSubFolder4Android44);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                            "convertPathForAndroid44");
                    MLog.printException(TAG, e);
                }
                // Added even when conversion threw, so no input volume is lost from the result.
                result.add(volumeAndroid44);
                MLog.debug(TAG, "convertPathForAndroid44 add: " + volumeAndroid44.toString());
            }
        }
        return result;
    }

    /**
     * Grafts the "Android/data/..." tail of the primary external files dir onto this volume's
     * path. Then it checks that the folder plus rootSubFolder is usable, and otherwise falls back.
     */
    private static void convertVolumePath(Context context, StorageVolume volume, StorageVolume volumeAndroid44,
                                          File extSdCardFilesDir, String rootSubFolder, String rootSubFolder4Android44) {
        String externalFilesPath = extSdCardFilesDir.getAbsolutePath();
        MLog.debug(TAG, "extSdCardFilesDir: " + externalFilesPath);

        String convertedPath;
        try {
            // Joins with no separator inserted. For "/storage/ABCD/" and a files dir of
            // "/storage/emulated/0/Android/data/pkg/files", this gives
            // "/storage/ABCD/Android/data/pkg/files/". If "Android/data" is absent, indexOf
            // returns -1 and substring throws, which selects the fallback below.
            convertedPath = volumeAndroid44.getPath() + externalFilesPath.substring(
                    externalFilesPath.indexOf("Android" + File.separator + "data"),
                    externalFilesPath.length()) + File.separator;
        } catch (IndexOutOfBoundsException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "convertPathForAndroid44");
            // fall back to the default app files folder on this volume
            convertedPath = volumeAndroid44.getPath() + rootSubFolder4Android44;
        }

        MLog.debug(TAG, "Android44 Path: " + convertedPath);
        // rootSubFolder is appended without a separator, so the test folder is convertedPath
        // followed directly by that text.
        File convertedPathFile = new File(convertedPath + rootSubFolder);

        // An existing folder skips creation. A failed mkdirs switches to the default folder, and
        // then to whatever getExternalFilesDirs reports for this volume.
        if (!convertedPathFile.exists()) {
            if (!convertedPathFile.mkdirs()) {
                MLog.i(TAG, "Path mkdirs error!!");
                // This path stays in place if convertByExternalFilesDirs finds no matching entry
                // or fails.
                volumeAndroid44.setPath(volumeAndroid44.getPath() + rootSubFolder4Android44);
                convertByExternalFilesDirs(context, volume, volumeAndroid44);
                return;
            }
        }

        // The path is only switched to convertedPath when the folder, with rootSubFolder, can be
        // both read and written. Otherwise the default app folder on this volume is used without
        // being checked.
        if (convertedPathFile.canWrite() && convertedPathFile.canRead()) {
            volumeAndroid44.setPath(convertedPath);
        } else {
            MLog.i(TAG, "Path Can't Write Or Read!! canRead: " + convertedPathFile.canRead() + " canWrite: " + convertedPathFile.canWrite());
            volumeAndroid44.setPath(volumeAndroid44.getPath() + rootSubFolder4Android44);
        }
    }

    private static void convertByExternalFilesDirs(Context context, StorageVolume originVolume,
                                                   StorageVolume convertedVolume) {
        File[] files;
        try {
            // Called through reflection. If the method is missing or the call fails, the exception
            // is only logged and the volume keeps the path set by the caller.
            Method method = Context.class.getMethod("getExternalFilesDirs", new Class[]{String.class});
            files = (File[]) method.invoke(context, new Object[]{null});
            if (files == null) {
                MLog.i(TAG, "getExternalFilesDirs result is null!!");
                return;
            }
            MLog.debug(TAG, "size of externalFiles: " + files.length);

            for (File file : files) {
                MLog.debug(TAG, "External File Path: " + file.getAbsolutePath());
                // Matches by substring against the unconverted volume's path. If several entries
                // match, the last one in the array is kept.
                if (file.getAbsolutePath().contains(originVolume.getPath())) {
                    convertedVolume.setPath(file.getAbsolutePath());
                    MLog.debug(TAG, "volume setPath: " + file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "convertPathForAndroid44");
            MLog.error(TAG, " E : ", e);
            MLog.i(TAG, "getExternalFilesDirs invoke failed: " + e.getMessage());
        }
    }

    /**
     * Keys are paths, so a repeated path keeps its last value. If the first path appears again
     * later, it ends up marked removable and not primary.
     */
    public static HashMap<String, StorageVolume> buildVolumeMap(ArrayList<String> paths) {
        HashMap<String, StorageVolume> volMap = new HashMap<String, StorageVolume>();
        if (paths != null && !paths.isEmpty()) {
            // the first path is treated as the primary, non-removable volume
            volMap.put(paths.get(0), new StorageVolume(paths.get(0), true, false, Environment.MEDIA_MOUNTED));
            for (int i = 1; i < paths.size(); i++) {
                volMap.put(paths.get(i),
                        new StorageVolume(paths.get(i), false, true, Environment.MEDIA_MOUNTED));
            }
        }
        return volMap;
    }


    /**
     * Maps a framework volume into the local StorageVolume type. Path, primary and removable are
     * each read through reflection and default to null, false and false when their call fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static StorageVolume coverToLocalVolume(android.os.storage.StorageVolume inVolume) {
        StorageVolume storageVolume = null;
        try {
            String state = inVolume.getState();
            String path = null;
            try {
                Method getPathPrivate = inVolume.getClass().getMethod("getPath");
                path = (String) getPathPrivate.invoke(inVolume);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                        "coverToLocalVolume");
                MLog.debug(TAG, "StorageVolume coverToLocalVolume error: " + e.getMessage());
            }
            boolean primary = false;
            try {
                Method getIsPrimary = inVolume.getClass().getMethod("isPrimary");
                primary = (boolean) getIsPrimary.invoke(inVolume);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                        "coverToLocalVolume");
                MLog.debug(TAG, "StorageVolume coverToLocalVolume error: " + e.getMessage());
            }
            boolean removable = false;
            try {
                Method getRemovable = inVolume.getClass().getMethod("isRemovable");
                removable = (boolean) getRemovable.invoke(inVolume);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                        "coverToLocalVolume");
                MLog.debug(TAG, "StorageVolume coverToLocalVolume error: " + e.getMessage());
            }

            // A volume is still built when some reflective reads failed. Only a failure outside
            // those inner blocks, such as getState throwing, leaves the result null.
            storageVolume = new StorageVolume(path, primary, removable, state);

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "coverToLocalVolume");
            MLog.debug(TAG, "StorageVolume coverToLocalVolume 2 error: " + e.getMessage());
        }
        return storageVolume;
    }

    /**
     * Removes one slash only: "/a/" becomes "/a", but "/a//" becomes "/a/". Null and empty input
     * are returned unchanged.
     */
    public static String removeTrailingSlash(String originPath) {
        if (!TextUtils.isEmpty(originPath) && originPath.endsWith(SEPARATOR)) {
            originPath = originPath.substring(0, originPath.length() - 1);
        }
        return originPath;
    }

    /**
     * Returns -1 for a null or empty path, or when StatFs throws, for example on a missing
     * directory.
     */
    public static long getDirAvailableSpace(String path) {
        if (path == null || path.length() == 0) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(path);
            long statBlockSize = stat.getBlockSize();
            long statAvailableBlocks = stat.getAvailableBlocks();
            // The product is computed in long. For example, 4096-byte blocks times 250000 free
            // blocks gives 1024000000 bytes.
            return statAvailableBlocks * statBlockSize;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "getDirAvailableSpace");
        }
        return -1;
    }


    /**
     * Same contract as getDirAvailableSpace, but counts every block rather than only the free
     * ones.
     */
    public static long getDirTotalSpace(String path) {
        if (path == null || path.length() == 0) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(path);
            long statBlockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            return statBlockSize * blockCount;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "getDirTotalSpace");
        }
        return -1;
    }

    /**
     * 从/proc/mounts与/system/etc/vold.fstab中获得所有挂载到系统的tf卡
     */
    public static ArrayList<String> getStoragePathsFromSystemFile() {
        // read system files for mount accurate info
        ArrayList<String> procMountResult = new ArrayList<String>(10);
        ArrayList<String> procFSTabResult = new ArrayList<String>(5);
        try {
            File mountFile = new File("/proc/mounts");
            if (mountFile.exists()) {
                Scanner mountScanner = new Scanner(mountFile);
                String mountPath = "";
                while (mountScanner.hasNext()) {
                    mountPath = mountScanner.nextLine();
                    if (mountPath.startsWith("/dev/block/vold/")) {
                        // A mount line such as "/dev/block/vold/179:1 /mnt/sdcard vfat ..." splits
                        // on single spaces. Its second field is the mount point.
                        String[] line = mountPath.split(" ");
                        String path = line[1];
                        if (path != null) {
                            procMountResult.add(path);
                        }
                    }
                }
                mountScanner.close();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "getStoragePathsFromSystemFile");
            MLog.error(TAG, " E : ", e);
        }

        try {
            File voldFile = new File("/system/etc/vold.fstab");
            if (voldFile.exists()) {
                Scanner voldScanner = new Scanner(voldFile);
                String voldPath = "";
                while (voldScanner.hasNext()) {
                    voldPath = voldScanner.nextLine();
                    // Lines with fewer than three fields are skipped. Any ":" suffix is cut, so
                    // "/mnt/sdcard:auto" becomes "/mnt/sdcard".
                    if (voldPath.startsWith("dev_mount")) {
                        String[] line = voldPath.split(" ");
                        if (line.length < 3) {
                            continue;
                        }
                        String path = line[2];
                        if (path.contains(":")) {
                            path = path.substring(0, path.indexOf(":"));
                        }
                        procFSTabResult.add(path);
                    }
                }
                voldScanner.close();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "getStoragePathsFromSystemFile");
            MLog.error(TAG, " E : ", e);
        }

        // keep only mount points that are also listed in vold.fstab
        for (int i = 0; i < procMountResult.size(); i++) {
            // The index is stepped back after each removal so that the element shifted into slot i
            // is still checked. A missing or unreadable vold.fstab therefore leaves the list
            // empty.
            if (!procFSTabResult.contains(procMountResult.get(i))) {
                procMountResult.remove(i);
                i--;
            }
        }

        return procMountResult;
    }


    /**
     * Order matters here. Reflection results come first, system-file paths fill gaps, unmounted
     * volumes are dropped, an empty set falls back to the primary external storage, and only a
     * multi-volume set goes through the inner-card write test.
     */
    public static HashSet<StorageVolume> obtainStorageVolumes(Context context) {

        HashSet<StorageVolume> volumeList = new HashSet<StorageVolume>();
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            StorageManager mStorageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            if (mStorageManager != null) {
                Method mGetVolumeList = null;
                // getMethod throws when either hidden method is missing. The outer catch then
                // leaves volumeList empty, so the later steps fill it.
                mGetVolumeList = mStorageManager.getClass().getMethod("getVolumeList");

                Method mGetVolumeState = null;
                mGetVolumeState = mStorageManager.getClass().getMethod(
                            "getVolumeState", new Class[]{java.lang.String.class});
                MLog.debug(TAG, "StorageVolume From Android API SDK_INT : " + apiLevel);
                // From API 24 (N), the public getStorageVolumes list is used. Earlier levels build
                // each volume from the toString of a reflected framework volume object.
                if (mGetVolumeState != null && apiLevel >= Build.VERSION_CODES.N) {
                    List<android.os.storage.StorageVolume> volList = mStorageManager.getStorageVolumes();
                    for (int i = 0; volList != null && i < volList.size(); ++i) {
                        StorageVolume item = coverToLocalVolume(volList.get(i));
                        addVolume(volumeList, item, mStorageManager, mGetVolumeState);
                    }
                } else if (mGetVolumeList != null && mGetVolumeState != null) {
                    Object[] volList = (Object[]) mGetVolumeList.invoke(mStorageManager);
                    if (volList != null) {
                        MLog.debug(TAG, "volumeList length: " + volList.length);
                        for (Object storageVolume : volList) {
                            StorageVolume item = new StorageVolume(storageVolume.toString());
                            addVolume(volumeList, item, mStorageManager, mGetVolumeState);
                        }

                    }
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "obtainStorageVolumes");
            e.printStackTrace();
        } catch (Error error) {
            MethodCallLogger.logException(error, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "obtainStorageVolumes");
            error.printStackTrace();
        }

        MLog.debug(TAG, "StorageVolume Size Form Reflect: " + volumeList.size());

        HashMap<String, StorageVolume> volumeMap = buildVolumeMap(getStoragePathsFromSystemFile());
        // System-file paths are merged only when they outnumber the reflected volumes. Entries
        // whose path already exists are dropped first, so only new paths are added, each marked
        // mounted.
        if (volumeMap.size() > volumeList.size()) {
            for (StorageVolume volume : volumeList) {
                if (volumeMap.containsKey(volume.getPath())) {
                    volumeMap.remove(volume.getPath());
                }
            }
            for (StorageVolume volume : volumeMap.values()) {
                volumeList.add(volume);
                MLog.debug(TAG, "StorageVolume From System File: " + volume.toString());
            }
        }
        // A volume with a null state survives this step; only a non-null state other than mounted
        // is dropped.
        removeUnmountedVolumes(volumeList);

        // The fallback is added with whatever state the platform reports, even when that state is
        // not mounted.
        if (volumeList.isEmpty()) {
            StorageVolume volume = new StorageVolume(
                    Environment.getExternalStorageDirectory().getAbsolutePath(), true, false,
                    Environment.getExternalStorageState());
            volumeList.add(volume);
            MLog.debug(TAG, "StorageVolume From Android API: " + volume.toString());
        }
        if (volumeList.size() > 1) {
            resolveInnerSdCard(volumeList);
        }
        return volumeList;
    }

    /**
     * Reads lines until end of file or the first empty line, so settings after a blank line are
     * ignored. The last "path=" line before that point wins.
     */
    public static String readStorageSettingFromFile(File storageSettingFile) {
        RandomAccessFile raf = null;
        String storagePath = null;
        try {
            raf = new RandomAccessFile(storageSettingFile, "r");
            String text = raf.readLine();
            while (text != null && text.length() > 0) {
                if (text.startsWith("path=")) {
                    // Takes everything after the first "=", so "path=/sdcard/a=b" yields
                    // "/sdcard/a=b".
                    storagePath = text.substring(text.indexOf("=") + 1);
                }
                text = raf.readLine();
            }
        } catch (FileNotFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "readStorageSettingFromFile");
            MLog.error(TAG, " E : ", e);
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                    "readStorageSettingFromFile");
            MLog.error(TAG, " E : ", e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/storage/StorageUtils",
                            "readStorageSettingFromFile");
                    MLog.error(TAG, " E : ", e);
                }
            }
        }

        // A missing file, a read error, or an empty value all return the primary external storage
        // directory.
        if (storagePath != null && storagePath.length() > 0) {
            return storagePath;
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Removes volumes in place through the iterator, which avoids a concurrent modification error
     * while looping.
     */
    public static void removeUnmountedVolumes(HashSet<StorageVolume> volumeList) {
        if (volumeList == null) {
            return;
        }
        Iterator<StorageVolume> it = volumeList.iterator();
        while (it != null && it.hasNext()) {
            StorageVolume volume = it.next();
            if (volume.getState() != null) {
                if (!volume.getState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 获取路径不为空的volumes列表并排序：
     * 与softwarePath相同的volume排在最前，其余按路径的hashCode从大到小排列
     */
    public static ArrayList<StorageVolume> getSortedVolumes(HashSet<StorageVolume> volumes,
                                                            String softwarePath) {
        // Volumes with an empty or null path are left out before sorting, and a null set gives an
        // empty list.
        ArrayList<StorageVolume> ret = new ArrayList<StorageVolume>();
        if (volumes != null) {
            for (StorageVolume volume : volumes) {
                if (!Util4Common.isTextEmpty(volume.getPath())) {
                    ret.add(volume);
                }
            }
        }
        Collections.sort(ret, new StorageVolumeComparator(softwarePath));
        return ret;
    }
}

/*
 * Deletes file trees recursively and packs files into zip archives; zip runs through archiveFiles
 * with a one-element array, and all streams are closed through IoUtils.closeQuietly.
 */
package com.tencent.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {
    /** Deletes a file, or a directory with everything under it. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles can return null on an I/O error, in which case no children are removed and the
        // final delete then fails on a non-empty directory.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first because a directory can only be deleted once empty; delete
                // results are ignored, so failures pass silently.
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A directory src gives false, since only plain files are archived.
     */
    public static boolean zip(File src, File dest) {
        return archiveFiles(new File[] { src }, dest);
    }

    /** Writes the existing plain files among files into one zip archive; false if none or on error. */
    public static boolean archiveFiles(File[] files, File dest) {
        ZipOutputStream out = null;
        boolean any = false;
        try {
            // dest is created or truncated before any file is checked, so when no usable file is
            // found an empty archive stays on disk while false is returned.
            out = new ZipOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Entries are named by file name only, so two files with the same name in
                // different folders make putNextEntry throw on the duplicate and the whole call
                // return false.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    IoUtils.closeQuietly(in);
                }
                out.closeEntry();
                any = true;
            }
            out.finish();
        } catch (Exception e) {
            // Any failure returns false even if some entries were already written.
            any = false;
        } finally {
            IoUtils.closeQuietly(out);
        }
        return any;
    }

    private FileUtils() {
    }
}

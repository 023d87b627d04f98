/*
 * Collects the files under a root by depth-first recursion into one shared list. At every entry
 * the scan context is asked whether the scan is cancelled. A directory is entered only if
 * shouldEnterDirectory allows it and it holds no .nomedia file. A file is skipped if its absolute
 * path is in the pass set or shouldCollect declines it.
 */
package dordara.paradox.modules.media.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FileScanner {

    public final List<File> scanFiles(IScanContext scanContext, File rootDirectory, int maxDepth, ScanCallback callback, Set<String> pass) {
        List<File> result = new ArrayList<>();
        scanDirectory(scanContext, rootDirectory, result, 0, callback, pass);
        return result;
    }

    private void scanDirectory(IScanContext scanContext, File entry, List<File> fileList, int depth, ScanCallback listener, Set<String> pass) {
        // Cancellation only stops further work; files already collected stay in the returned list.
        if (scanContext.isCancelled()) {
            return;
        }
        if (entry.isDirectory()) {
            if (!scanContext.shouldEnterDirectory()) {
                return; // should skip this directory.
            }
            final File noMediaFile = new File(entry, ".nomedia");
            if (noMediaFile.exists()) {
                return; // should skip this directory.
            }
            depth += 1;
            // listFiles returns null on an I/O error, and such a directory adds nothing.
            final File[] listFiles = entry.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    scanDirectory(scanContext, file, fileList, depth, listener, pass);
                }
            }
        } else {
            if (pass != null && !pass.isEmpty() && pass.contains(entry.getAbsolutePath())) {
                return;
            }
            if (scanContext.shouldCollect()) {
                fileList.add(entry);
            }
        }
    }
}

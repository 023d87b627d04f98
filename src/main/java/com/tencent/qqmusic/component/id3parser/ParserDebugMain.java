/*
 * Walks a fixed local folder recursively and prints the tags Id3Parser2 reads from each file, with
 * id3lib logging switched on first.
 */
package com.tencent.qqmusic.component.id3parser;

import java.io.File;

/**
 * Scans a local folder and prints the parsed tags of every file in it.
 */
public final class ParserDebugMain {
    private static final Id3Parser2 sharedParser = new Id3Parser2();
    private static final String testDir = "F:\\id3badcase\\mp3";

    private static void runDebugScan() {
        System.out.println();
        Id3Log.LOGGER.enabled = true;
        scanPath(new File(testDir));
    }

    private static void scanPath(File path) {
        if (path == null) {
            return;
        }
        if (path.isFile()) {
            System.out.println("=========================" + path.getAbsolutePath() + "========================");
            Id3Metadata metaData = sharedParser.parseFile(path.getAbsolutePath());
            System.out.println("metaData=" + metaData);
            System.out.println("================================================================================================");
            return;
        }
        // listFiles gives null for an unreadable directory or a path that is neither file nor
        // directory, which ends this branch.
        File[] listFiles = path.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file : listFiles) {
            scanPath(file);
        }
    }
}

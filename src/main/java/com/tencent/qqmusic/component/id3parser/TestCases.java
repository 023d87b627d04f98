/*
 * Runs the parser by hand over a fixed folder with logging on. It walks the folder tree
 * depth-first and prints each file's path and parsed MetaData between banner lines.
 */
package com.tencent.qqmusic.component.id3parser;

import java.io.File;

public class TestCases {

    public static final String TEST_DIR = "F:\\id3badcase\\mp3";

    public static final ID3Parser PARSER = new ID3Parser();

    public static void main(String args[]) {
        System.out.println();
        LogUtil.LOGGER.setEnabled(true);

        printMetaDataRecursively(new File(TEST_DIR));
    }

    public static void printMetaDataRecursively(File file) {
        if (file == null) return;

        if (file.isFile()) {
            System.out.println("=========================" + file.getAbsolutePath() + "========================");
            System.out.println("metaData=" + PARSER.parseFile(file.getAbsolutePath()));
            System.out.println("================================================================================================");
        } else {
            File[] files = file.listFiles();
            // listFiles gives null for paths that cannot be listed, which ends that branch.
            if (files == null) return;

            for (File subFile : files) {
                printMetaDataRecursively(subFile);
            }
        }
    }
}

/*
 * Copies single files through NIO channels and whole folder trees by recursion. copyDirectory
 * creates the target folder, then recurses into each subfolder and hands each plain file to
 * copyFile. copyFile creates the target if needed and replaces its contents with the source bytes.
 */
package com.tencent.qqmusic.sdkmethodmonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * 复制文件
     * @param sourceFile 要复制的文件
     * @param targetFile 目标文件
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File targetFile)
            throws IOException {
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        // Try-with-resources closes both channels even when the transfer throws.
        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(targetFile).getChannel()) {
            // Copies source.size() bytes into the destination, starting at position 0.
            destination.transferFrom(source, 0, source.size());
        }
    }

    /**
     * 复制文件夹
     * @param sourceDir 要复制的文件夹
     * @param targetDir 目标文件夹
     * @throws IOException
     */
    public static void copyDirectory(File sourceDir, File targetDir)
            throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        // listFiles gives null when sourceDir is not a readable folder; then only the empty target
        // folder is left behind.
        File[] files = sourceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File sourceFile = file;
                // Each entry keeps its own name under targetDir, so the source tree's shape is
                // mirrored.
                File targetFile = new File(targetDir, file.getName());
                if (sourceFile.isDirectory()) {
                    copyDirectory(sourceFile, targetFile);
                } else {
                    copyFile(sourceFile, targetFile);
                }
            }
        }
    }
}

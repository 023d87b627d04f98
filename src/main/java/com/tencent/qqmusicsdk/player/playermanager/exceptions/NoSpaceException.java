package com.tencent.qqmusicsdk.player.playermanager.exceptions;

/**
 * The disk holding the file is full, so the downloaded data could not be written.
 */
public class NoSpaceException extends Exception {
    public NoSpaceException(String filePath) {
        super("no space left for " + filePath);
    }
}

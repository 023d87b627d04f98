package com.tencent.blackkey.media.player.exceptions;

/**
 * The buffer file could not be written because the storage holding it is full.
 */
public class NoSpaceException extends Exception {
    public NoSpaceException(String path) {
        super("no space left for " + path);
    }
}

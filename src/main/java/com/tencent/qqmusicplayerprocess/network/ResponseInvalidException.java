package com.tencent.qqmusicplayerprocess.network;

/**
 * Thrown by ResponseBase.validate when a parsed response fails its own checks.
 */
public class ResponseInvalidException extends Exception {

    public ResponseInvalidException(String message) {
        super(message);
    }
}

// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceDecodeException (outside library, not served).
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}

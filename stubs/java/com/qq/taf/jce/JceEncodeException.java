// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceEncodeException (outside library, not served).
package com.qq.taf.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}

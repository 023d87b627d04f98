package com.tencent.qqmusic.component.id3parser;

import java.io.IOException;

/** A read returned fewer (or more) bytes than the parser needed. */
public class WrongReadLengthException extends IOException {
    public WrongReadLengthException(int want, int read) {
        super("want to read " + want + " bytes, but read " + read);
    }
}

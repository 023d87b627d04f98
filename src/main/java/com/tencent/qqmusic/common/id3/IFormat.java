/*
 * A source whose audio container format can be detected once it has been opened, and which must be
 * closed after use.
 */
package com.tencent.qqmusic.common.id3;

import com.tencent.qqmusic.component.id3parser.Format;

import java.io.Closeable;
import java.io.IOException;

public interface IFormat extends Closeable{
    Format getFormat() throws IOException;

    void open() throws IOException;
}

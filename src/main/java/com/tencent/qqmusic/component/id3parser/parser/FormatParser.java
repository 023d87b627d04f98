/*
 * Common contract for the container parsers: getFormat names the format a parser handles, and
 * parse reads title, artist and album from an AudioStream.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public abstract interface FormatParser
{
    /**
     * 获取文件格式
     */
    Format getFormat();

    /**
     * 解析文件头
     */
    Id3Metadata parse(AudioStream audioStream);
}

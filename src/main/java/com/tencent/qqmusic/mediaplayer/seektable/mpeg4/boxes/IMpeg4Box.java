package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

/**
 * Common contract for the boxes: each one knows its type and fills its own fields from a Parsable.
 */
public interface IMpeg4Box {

    /**
     * 获取Box类型
     * <p/>
     * For example:<br/>
     * <br />
     * Box class       |   type<br/>
     * hdlr |            'hdlr'<br/>
     * stbl |            'stbl'<br/>
     * <br/>
     * @return box's type.
     */
    String getType();

    /**
     * 从文件中解析出所有相关信息，填写字段。
     *
     * @param parsable
     *            from which to read.
     * @throws IOException
     */
    void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException;

    long getSize();

}

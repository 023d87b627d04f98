/*
 * Pulls the cover picture out of an ID3v2 tag at the start of a stream. It checks the 10-byte tag
 * header, skips any extended header, and then walks the frames using the layout of the tag's major
 * version. The walk stops at an APIC or PIC frame or at the end of the tag. The picture frame is
 * read whole, its image type is taken from fixed offsets and becomes the file extension, and the
 * bytes after a zero separator are written to picPathPrefix plus that extension. Any failure
 * returns "".
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import android.text.TextUtils;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ID3V2PicParser implements IAudioInnerPicParser {
    public static final String TAG = "ID3V2PicParser";

    public static final String ID3_TAG_ID = "ID3";
    public static final int HEADER_SIZE = 10;
    public static final int FRAME_HEADER_SIZE = 10;

    public static final int FLAG_PRESENT = 1;
    public static String APIC_FRAME_ID = "APIC";
    public static String PIC_FRAME_ID = "PIC";

    @Override
    public String parsePic(IStream stream, String picPathPrefix) {
        String picPath = "";
        try {
            // Rewinds first, so callers such as FlacPicParser can pass a stream they have already
            // partly read.
            stream.seek(0);
            long size = stream.getSize();
            byte[] buffer = new byte[3];
            stream.readFully(buffer, 0, 3);
            String data = new String(buffer);
            if (!data.equals(ID3_TAG_ID)) { // 不是mp3文件
                LogUtil.LOGGER.info(TAG, "[parseID3v2] no ID3 tag");
                return picPath;
            }
            // The byte after the major version is skipped. Bit 6 of the flags byte marks an
            // extended header.
            int majorVersion = stream.read();
            stream.skip(1);
            int flag = stream.read();
            boolean extended = (flag & (1 << 6)) != 0;
            byte[] tagsSize = new byte[4];
            stream.readFully(tagsSize, 0, 4); // 读取标签长度
            // The tag size uses 7 bits per byte. Example: bytes 00 00 02 01 give (2 << 7) + 1 =
            // 257.
            int tagLength =
                    ((tagsSize[0] & 0x7F) << 21)
                            + ((tagsSize[1] & 0x7F) << 14)
                            + ((tagsSize[2] & 0x7F) << 7)
                            + (tagsSize[3] & 0x7F);
            // A tag that claims more bytes than the stream holds is treated as having no picture.
            if (HEADER_SIZE + tagLength > size) {
                // 标签长度异常
                return picPath;
            }

            if (extended) {
                byte[] extendedSize = new byte[4];// 读取扩展长度
                stream.readFully(extendedSize, 0, 4);
                // The extended header is skipped only when this combined value is not negative.
                int extendedLength =
                        (extendedSize[0] << 24)
                                + (extendedSize[1] << 16)
                                + (extendedSize[2] << 8)
                                + (extendedSize[3]);
                if (extendedLength >= 0) {
                    stream.skip(extendedLength); // 跳过扩展长度
                }
            }

            // found counts the tag bytes used so far by frame headers and bodies. The loop ends
            // when found reaches tagLength, and the break below ends it once a picture has been
            // saved.
            int found = 0;
            // Version 2.2 frames have a three-byte ID and size and no flags, so a six-byte header.
            int idLength = majorVersion == 2 ? 3 : 4;
            int frameHeaderSize = majorVersion == 2 ? 6 : FRAME_HEADER_SIZE;
            while (found < tagLength) { // 找到标签长度或者找到了要找的信息
                byte[] frameId = new byte[idLength];
                stream.readFully(frameId, 0, idLength);
                data = new String(frameId);
                // The size field has as many bytes as the ID: 3 for version 2 and 4 otherwise.
                byte[] frameSize = new byte[idLength];
                stream.readFully(frameSize, 0, idLength);
                // Version 2.4 frame sizes use 7 bits per byte; earlier versions use a plain 32-bit value.
                int currentFrame = majorVersion == 4
                        ? ((frameSize[0] & 0x7F) << 21) + ((frameSize[1] & 0x7F) << 14) + ((frameSize[2] & 0x7F) << 7) + (frameSize[3] & 0x7F)
                        : bytesToInt(frameSize);
                // Versions 3 and 4 have two flag bytes after the size, and these are skipped here.
                if (majorVersion != 2) {
                    stream.skip(2);
                }
                // A frame with a size below 1, or one that would run past the end of the tag, ends
                // the walk.
                if (currentFrame < 1 || (frameHeaderSize + found + currentFrame) > tagLength) {
                    // 如果当前帧长度小于1或者读到了没有标签数据的部分，则退出
                    break;
                }
                if (data.equals(APIC_FRAME_ID) || data.equals(PIC_FRAME_ID)) {
                    // 找到了封面图的内容
                    byte[] body = new byte[currentFrame];
                    stream.readFully(body, 0, currentFrame); // 将帧数据集中读取到body中
                    String type = null;
                    int i = 0;
                    // APIC: four bytes from offset 7, trimmed, give the type, and the image search
                    // starts at type.length() + 9. For "jpeg" that is offset 13.
                    if (data.equals(APIC_FRAME_ID)) {
                        byte[] mTypes = new byte[4];
                        System.arraycopy(
                                body, 7, mTypes, 0, 4); // 第7-10个字节存储MIME类型信息，copy到mTypes字节数组中
                        type = new String(mTypes).trim();
                        i = type.length() + 9;
                    } else if (data.equals(PIC_FRAME_ID)) {
                        // PIC: three bytes from offset 1 give the type, and the search starts at
                        // type.length() + 2, for example offset 5 for a three-letter type.
                        byte[] mTypes = new byte[3];
                        System.arraycopy(body, 1, mTypes, 0, 3); // 第1-3个字节存储MIME类型信息，copy到mTypes字节数组中
                        type = new String(mTypes).trim();
                        i = type.length() + 2;
                    }
                    while (i < currentFrame) { // 过滤信息，寻找
                        // Example: with i = 13, body[13] = 0x00 and body[14] = 0xFF, the picture
                        // starts at 14 and is currentFrame - 14 bytes long.
                        if (body[i] == 0x00 && body[i + 1] != 0x00) { // 标志位结束，表示已经到了图片数据开头
                            picPath = picPathPrefix + "." + type;

                            File file = new File(picPath);
                            if (Util4File.isFileExists(picPath)) {
                                file.delete();
                            }
                            int frameLen = currentFrame - i - 1;
                            MLog.i(TAG, "filePath : " + picPath + ", size: " + frameLen);
                            file.createNewFile();
                            OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                // 将数据写入
                                bos.write(body, i + 1, frameLen);
                            } catch (Exception e) {
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser",
                                        "parsePic");
                                MLog.e(TAG, e);
                                // A failed write clears the path, so the check below does not stop
                                // the walk and later frames are still read.
                                picPath = "";
                            } finally {
                                bos.close();
                            }
                            break;
                        }
                        i++; // 继续遍历
                    }

                    // A picture was written, so the frame walk stops here.
                    if (!TextUtils.isEmpty(picPath)) {
                        break;
                    }
                } else {
                    stream.skip(currentFrame); // 跳过当前帧。略过这一帧，寻找下一帧
                }
                // Example: a version 3 frame with a 1000-byte body advances found by 1000 + 10 =
                // 1010.
                found += currentFrame + frameHeaderSize;
            }
        } catch (Throwable e) {
            // Reached on any Throwable, including a read past the end of the stream or of body;
            // the result is reset to "".
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            LogUtil.LOGGER.errorThrowable(TAG, e);
            picPath = "";
        }
        return picPath;
    }

    /**
     * Big-endian value of any number of bytes, used for the 3-byte sizes of version 2 and the
     * 4-byte sizes of version 3. Example: 00 01 02 gives 258.
     */
    public final int bytesToInt(byte[] array) {
        int ret = 0;
        for (int i = 0; i < array.length; i++) {
            ret += ((array[i] & 0xFF) << ((array.length - 1 - i) * 8));
        }
        return ret;
    }
}

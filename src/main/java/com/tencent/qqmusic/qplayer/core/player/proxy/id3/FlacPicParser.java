/*
 * Pulls the cover picture out of a FLAC stream by walking its metadata blocks, and hands the
 * stream to ID3V2PicParser when the FLAC marker is missing. Each 4-byte block header holds a
 * last-block flag, a type and a 24-bit length. A block of type 6 is read whole and passed to
 * saveEmbeddedPic, which finds the image by its magic bytes and writes it to picPathPrefix plus an
 * extension. Other blocks are skipped. The walk ends at a picture, at the last block, or once more
 * than 1048576 bytes of headers and skipped bodies have been passed. IO failures return "", and a
 * picture block with no recognised image returns null.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import com.tencent.qqmusic.component.id3parser.WrongReadLengthException;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FlacPicParser implements IAudioInnerPicParser {

    public static final String TAG = "FlacPicParser";

    @Override
    public String parsePic(IStream stream, String picPathPrefix) {
        byte[] head = new byte[4];
        int skipLength;
        try {
            int headLength = stream.read(head, 0, 4);
            if (headLength != 4) {// 读取FLAC字段长度
                throw new WrongReadLengthException(4, headLength);
            }
            String headStr = new String(head, "UTF-8");
            skipLength = 4;
            if (!headStr.equals("fLaC")) { // 如果不是FLAC格式，尝试用mp3解析
                MLog.i(TAG, " not flac !!!! try to parse id3 ");
                // The stream is now 4 bytes in, but ID3V2PicParser seeks back to 0 before it
                // reads.
                ID3V2PicParser id3PicParser = new ID3V2PicParser();
                return id3PicParser.parsePic(stream, picPathPrefix);
            }

            // skipLength counts the marker, every block header and every skipped body; once it
            // passes 1048576 the loop stops and "" is returned.
            do {
                headLength = stream.read(head, 0, 4);
                if (headLength != 4) {
                    throw new WrongReadLengthException(4, headLength);
                }
                skipLength += 4;
                // The top bit of the first header byte marks the last metadata block; after that
                // block the loop ends, whether or not it held a picture.
                if ((head[0] & 0x80) == 0x80) {
                    // The low seven bits hold the block type. Example: header 0x86 0x00 0x10 0x00
                    // is the last block, type 6, with body length 0x001000 = 4096.
                    if ((head[0] & 0x7F) == 6) {
                        int skipBlock = (((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF));
                        if (skipBlock > 0) {
                            byte[] body = new byte[skipBlock];
                            // The whole body, including any fields that come before the picture
                            // bytes, is searched for an image marker.
                            stream.read(body, 0, skipBlock);
                            return saveEmbeddedPic(body, picPathPrefix);
                        }
                    }
                    break;
                } else {
                    // A type 6 block that is not the last is handled the same way. A zero length
                    // falls through, and the next header is read directly.
                    if ((head[0] & 0x7F) == 6) {
                        int skipBlock = (((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF));
                        if (skipBlock > 0) {
                            byte[] body = new byte[skipBlock];
                            stream.read(body, 0, skipBlock);
                            return saveEmbeddedPic(body, picPathPrefix);
                        }
                    } else { // 如果不是PICTURE数据块，跳过
                        // The block is skipped by its 24-bit length, so the next read lands on the
                        // following header.
                        int skipBlock = (((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF));
                        if (skipBlock > 0) {
                            stream.skip(skipBlock);
                            skipLength += skipBlock;
                        }
                    }
                }
            } while (skipLength <= 1048576);
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                    "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                    "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                    "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                    "parsePic");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers JPEG when its marker comes before any PNG signature, then PNG, then BMP_MAGIC. It
     * writes every byte from the chosen marker to the end of the body as
     * picPathPrefix.<extension>. Only matches at an offset above 0 count. Returns null when no
     * marker is found or the file cannot be written.
     */
    public final String saveEmbeddedPic(byte[] body, String picPathPrefix) {
        int index = indexOf(body, 0, JPEG_MAGIC);
        int pngIndex = indexOf(body, 0, PNG_MAGIC);
        String extension = null;
        // Example: a JPEG marker at 42 and a PNG signature at 100 give "jpeg", and body[42..] is
        // written. A PNG signature with no earlier JPEG marker gives "png".
        if (index > 0 && (pngIndex <= 0 || index < pngIndex)) {
            extension = "jpeg";
        } else {
            index = pngIndex;
            if (index > 0) {
                extension = "png";
            } else {
                index = indexOf(body, 0, BMP_MAGIC);
                if (index > 0) {
                    extension = "bmp";
                }
            }
        }
        String picPath = null;
        if (index > 0) {
            try {
                picPath = picPathPrefix + "." + extension;
                File file = new File(picPath);
                // Any existing file with the same name is deleted and replaced.
                if (Util4File.isFileExists(picPath)) {
                    file.delete();
                }
                file.createNewFile();
                MLog.i(TAG, "filePath : " + picPath + ", size: " + (body.length - index));
                OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bos.write(body, index, body.length - index);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                            "getSavePic");
                    MLog.e(TAG, e);
                    // A write failure returns null instead of the path.
                    picPath = null;
                } finally {
                    bos.close();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/FlacPicParser",
                        "getSavePic");
                MLog.e(TAG, e);
                picPath = null;
            }
        }

        return picPath;
    }

    public static byte[] JPEG_MAGIC = {(byte) 0xFF, (byte) 0xD8}; // jpg 起始符
    public static byte[] PNG_MAGIC = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}; // png 起始符
    public static byte[] BMP_MAGIC = {(byte) 0x42, (byte) 0x4D};

    /**
     * Returns the first i >= start where sub matches array, trying i only while i < array.length -
     * start - sub.length, or -1 when nothing matches. Example: length 10, start 0 and a 2-byte sub
     * try positions 0 to 7.
     */
    public int indexOf(byte[] array, int start, byte[] sub) {
        for (int i = start; i < array.length - start - sub.length; i++) {
            boolean full = true;
            for (int j = 0; j < sub.length; j++) {
                if (array[i + j] != sub[j]) {
                    full = false;
                    break;
                }
            }

            if (full) {
                return i;
            }
        }
        return -1;
    }

}

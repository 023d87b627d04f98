/*
 * Finds cover art in an M4A stream by reading box headers one after another, without tracking how
 * boxes nest. The first box must be ftyp, and it is skipped by its own size. Each later 8-byte
 * header is handled as a container (entered by reading straight on into its body), meta (4 extra
 * bytes skipped), covr, or anything else (skipped by its size). After covr, the payload of the
 * following data box is written to picPathPrefix.png whatever its encoding, and the scan goes on
 * to the end of the stream. The last path set is returned, or "" when none is set.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/*
 *
 * M4A 封面解析
 *
 * ftyp 之后逐个读取 box，进入容器 box：
 * moov / trak / mdia / minf / stbl / udta / meta / ilst
 * 找到 covr 后读取其 data box 中的图片数据
 *
 */
public class M4aPicParser implements IAudioInnerPicParser {

    public static final String TAG = "M4aPicParser";

    /**
     * MODE_COVER records that a covr box was seen, so the next header is read as its data box.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_COVER = 5;

    @Override
    public String parsePic(IStream stream, String picPathPrefix) {

        String picPath = "";

        try {
            byte[] sizedata = new byte[4];
            stream.readFully(sizedata, 0, 4);
            int ftypSize = bytesToInt(sizedata);
            stream.readFully(sizedata, 0, 4);
            if (!(sizedata[0] == 'f' && sizedata[1] == 't' && sizedata[2] == 'y' && sizedata[3] == 'p')) {
                return picPath;
            }

            // Box sizes include their 8-byte header, so skipping size - 8 lands on the next box.
            // Example: an ftyp of size 32 skips 24 bytes.
            stream.skip(ftypSize - 8);

            byte[] nodedata = new byte[8];
            byte[] boxHeader = new byte[8];
            // Once set to MODE_COVER it stays set for the rest of the scan.
            int currentMod = MODE_NONE;

            // 逐层进入容器 box，找到 covr
            while (stream.read(nodedata) != -1) {

                // Bytes 4 to 7 of the header hold the box type. For a container only the header is
                // consumed, so the next pass reads its first child.
                if ((nodedata[4] == 'm' && nodedata[5] == 'o' && nodedata[6] == 'o' && nodedata[7] == 'v') //moov
                        || (nodedata[4] == 't' && nodedata[5] == 'r' && nodedata[6] == 'a' && nodedata[7] == 'k') //trak
                        || (nodedata[4] == 'm' && nodedata[5] == 'd' && nodedata[6] == 'i' && nodedata[7] == 'a') //mdia
                        || (nodedata[4] == 'm' && nodedata[5] == 'i' && nodedata[6] == 'n' && nodedata[7] == 'f') //minf
                        || (nodedata[4] == 's' && nodedata[5] == 't' && nodedata[6] == 'b' && nodedata[7] == 'l') //stbl
                        || (nodedata[4] == 'u' && nodedata[5] == 'd' && nodedata[6] == 't' && nodedata[7] == 'a') //udta
                        || (nodedata[4] == 'i' && nodedata[5] == 'l' && nodedata[6] == 's' && nodedata[7] == 't') //ilst
                        || (nodedata[4] == 'm' && nodedata[5] == 'o' && nodedata[6] == 'o' && nodedata[7] == 'v')) {//moov
                    continue;
                } else if (nodedata[4] == 'm' && nodedata[5] == 'e' && nodedata[6] == 't' && nodedata[7] == 'a') {//meta
                    // meta has 4 more bytes before its first child, and these are skipped so the
                    // next header read is aligned.
                    stream.skip(4);
                    continue;
                } else if (nodedata[4] == 'c' && nodedata[5] == 'o' && nodedata[6] == 'v' && nodedata[7] == 'r') {//covr
                    // Falls through so the covr box's child header is read below.
                    currentMod = M4aPicParser.MODE_COVER;
                } else if (nodedata[4] == 'c' && nodedata[5] == 'o' && nodedata[6] == 'v' && nodedata[7] == 'r') {//covr
                    //此 node 无用，跳过此 node
                    int WeiLength = bytesToInt(nodedata) - 8;
                    stream.skip(WeiLength);
                    continue;
                } else {
                    //跳过尾部 node
                    int WeiLength = bytesToInt(nodedata) - 8;
                    // The header has already been read, so size - 8 skips the rest of the box.
                    // Example: a box of size 100 skips 92 bytes.
                    stream.skip(WeiLength);
                    continue;
                }

                if (currentMod == MODE_NONE) {
                    continue;
                }

                // The child must be a data box. Otherwise its 8 header bytes are consumed and the
                // loop reads on from there.
                stream.readFully(boxHeader, 0, 8);
                int size = bytesToInt(boxHeader);
                if (!(boxHeader[4] == 'd' && boxHeader[5] == 'a' && boxHeader[6] == 't' && boxHeader[7] == 'a')) {
                    continue;
                }

                // 8 more bytes follow the data header before the image, so the payload is size -
                // 16. Example: size 20016 leaves 20000 image bytes.
                stream.skip(8);
                size = size - 16;

                if (size <= 0) {
                    continue;
                }

                // A payload larger than the whole stream stops the scan, keeping any path already
                // set.
                if (size > stream.getSize()) {
                    break;
                }

                byte[] data = new byte[size];
                stream.readFully(data, 0, size);

                switch (currentMod) {
                    case MODE_COVER: {
                        // The file is always named .png whatever the bytes are, and an existing
                        // file is replaced. A later covr box overwrites the same file.
                        picPath = picPathPrefix + ".png";
                        File file = new File(picPath);
                        if (Util4File.isFileExists(picPath)) {
                            file.delete();
                        }

                        file.createNewFile();
                        MLog.i(TAG, "filePath : " + picPath + ", size: " + size);
                        //文件输出流
                        OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            //数据写入文件中
                            bos.write(data, 0, size);
                            bos.flush();
                        } catch (Exception e) {
                            // A failed write clears the path, and the loop then keeps scanning.
                            picPath = "";
                            MethodCallLogger.logException(e,
                                    "com/tencent/qqmusic/qplayer/core/player/proxy/id3/M4aPicParser",
                                    "parsePic");
                            MLog.e(TAG, e);
                        } finally {
                            bos.close();
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Reached on any Throwable, such as a read past the end inside a box; a path set
            // before the failure is still returned.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/M4aPicParser",
                    "parsePic");
            LogUtil.LOGGER.errorThrowable(TAG, e);
        }

        return picPath;
    }

    /**
     * Same search as FlacPicParser.indexOf: returns the first match at or after start, trying
     * positions below array.length - start - sub.length, or -1 when none match.
     */
    public int indexOf(byte[] array, int start, byte[] sub) {
        for (int i = start; i < array.length - start - sub.length; ++i) {
            boolean full = true;
            for (int j = 0; j < sub.length; ++j) {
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

    /**
     * Big-endian 32-bit value from the first four bytes, as used for box sizes. Example: 00 00 00
     * 20 gives 32.
     */
    public final int bytesToInt(byte[] array) {
        return ((array[0] & 0xFF) << 24) | ((array[1] & 0xFF) << 16) | ((array[2] & 0xFF) << 8) | ((array[3] & 0xFF));
    }
}

package com.tencent.wns.util;

import com.tencent.wns.log.WnsLogger;

/**
 * WNS缓冲区相关辅助处理类
 */
public final class BufferUtil {

    private static String TAG = "BufferUtil";

    /**
     * WNS Header Head的Magic内容, 前4个字节, 内容是 w n s 0
     */
    private static final byte[] HEADER_MAGIC = {'w', 'n', 's', 0};

    /**
     * 查找指定字节数组的位置(KMP算法)
     * @param buf 缓冲区字节数组
     * @param tag 待查找的字节数组
     * @return 如果所有 tag 字节都能在 buf 中找到返回 tag 之后在 buf 中的位置索引, 否则返回 -1
     */
    private static int indexOfBytes(byte[] buf, byte[] tag) {
        // buf and tag must both be non-null; a tag longer than buf can never match.
        WnsLogger.debug(TAG, "findFormByte recvData");
        int result = -1;

        if (buf.length < tag.length)
            return result;

        // An empty tag has no table, so the search reports -1 rather than a match at 0.
        int[] failureFuncTable = buildFailureTable(tag);

        if (failureFuncTable == null) {
            return result;
        }

        int i = 0;
        int j = 0;

        // KMP scan in which i never moves back. After a mismatch with j bytes matched, j drops to
        // the length of the longest border of those bytes. The table stores border end indices (-1
        // for none), hence the decrement and increment around the lookup.
        while (i < buf.length && j < tag.length) {
            if (bytesMatchIgnoreCase(buf[i], tag[j])) {
                i++;
                j++;
            } else if (j == 0) {
                i++;
            } else {
                j--;
                j = failureFuncTable[j];
                j++;
            }

        }
        // i - j is where the match starts, and adding tag.length points past it. Example: in
        // "x\r\n\r\nbody" the 4-byte tag starts at 1, so 5 is returned, the first body byte.
        if (j == tag.length)
            result = i - j;

        if (result != -1)
            result = result + tag.length;

        return result;
    }

    /**
     * copy length bytes of src, from index 0, to dest, from destPos
     *
     * @param dest    destination
     * @param destPos start position in dest, include
     * @param src     source
     * @param srcPos  not used, copying always starts at index 0 of src
     * @param length  the number of bytes to copy
     */
    private static void copyBytes(byte[] dest, int destPos, byte[] src, int srcPos, int length) {

        // dest needs destPos + length slots and src at least length bytes, or the copy throws
        // part-way.
        for (int i = 0; i < length; i++) {
            dest[destPos++] = src[i];
        }
    }

    /**
     * 不区分大小写比较两个字节是否相等
     * @param b1 字节1
     * @param b2 字节2
     * @return 忽略大小比较相等(abs(b1-b2)=32 && isLecter) 返回true, 否则false
     */
    private static boolean bytesMatchIgnoreCase(byte b1, byte b2) {

        // Two letters that differ by 32 count as equal, which pairs ASCII cases such as 'A' (65)
        // and 'a' (97). A tag written in either case therefore matches both.
        if (b1 == b2 || (Character.isLetter((char) b1) && Character.isLetter((char) b2)
                && Math.abs(b1 - b2) == 32))
            return true;

        return false;

    }

    /**
     * 判断协议数据开始是否是 "HTTP"
     *
     * @param data 协议数据
     * @return 是返回true, 否则false
     */

    public static boolean isHttpResponse(byte[] data) {
        // 取前100个字节判断即可
        if (data == null || data.length < 4) {
            return false;
        }

        int count = (data.length <= 100) ? data.length : 100;
        String dataIndex = new String(data, 0, count);
        // Upper-casing makes the check case-insensitive, so data starting with "http" also passes.
        String str = dataIndex.substring(0, 4).toUpperCase();
        return str.charAt(0) == 'H' && str.charAt(1) == 'T' && str.charAt(2) == 'T'
                && str.charAt(3) == 'P';
    }

    /**
     * 找到数组在指定字符串之后的位置
     *
     * @param data 协议数据
     * @param tag  数组
     * @return 返回tag之后在data中的位置（索引从0开始，找不到返回-1）
     */
    private static int indexAfterBytes(byte[] data, byte[] tag) {
        // Same result as indexOfBytes, derived from the start index instead.
        int index = findBytesStart(data, tag);
        if (index != -1)
            index = index + tag.length;
        return index;
    }

    /**
     * 判断开始是否有正确的WNS HEADER
     *
     * @param data 协议数据
     * @return 是返回true, 否则false
     */

    public static boolean hasWnsHeader(byte[] data) {
        // WNS HEADER标志位于开始4个字节
        boolean result = true;
        if (data == null || data.length < HEADER_MAGIC.length) {
            result = false;
        } else {
            // Exact byte comparison at offset 0, unlike the case-folding search in findWnsHeader.
            for (int i = 0; i < HEADER_MAGIC.length; i++) {
                if (data[i] != HEADER_MAGIC[i])
                    result = false;
            }
        }
        return result;

    }

    /**
     * 找到Http结束标志在协议数据的位置
     *
     * @param data 协议数据
     * @return 返回结束标志之后的位置, 找不到返回-1
     */
    public static int findHeaderEnd(byte[] data) {
        // Index past the blank line that ends the HTTP header, i.e. where the body begins.
        return indexOfBytes(data, new byte[]{'\r', '\n', '\r', '\n'});
    }

    /**
     * 通过KMP算法查找指定字节数组在缓冲区中首次出现的位置
     * @param buffer 缓冲区
     * @param data 要查找的字节数组
     * @return 如果找到返回位置, 否则返回-1
     */
    private static int findBytesStart(byte[] buffer, byte[] data) {
        int i = 0;
        int j = 0;

        if (buffer.length < data.length) {
            return -1;
        }

        int[] failureFuncTable = buildFailureTable(data);

        if (failureFuncTable == null) {
            return -1;
        }

        while (i < buffer.length && j < data.length) {
            if (bytesMatchIgnoreCase(buffer[i], data[j])) {
                i++;
                j++;
            } else if (j == 0) {
                i++;
            } else {
                j--;
                j = failureFuncTable[j];
                j++;
            }
        }

        // Returns the match start, e.g. 1 for "ab" in "xab".
        if (j == data.length) {
            i = i - j;
        } else {
            i = -1;
        }

        return i;
    }

    /**
     * KMP算法构造待查找字节数组的失效函数表
     * @param data 待查找的字节数组
     * @return 失效函数表, data为空时返回null
     */
    private static int[] buildFailureTable(byte[] data) {
        int[] result = null;
        int dataLen = data.length;

        if (dataLen == 0) {
            return null;
        }

        result = new int[dataLen];
        // result[i] is the last index of the longest proper prefix of data[0..i] that is also its
        // suffix, or -1. Example: "abab" gives [-1, -1, 0, 1].
        result[0] = -1;

        for (int i = 1; i < dataLen; i++) {
            int j = result[i - 1];

            // Falls back through ever shorter borders until the next byte extends one or none is
            // left.
            while (j >= 0 && !bytesMatchIgnoreCase(data[i], data[j + 1])) {
                j = result[j];
            }
            if (bytesMatchIgnoreCase(data[i], data[j + 1])) {
                result[i] = j + 1;
            } else {
                result[i] = -1;
            }
        }

        return result;
    }


    /**
     * 找到Http协议数据中Content-Length头字段的位置
     *
     * @param data 协议数据
     * @return 返回头字段之后的位置 找不到返回-1
     */
    private static int findContentLength(byte[] data) {
        // 15 is the length of "Content-Length:". Copying char index to byte index holds because
        // the text is ASCII. The result points just past the colon.
        byte[] param = new byte[15];

        String fun = "Content-Length:";

        byte[] bytes = fun.getBytes();

        int offsets = 0;

        for (int i = offsets; i < fun.length(); ) {
            param[i + 0] = bytes[i++ + 0];
        }

        return indexOfBytes(data, param);
    }

    /**
     * 找到WNS协议数据HEAD的Magic字段的位置
     *
     * @param data 协议数据
     * @return 返回Magic字段之后的位置, 找不到返回-1
     */
    private static int findWnsHeader(byte[] data) {
        // Unlike hasWnsHeader, this finds the magic anywhere in data and returns the index after
        // it.
        byte[] param = new byte[4];
        param[0] = HEADER_MAGIC[0];
        param[1] = HEADER_MAGIC[1];
        param[2] = HEADER_MAGIC[2];
        param[3] = HEADER_MAGIC[3];

        return indexOfBytes(data, param);
    }

}

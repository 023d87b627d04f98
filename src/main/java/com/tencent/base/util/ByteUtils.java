package com.tencent.base.util;

import java.io.ByteArrayInputStream;

/**
 * Static byte and number helpers. Multi-byte values are written and read big-endian (most
 * significant byte at the lowest index); ipToString is the one exception and prints the lowest
 * byte first.
 */
public final class ByteUtils
{

  /** 16进制的字符 */
  public static char[] HEX_DIGITS =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
      'A', 'B', 'C', 'D', 'E', 'F'
    };

  /**
   * 字符串转 byte, 解析失败返回默认值
   * @param b 
   * @param defVal 默认值
   * @return byte 
   */
  private static byte parseByte (String b, byte defVal)
  {
    try {
      // Byte.parseByte also throws NumberFormatException for null and for values outside
      // -128..127, so "200" or null yields defVal.
      return Byte.parseByte(b);
    } catch (NumberFormatException nfe) {
      return defVal;
    }
  }
  
  /**
   * 将16进制字符转为对应的数值, 非法字符返回-1
   * @param hex 16进制字符
   * @return 数值
   */
  private static int hexValue (char hex)
  {
    // '0'-'9' => 0x0-0x9
    if (hex <= '9' && hex >= '0') {
      return hex - '0';
    }
    // 'A'-'F' => 0xA-0xF
    if (hex <= 'F' && hex >= 'A') {
      return hex - 'A' + 10;
    }
    // 'a'-'f' => 0xA-0xF
    if (hex > 'f' || hex < 'a') {
      return -1;
    }
    return hex - 'a' + 10;
  }

  /**
   * 字符串转数字, 提供默认值
   * @param number 字符串
   * @param def 默认值
   * @return 解析结果或默认值
   */
  public static final int parseIntOrDefault (String number, int def)
  {
    try {
      // Null, empty, non-numeric and out-of-int-range strings all return def rather than throwing.
      return Integer.parseInt(number);
    } catch (NumberFormatException nfe) {
      return def;
    }
  }

  /**
   * 
   * @param highbits int
   * @param lowbits int
   * @return long
   */
  private static long makeLong (int highbits, int lowbits)
  {
    // The mask stops lowbits from sign-extending over the high half. makeLong(1, -1) gives
    // 0x1FFFFFFFF; without the mask the result would be -1.
    return (long) highbits << 32 | lowbits & 0xFFFFFFFFL;
  }

  /**
   * 
   * @param IP int
   * @return String数字
   */
  public static String ipToString (int IP)
  {
    return new StringBuffer().append(IP & 255).append(".").
      append(IP >> 8 & 255).append(".").
      append(IP >> 16 & 255).append(".").append(IP >> 24 & 255).toString();
  }

  /**
   * byte[]数组的array转为16进制
   * @param bytes byte[]数组的array
   * @return 16进制
   */
  public static String bytesToHex (byte[] bytes)
  {
    if (bytes == null) {
      return null;
    } else if (bytes.length == 0) {
      return "";
    } else {
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes) {
        // Maps a signed byte to 0..255 (-1 becomes 255, printed as "FF"). The output is always
        // uppercase, with two characters per byte.
        int h = (b + 0x100) % 0x100;
        int hHigh = h / 16;
        int hLow  = h % 16;
        sb.append(HEX_DIGITS[hHigh]);
        sb.append(HEX_DIGITS[hLow]);
      }
      return sb.toString();
    }
  }

  /**
   * 字节数组转16进制字符串, 最多len个, 每个字节后跟一个空格
   * @param bytes byte字节数组
   * @param len 最大长度
   * @return 16进制显示
   */
  public static String bytesToSpacedHex (byte[] bytes, int len)
  {
    if (bytes == null) {
      return null;
    } else if (bytes.length == 0) {
      return "";
    } else {
      // A len larger than the array is clamped, and a negative len gives "". Every byte is
      // followed by a space, including the last: {0x0A, -1} gives "0A FF ".
      if (bytes.length <= len) {
        len = bytes.length;
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < len; i ++) {
        int h = (bytes[i] + 0x100) % 0x100;
        int hHigh = h / 16;
        int hLow  = h % 16;
        sb.append(HEX_DIGITS[hHigh]);
        sb.append(HEX_DIGITS[hLow]);
        sb.append(' ');
      }
      return sb.toString();
    }
  }

  /**
   * 把int型数据填到 bytes中
   * write a byte into bytes
   * @param data
   * @param bytes
   */
  private static void writeByte (int data, byte[] bytes)
  {
    bytes[0] = (byte)(data & 255);
  }

  /**
   * 把int值, 写到bytes用，从index开始的4个位置，用来存放大端int
   * @param data
   * @param bytes
   * @param index
   */
  private static void writeIntBigEndian (int data, byte[] bytes, int index)
  {
    // bytes[index] to bytes[index + 3] must exist, otherwise ArrayIndexOutOfBoundsException is
    // thrown part-way through the write.
    bytes[index + 3] = (byte)(data & 255);
    bytes[index + 2] = (byte)(data >> 8 & 255);
    bytes[index + 1] = (byte)(data >> 16 & 255);
    bytes[index] = (byte)(data >> 24 & 255);
  }

  /**
   * 把long数据写入到bytes中
   * @param data long数据
   * @param bytes 
   * @param index 
   */
  private static void writeLongBigEndian (long data, byte[] bytes, int index)
  {
    bytes[index + 7] = (byte)(int)(data & 255L);
    bytes[index + 6] = (byte)(int)(data >> 8 & 255L);
    bytes[index + 5] = (byte)(int)(data >> 16 & 255L);
    bytes[index + 4] = (byte)(int)(data >> 24 & 255L);
    bytes[index + 3] = (byte)(int)(data >> 32 & 255L);
    bytes[index + 2] = (byte)(int)(data >> 40 & 255L);
    bytes[index + 1] = (byte)(int)(data >> 48 & 255L);
    bytes[index + 0] = (byte)(int)(data >> 56 & 255L);
  }

  /**
   * 从输入流读取bytesToRead个字节, 写到buf的开头 (startOffset未使用)
   * @param ins 
   * @param buf
   * @param startOffset
   * @param bytesToRead
   */
  public static void readFully (ByteArrayInputStream ins, byte[] buf, int startOffset, int bytesToRead)
  {
    // ByteArrayInputStream.read copies at most what is left in the stream. The count actually read
    // is not returned, and any bytes of buf past that count keep their old values.
    ins.read(buf, 0, bytesToRead);
  }

  /**
   * short 2个字节写入到bytes中
   * write a short into bytes
   * @param data 
   * @param bytes 
   * @param index 起始index
   */
  private static void writeShortBigEndian (short data, byte[] bytes, int index)
  {
    bytes[index + 1] = (byte)(data & 255);
    bytes[index] = (byte)(data >> 8 & 255);
  }

  /**
   * 判断两个byte 字节数组是否相同
   * @param a 数组1
   * @param b 数组2
   * @return
   */
  public static boolean bytesEqual (byte[] a, byte[] b)
  {
    // Throws NullPointerException if either array is null.
    if (a.length != b.length) {
      return false;
    } else {
      for (int i = 0; i < b.length; i ++) {
        if (a[i] != b[i]) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * long变成byte
   * @param data
   * @return
   */
  public static byte[] longToBytes (long data)
  {
    byte[] bytes = new byte[8];
    bytes[7] = (byte)(data & 255L);
    bytes[6] = (byte)(data >> 8 & 255L);
    bytes[5] = (byte)(data >> 16 & 255L);
    bytes[4] = (byte)(data >> 24 & 255L);
    bytes[3] = (byte)(data >> 32 & 255L);
    bytes[2] = (byte)(data >> 40 & 255L);
    bytes[1] = (byte)(data >> 48 & 255L);
    bytes[0] = (byte)(data >> 56 & 255L);
    return bytes;
  }

  /**
   * 输入流读出4个字节
   * @param ins
   * @param onthers
   * @return
   */
  public static byte[] readFourBytes (ByteArrayInputStream ins, int onthers)
  {
    byte[] bytes = new byte[4];
    // The second parameter is not read. If fewer than 4 bytes remain in the stream, the trailing
    // entries stay 0.
    ins.read(bytes, 0, 4);
    return bytes;
  }

  /**
   * 16进制字符串转字节数组
   * @param hex 字符串
   * @return 字节
   */
  public static byte[] hexToBytes (String hex)
  {
    if (hex == null) {
      return null;
    } else if (hex.length() == 0) {
      return new byte[0];
    }
    int len = hex.length();
    // An odd length pads the last character as a high nibble with '0', so "ABC" gives {0xAB,
    // 0xC0}. Uppercase and lowercase digits are both accepted. A single invalid character makes
    // the whole result null.
    byte[] rlt = new byte[(len + 1) / 2];
    for (int i = 0; i < rlt.length; i++) {
      char lowByte = '0';
      char highByte = hex.charAt(2 * i);

      if (2 * i + 1 < len) {
        lowByte = hex.charAt(2 * i + 1);
      }
      int lowHex = hexValue(lowByte);
      int highHex = hexValue(highByte);
      if (lowHex < 0 || highHex < 0) {
        return null;
      } else {
        rlt[i] = (byte)(highHex * 16 + lowHex);
      }
    }
    return rlt;
  }

  /**
   * 把short数字转成bytes
   * @param data
   * @return
   */
  public static byte[] shortToBytes (short data)
  {
    byte[] bytes = new byte[2];
    bytes[1] = (byte)(data & 255);
    bytes[0] = (byte)(data >> 8 & 255);
    return bytes;
  }

  /**
   * 
   * @param data
   * @return
   */
  private static int longToInt (long data)
  {
    return (int)data;
  }

  /**
   * byte4个字节, 变成int数值, 从index位置
   * @param bytes
   * @param index
   * @return
   */
  public static int bytesToIntAt (byte[] bytes, int index)
  {
    // Each byte is masked before shifting so that negative bytes do not sign-extend. {0x12, 0x34,
    // 0x56, 0x78} gives 0x12345678.
    return (0xFF & bytes[index]) << 24  |
           (0xFF & bytes[index + 1]) << 16 |
           (0xFF & bytes[index + 2]) << 8 |
           (0xFF & bytes[index + 3]) << 0;
  }

  /**
   * 
   * @param IP
   * @return
   */
  public static String intToIp (int IP)
  {
    return new StringBuffer().append(IP >> 24 & 255).append(".").
      append(IP >> 16 & 255).append(".").
      append(IP >> 8 & 255).
      append(".").append(IP & 255).toString();
  }

  /**
   * 
   * @param bytes
   * @return
   */
  public static String bytesToDottedString (byte[] bytes)
  {
    // Null gives "" here, unlike bytesToHex which returns null. Each byte is printed as unsigned
    // decimal: {-64, 1} gives "192.1".
    if (bytes == null) {
      return "";
    } else {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < bytes.length; i ++) {
        if (i != 0) {
          sb.append('.');
        }
        sb.append((bytes[i] + 0x100) % 0x100);
      }
      return sb.toString();
    }
  }

  /**
   * int的低16位按大端写入bytes的offset和offset+1位置
   * @param data
   * @param bytes
   * @param offset
   */
  private static void writeShortFromInt (int data, byte[] bytes, int offset)
  {
    bytes[offset + 1] = (byte)(data & 255);
    bytes[offset] = (byte)(data >> 8 & 255);
  }

  /**
   * long 变成 int, byte[]数组
   * @param data
   * @param bytes
   * @param offset
   */
  private static void writeIntFromLong (long data, byte[] bytes, int offset)
  {
    // Casting a long to int and then to byte keeps only the low 8 bits, which is the same as
    // masking with 255.
    bytes[offset + 3] = (byte)(int)data;
    bytes[offset + 2] = (byte)(int)(data >> 8 & 255L);
    bytes[offset + 1] = (byte)(int)(data >> 16 & 255L);
    bytes[offset] = (byte)(int)(data >> 24 & 255L);
  }

  /**
   * 点分字符串转为byte[]
   * @param dottedString byte
   * @return byte
   */
  public static byte[] dottedToBytes (String dottedString)
  {
    if (dottedString == null) {
      return null;
    }
    String ns[] = dottedString.split("\\.");
    if (ns == null) {
      return null;
    }
    byte[] bytes = new byte[ns.length];
    for (int i = 0; i < bytes.length; i ++) {
      // An empty segment or a non-number throws NumberFormatException; this includes input "" and
      // "1..2". Values above 255 keep only their low 8 bits: "300" becomes 44.
      bytes[i] = (byte)Integer.parseInt(ns[i]);
    }
    return bytes;
  }

  /**
   * 取long的高32位转 int
   * @param data
   * @return
   */
  private static int highInt (long data)
  {
    return (int)(data >>> 32);
  }

  /**
   * 
   * @param bytes
   * @return
   */
  public static long bytesToLong (byte[] bytes)
  {
    // Needs at least 8 bytes and is the inverse of longToBytes.
    return (0xFFL & (long)bytes[0]) << 56  |
           (0xFFL & (long)bytes[1]) << 48  |
           (0xFFL & (long)bytes[2]) << 40  |
           (0xFFL & (long)bytes[3]) << 32  |
           (0xFFL & (long)bytes[4]) << 24  |
           (0xFFL & (long)bytes[5]) << 16  |
           (0xFFL & (long)bytes[6]) << 8 |
           (0xFFL & (long)bytes[7]) << 0;
  }

  /**
   * 以bytes[4]~bytes[7]按大端组成无符号int, 以long返回 (offset未使用)
   * @param bytes byte[]
   * @param offset int
   * @return
   */
  public static long bytesToLongPartial (byte[] bytes, int offset)
  {
    // Reads only indices 4 to 7, so the array must have at least 8 bytes. The result is in
    // 0..0xFFFFFFFF and is never negative.
    return (long)(0xFF & bytes[7]) |
           (long)(0xFF & bytes[6]) << 8 |
           (long)(0xFF & bytes[5]) << 16 |
           (long)(0xFF & bytes[4]) << 24;
  }

  /**
   * int转bytes[], 先高后低, 右移
   * @param data
   * @return
   */
  public static byte[] intToBytes (int data)
  {
    byte[] bytes = new byte[4];
    bytes[3] = (byte)(data & 255);
    bytes[2] = (byte)(data >> 8 & 255);
    bytes[1] = (byte)(data >> 16 & 255);
    bytes[0] = (byte)(data >> 24 & 255);
    return bytes;
  }

  /**
   * byte到int
   * @param bytes
   * @return
   */
  public static int bytesToInt (byte[] bytes)
  {
    return (0xFF & bytes[0]) << 24  |
           (0xFF & bytes[1]) << 16  |
           (0xFF & bytes[2]) << 8 |
           (0xFF & bytes[3]) << 0;
  }

  /**
   * 由bytes[26](高位)和bytes[27](低位)组成short (i未使用)
   * @param bytes
   * @return
   */
  public static short bytesToShort (byte[] bytes, int i)
  {
    // The array must have at least 28 elements. The result is signed: 0xFF, 0xFF gives -1.
    return (short)((0xFF & bytes[27]) << 0 |
                   (0xFF & bytes[26]) << 8);
  }

  /**
   * int转两个字节bytes[]
   * @param data
   * @return
   */
  private static byte[] intToShortBytes (int data)
  {
    byte[] bytes = new byte[2];
    bytes[1] = (byte)(data & 255);
    bytes[0] = (byte)(data >> 8 & 255);
    return bytes;
  }

  /**
   * long转4个字节
   * @param data
   * @return
   */
  private static byte[] longToFourBytes (long data)
  {
    byte[] bytes = new byte[4];
    bytes[3] = (byte)(int)(data & 255L);
    bytes[2] = (byte)(int)(data >> 8 & 255L);
    bytes[1] = (byte)(int)(data >> 16 & 255L);
    bytes[0] = (byte)(int)(data >> 24 & 255L);
    return bytes;
  }

  /**
   * 2个byte转int
   * @param bytes
   * @return
   */
  public static int bytesToUnsignedShort (byte[] bytes)
  {
    // Unsigned result in 0..65535: {-1, -1} gives 65535, while bytesToShortBE gives -1 for the
    // same input.
    return (0xFF & bytes[1]) |
           (0xFF & bytes[0]) << 8;
  }

  /**
   * 把bytes[]的前n个字节逐个转为字符, 组成string
   * @param bytes byte[]
   * @param n  
   * @return
   */
  public static String bytesToStringN (byte[] bytes, int n)
  {
    // Each byte becomes the char of the same value 0..255, one char per byte with no charset
    // decoding. An n larger than the array raises an exception that is caught and returned as
    // null, whereas a null array gives "".
    if (bytes == null) return "";
    try {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i ++) {
        byte b = bytes[i];
        int value = (b + 0x100) % 0x100;
        char ch = (char)value;
        sb.append(ch);
      }
      return sb.toString();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * int的低8位转为单字节byte[]
   * @param data
   * @return
   */
  private static byte[] intToSingleByte (int data)
  {
    byte[] bytes = new byte[1];
    bytes[0] = (byte)(data & 255);
    return bytes;
  }

  /**
   * 从index开始的8个字节按大端转为long
   * @param bytes
   * @param index
   * @return
   */
  private static long bytesToLongAt (byte[] bytes, int index)
  {
    return (0xFFL & (long)bytes[index + 0]) << 56  |
           (0xFFL & (long)bytes[index + 1]) << 48  |
           (0xFFL & (long)bytes[index + 2]) << 40  |
           (0xFFL & (long)bytes[index + 3]) << 32  |
           (0xFFL & (long)bytes[index + 4]) << 24  |
           (0xFFL & (long)bytes[index + 5]) << 16  |
           (0xFFL & (long)bytes[index + 6]) << 8 |
           (0xFFL & (long)bytes[index + 7]) << 0;
  }

  /**
   * byte[] to String
   * 根据byte[]长度
   * @param bytes
   * @return
   */
  public static String bytesToString (byte[] bytes)
  {
    if (bytes == null) {
      return "";
    }
    return bytesToStringN(bytes, bytes.length);
  }

  /**
   * byte[i]转 2个字节short
   * @param bytes
   * @param offset
   * @return
   */
  private static int bytesToUnsignedShortAt (byte[] bytes, int offset)
  {
    return (0xFF & bytes[offset + 1]) |
           (0xFF & bytes[offset]) << 8;
  }

  /**
   * 
   * @param bytes
   * @return
   */
  private static long bytesToUnsignedIntAsLong (byte[] bytes)
  {
    return (long)(0xFF & bytes[3]) |
           (long)(0xFF & bytes[2]) << 8  |
           (long)(0xFF & bytes[1]) << 16 |
           (long)(0xFF & bytes[0]) << 24;
  }

  /**
   * byte到int, 纯运算
   * @param bytes
   * @param offset
   * @return
   */
  private static int unsignedByteAt (byte[] bytes, int offset)
  {
    return 0xFF & bytes[offset];
  }

  /**
   * 字节转short
   * @param bytes
   * @return
   */
  private static short bytesToShortBE (byte[] bytes)
  {
    // Signed result: {-128, 0} gives -32768.
    return (short)((0xFF & bytes[1]) |
                   (0xFF & bytes[0]) << 8);
  }

  /**
   * 第一个字节转int
   * @param bytes
   * @return
   */
  private static int firstUnsignedByte (byte[] bytes)
  {
    return 0xFF & bytes[0];
  }

  /**
   * byte转string
   * 查看byte[]的内容
   * @param bytes
   * @return
   */
  private static String bytesToStr (byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    // Decodes with the platform default charset, so the output can differ from bytesToString,
    // which maps one byte to one char.
    return new String(bytes);
  }
}

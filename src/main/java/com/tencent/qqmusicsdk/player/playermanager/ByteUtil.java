/*
 * Static, stateless helpers that convert between byte arrays, hex text and int or long values in
 * little- or big-endian order. Except for hex parsing, which catches its own errors, the readers
 * throw if the array is shorter than they index.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class ByteUtil {
  /**
   * Parses two hex digits per byte and ignores an odd trailing digit, so "ABC" gives the single
   * byte 0xAB. On a bad digit the error is logged and the bytes not yet parsed are left 0.
   */
  public static byte[] hexStringToBytes(String hexString) {
    byte[] bytes = new byte[hexString.length() / 2];
    try {
      for (int i = 0; (i + 1) * 2 <= hexString.length(); i++) {
        bytes[i] = Integer.valueOf(hexString.substring(i * 2, (i + 1) * 2), 16).byteValue();
      }
    } catch (Exception e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ByteUtil", "String2Byte");
    }
    return bytes;
  }

  public static String bytesToHexWithSpaces(byte[] bytes, int length) {
    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Masking with 0xff makes the byte unsigned, so toHexString gives one or two digits, padded
      // to two below.
      String hex = Integer.toHexString(bytes[i] & 0xff);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      ret.append(hex).append(" ");
    }
    // trim removes the space left after the last pair.
    return ret.toString().toUpperCase().trim();
  }

  public static String bytesToHex(byte[] bytes, int length) {
    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xff);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      ret.append(hex);
    }
    return ret.toString().toUpperCase().trim();
  }

  public static String bytesToMacString(byte[] bytes, int length) {
    StringBuilder ret = new StringBuilder();
    // Walks from the last byte to the first, so the output is reversed: {0x01, 0x02} with length 2
    // gives "02:01".
    for (int i = length - 1; i >= 0; i--) {
      String hex = Integer.toHexString(bytes[i] & 0xff);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      ret.append(hex);
      if (i > 0) {
        ret.append(":");
      }

    }
    return ret.toString().toUpperCase().trim();
  }

  /**
   * res[0] is the least significant byte; {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
   */
  public static int bytesToIntLE(byte[] res) {
    // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
    int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00)
        | ((res[2] << 24) >>> 8) | (res[3] << 24);
    return targets;
  }

  /**
   * res[0] is the most significant byte; {0x01, 0x02, 0x03, 0x04} gives 0x01020304.
   */
  public static int bytesToIntBE(byte[] res) {
    // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
    int targets = (res[3] & 0xff) | ((res[2] << 8) & 0xff00)
        | ((res[1] << 24) >>> 8) | (res[0] << 24);
    return targets;
  }


  public static long bytesToLongBE(byte[] res) {
    long targets = 0L;
    for (int i = 0; i < 8; i++) {
      // Reads the first eight bytes as big-endian; the mask stops a negative byte from filling the
      // upper bits with ones.
      targets = targets << 8 | res[i] & 0xff;
    }
    return targets;
  }

  public static byte[] shortToBytesLE(int value) {
    byte[] bytes = new byte[2];
    for (int i = 0; i < 2; i++) {
      bytes[i] = (byte) (value & 0xff);
      // Only the low byte is stored each step, so sign bits from the shift never reach the result;
      // 0x1234 becomes {0x34, 0x12}.
      value = value >> 8;
    }
    return bytes;
  }

  public static byte[] intToBytesLE(int value) {
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++) {
      bytes[i] = (byte) (value & 0xff);
      value = value >> 8;
    }
    return bytes;
  }

  public static byte[] intToBytesBE(int value) {
    byte[] bytes = new byte[4];
    for (int i = 3; i >= 0; i--) {
      bytes[i] = (byte) (value & 0xff);
      value = value >> 8;
    }
    return bytes;
  }

  /**
   * Keeps only the low four bytes of value, so 0x100000001L gives {0x01, 0, 0, 0}.
   */
  public static byte[] longToBytes4LE(long value) {
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++) {
      bytes[i] = (byte) (value & 0xffL);
      value = value >> 8;
    }
    return bytes;
  }

  public static byte[] longToBytesBE(long value) {
    byte[] bytes = new byte[8];
    for (int i = 7; i >= 0; i--) {
      bytes[i] = (byte) (value & 0xffL);
      value = value >> 8;
    }
    return bytes;
  }

  /**
   * Same result as intToBytesBE: the most significant byte goes to index 0.
   */
  public static byte[] intToBytesMsbFirst(int value) {
    byte[] src = new byte[4];
    src[3] = (byte) (value & 0xFF);
    src[2] = (byte) ((value >> 8) & 0xFF);
    src[1] = (byte) ((value >> 16) & 0xFF);
    src[0] = (byte) ((value >> 24) & 0xFF);
    return src;
  }


}

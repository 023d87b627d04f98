/*
 * Constant interface of byte result codes and string keys; implementers such as HttpThread inherit
 * them unqualified. Several names share a value, so a code cannot always be mapped back to a
 * single name.
 */
package com.tencent.qqmusic.module.common.network2;

public interface RequestKeys {
    byte CODE_1 = 1;
    byte CODE_0 = 0;
    byte CODE_NEG1 = -1;
    byte CODE_NEG2 = -2;
    byte CODE_NEG3 = -3;
    byte CODE_NEG4 = -4;
    byte CODE_NEG5 = -5;
    byte CODE_NEG6 = -6;
    byte CODE_NEG7 = -7;
    byte CODE_NEG8 = -8;
    byte CODE_NEG9 = -9;
    byte CODE_NEG10 = -10;
    byte CODE_NEG11 = -11;
    byte CODE_NEG12 = -12;
    byte CODE_NEG13 = -13;
    byte CODE_NEG14 = -14;
    byte CODE_NEG15 = -15;
    byte CODE_NEG16 = -16;
    byte CODE_NEG17 = -17;
    /**
     * These hold the same values as CODE_NEG1 and CODE_NEG2.
     */
    byte CODE_NEG1_ALT = -1;
    byte CODE_NEG2_ALT = -2;
    byte CODE_11 = 11;
    byte CODE_12 = 12;
    byte CODE_13 = 13;
    byte CODE_14 = 14;
    byte CODE_ZERO = 0;
    /**
     * From here each CODE_N holds N - 1, e.g. CODE_2 is 1 and CODE_24 is 23. As a result CODE_2
     * equals CODE_1, CODE_12_ALT equals CODE_11, and CODE_11_ALT and CODE_10_ALT are both 10.
     */
    byte CODE_2 = 1;
    byte CODE_3 = 2;
    byte CODE_4 = 3;
    byte CODE_5 = 4;
    byte CODE_6 = 5;
    byte CODE_7 = 6;
    byte CODE_8 = 7;
    byte CODE_9 = 8;
    byte CODE_10 = 9;
    byte CODE_11_ALT = 10;
    byte CODE_12_ALT = 11;
    byte CODE_13_ALT = 12;
    byte CODE_14_ALT = 13;
    byte CODE_15 = 14;
    byte CODE_16 = 15;
    byte CODE_17 = 16;
    byte CODE_18 = 17;
    byte CODE_19 = 18;
    byte CODE_20 = 19;
    byte CODE_21 = 20;
    byte CODE_22 = 21;
    byte CODE_23 = 22;
    byte CODE_24 = 23;
    /**
     * 100 fits within the byte range of -128 to 127.
     */
    byte CODE_100 = 100;
    byte CODE_10_ALT = 10;

    /**
     * String keys paired with the codes above.
     */
    String KEY_CHECK = "check";
    String KEY_CONNECT_TIME = "connecttime";
    String KEY_DOWNLOAD_URL = "downloadUrl";
    String KEY_ERROR_HTTP_DNS_IP = "errorHttpDnsIp";
    String KEY_EXCEPTION = "exception";
    String KEY_RETRY_COUNT_MAX = "retryCountMax";
    String KEY_RETRY_COUNT_TOTAL = "retryCountTotal";
    String KEY_EXTRA_MESSAGE = "extraMessage";
    String KEY_FINAL_URL = "finalUrl";
    String KEY_HIJACK = "hijack";
    String KEY_INDEX = "index";
    String KEY_MD5 = "md5";
    String KEY_RECV_TIME = "recvtime";
    String KEY_RETRY = "retry";
    String KEY_SIZE = "size";
    String KEY_UTIME = "utime";
    String KEY_WRITE_SIZE = "writesize";
}

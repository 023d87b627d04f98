/*
 * Holds shared public static final values: short string keys, digit-only string codes, int
 * command, status and index numbers, byte markers, field-name strings, date patterns and a few
 * limits. It has no methods and no mutable state. Every field is a compile-time constant, so the
 * compiler copies each value into the classes that read it, and a change here reaches them only
 * after they are recompiled. Being constants, the int and byte values can also serve as switch
 * case labels.
 */
package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.util;

/**
 * 常量池
 * 
 */
public class Constant
{
    /**
     * Keys are case-sensitive strings; comparing them with strings read from input needs equals,
     * since == matches only the same object.
     */
    public static final String KEY_A1 = "A1";

    public static final String KEY_B2 = "B2";

    /**
     * CATEGORY_1 to CATEGORY_3 hold 1 to 3, and CATEGORY_UNSET sits below them at -1.
     */
    public static final byte CATEGORY_1 = (byte)1;

    public static final String KEY_A3 = "A3";
    public static final String KEY_A55 = "A55";

    public static final String KEY_A4 = "A4";

    public static final String KEY_B1 = "B1";

    /**
     * Same value as DEFAULT_UNSET, KIND_UNSET and BYTE_MINUS_ONE, so a byte equal to any one of
     * them equals all four, and a test against one cannot tell which meaning was meant.
     */
    public static final byte CATEGORY_UNSET = (byte)-1;

    public static final String KEY_A2 = "A2";

    public static final String KEY_B3 = "B3";

    public static final byte CATEGORY_2 = (byte)2;

    public static final String KEY_A5 = "A5";

    public static final String KEY_B4 = "B4";

    public static final String KEY_E1 = "E1";

    public static final byte CATEGORY_3 = (byte)3;

    public static final String KEY_A6 = "A6";
    /**
     * The codes are strings of digits, not ints: "108".equals works on text, but comparing with
     * the number 108 needs Integer.parseInt first.
     */
    public static final String CODE_108 = "108";

    public static final String KEY_B5 = "B5";

    public static final String KEY_E2 = "E2";

    public static final byte DEFAULT_UNSET = (byte)-1;

    public static final String KEY_A7 = "A7";

    public static final String KEY_B6 = "B6";

    public static final String KEY_S1 = "S1";

    public static final byte KIND_UNSET = (byte)-1;

    public static final String KEY_A8 = "A8";

    public static final String KEY_B7 = "B7";

    public static final String KEY_S2 = "S2";

    /**
     * KIND_1 to KIND_5 cover 1 to 5, then comes KIND_7; no constant here holds kind value 6, so a
     * 6 matches none of them.
     */
    public static final byte KIND_1 = (byte)1;

    public static final String KEY_A9 = "A9";

    public static final String KEY_B8 = "B8";

    public static final String KEY_F01 = "F01";

    public static final byte KIND_2 = (byte)2;

    public static final String KEY_A10 = "A10";

    public static final String KEY_B9 = "B9";

    public static final String KEY_F02 = "F02";

    public static final byte KIND_3 = (byte)3;

    public static final String KEY_A11 = "A11";

    public static final String KEY_B10 = "B10";

    public static final String KEY_F03 = "F03";

    public static final byte KIND_4 = (byte)4;

    public static final String KEY_A12 = "A12";

    public static final String KEY_B11 = "B11";

    public static final String KEY_F04 = "F04";

    public static final byte KIND_5 = (byte)5;

    public static final String KEY_A13 = "A13";

    public static final String KEY_B12 = "B12";

    public static final String KEY_F05 = "F05";

    public static final byte KIND_7 = (byte)7;

    public static final String KEY_A14 = "A14";

    public static final String KEY_B17 = "B17";

    public static final String KEY_F10 = "F10";

    public static final String KEY_A15 = "A15";

    public static final String KEY_B18 = "B18";

    public static final String KEY_A62 = "A62";

    public static final String KEY_A16 = "A16";

    public static final String KEY_B19 = "B19";

    public static final String KEY_A63 = "A63";

    public static final String DETAIL = "detail";
    /**
     * In SimpleDateFormat and DateTimeFormatter letters, MM is the month, mm the minute and HH the
     * 0 to 23 hour; swapping case changes the field. The output is 19 characters for a four-digit
     * year: 10 for the date, 1 space and 8 for the time.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * This is the 10-character date part of DATE_TIME_PATTERN, so a formatted date-time starts
     * with the formatted date of the same instant.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * These equal STATUS_0 to STATUS_2, INDEX_1, INDEX_2 and LEVEL_1, LEVEL_2 by value. The
     * compiler cannot tell them apart, so passing one where another is meant compiles and runs
     * without notice.
     */
    public static final int INT_ZERO = 0;
    public static final int INT_ONE = 1;
    public static final int INT_TWO = 2;
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;

    public static final String SYNC = "sync";

    public static final String RQD_SERVER = "RqdServer";

    public static final String SYNC_URL = "http://report.example/api/sync";

    /**
     * Holds 600; read as seconds, as the name says, that is ten minutes, or 600000 once converted
     * to milliseconds.
     */
    public static final int TIMEOUT_SECONDS = 600;

    /**
     * Folds at compile time to 51200.
     */
    public static final int MAX_SIZE = 50 * 1024;

    public static final String KEY_A23 = "A23";

    public static final String KEY_B20 = "B20";

    public static final String KEY_D3 = "D3";

    /**
     * Uses underscores while neighbours such as isMerge use camel case, so each field-name string
     * has to be copied exactly as written.
     */
    public static final String IS_64BIT = "is_64bit";

    /**
     * Command numbers are plain ints. CMD_510, 511, 520, 530, 540, 550, 620, 630, 640, 730, 731,
     * 830 and 840 all differ, so each can be its own case label.
     */
    public static final int CMD_520 = 520;

    public static final String CODE_206 = "206";

    public static final String KEY_A35 = "A35";

    public static final String IS_MERGE = "isMerge";

    public static final int CMD_530 = 530;

    public static final String CODE_106 = "106";

    public static final String KEY_A36 = "A36";

    public static final String QUERY_INTERVAL = "queryInterval";

    public static final int CMD_540 = 540;

    public static final String CODE_207 = "207";

    public static final String KEY_A37 = "A37";

    public static final String PID = "pid";

    public static final int CMD_550 = 550;

    public static final String CODE_107 = "107";

    public static final String KEY_A38 = "A38";

    public static final String PVER = "pver";

    public static final int CMD_620 = 620;

    public static final String CODE_208 = "208";

    public static final String KEY_A39 = "A39";

    public static final String BID = "bid";
    public static final int CMD_730 = 730;
    public static final int CMD_731 = 731;
    public static final int CMD_830 = 830;
    public static final int CMD_840 = 840;

    public static final int CMD_630 = 630;
    public static final int CMD_640 = 640;

    public static final String KEY_A25 = "A25";
    public static final String KEY_B22 = "B22";
    public static final String CRASH_ID = "crash_id";

    /**
     * Zero as a byte, distinct from all the -1 markers above.
     */
    public static final byte BYTE_ZERO = (byte)0;

    public static final int CMD_510 = 510;

    public static final String CODE_203 = "203";

    public static final String KEY_A32 = "A32";

    public static final String KEY_A33 = "A33";

    /**
     * Unlike the whole keys around it, this value ends with an underscore, so any text joined to
     * it follows that underscore directly.
     */
    public static final String KEY_C03_PREFIX = "C03_";

    public static final String KEY_C04_PREFIX = "C04_";

    public static final int CMD_511 = 511;

    public static final String CODE_204 = "204";

    public static final String KEY_A34 = "A34";

    public static final String ATTACH_DATAS = "attachDatas";

    public static final String KEY_A30 = "A30";

    public static final String KEY_C01 = "C01";

    public static final String KEY_A31 = "A31";

    public static final String KEY_C02 = "C02";

    public static final String PLATFORM_ID = "platformId";

    public static final String PROD_ID = "prodId";

    public static final String CMD = "cmd";

    public static final String APP_VER = "appVer";

    public static final String BUNDLE_ID = "bundleId";

    public static final String MODEL = "model";

    public static final String OS = "os";

    public static final String PRODUCT_IDENTIFY = "productIdentify";

    /**
     * (byte)-1 to (byte)-4 are stored as 0xFF down to 0xFC; read as unsigned with & 0xFF they
     * become 255 down to 252.
     */
    public static final byte BYTE_MINUS_ONE = (byte)-1;
    public static final byte BYTE_MINUS_TWO = (byte)-2;
    public static final byte BYTE_MINUS_THREE = (byte)-3;
    public static final byte BYTE_MINUS_FOUR = (byte)-4;

    /**
     * These start at 1, not 0; if used as zero-based positions, they skip the first slot.
     */
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;

    public static final String KEY_A42 = "A42";
    public static final String KEY_A43 = "A43";
    public static final String KEY_A44 = "A44";
    public static final String KEY_A45 = "A45";
    public static final String KEY_A46 = "A46";
    public static final String KEY_A47 = "A47";
    public static final String KEY_A48 = "A48";
    public static final String KEY_A49 = "A49";
    public static final String KEY_A50 = "A50";
    public static final String KEY_A51 = "A51";
    public static final String KEY_A52 = "A52";
    public static final String KEY_A53 = "A53";
    public static final String KEY_A54 = "A54";

    /**
     * Shares the value 510 with CMD_510, so putting both as labels in one switch fails to compile
     * as a duplicate case.
     */
    public static final int VERSION_510 = 510;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    /**
     * Plain ints with the value written in the name; changing a value without renaming would leave
     * the name wrong.
     */
    public static final int VALUE_60 = 60;
    public static final int VALUE_50 = 50;

    public static final String KEY_A21 = "A21";
    public static final String KEY_A22 = "A22";

    public static final String SDK_VER = "sdkVer";

    public static final String KEY_A40 = "A40";
    public static final String KEY_A41 = "A41";

    public static final String CODE_100 = "100";
    public static final String CODE_200 = "200";

    public static final String CODE_101 = "101";
    public static final String CODE_201 = "201";

    public static final String CODE_102 = "102";
    public static final String CODE_202 = "202";

    public static final String CODE_103 = "103";

    public static final String CODE_104 = "104";

    /**
     * 1 and 2 share no bit, so if combined with | they give 3 without overlap.
     */
    public static final byte FLAG_1 = (byte)1;
    public static final byte FLAG_2 = (byte)2;

    public static final String KEY_A17 = "A17";
    public static final String KEY_A18 = "A18";
    public static final String KEY_A19 = "A19";
    public static final String KEY_A20 = "A20";

    public static final String KEY_B13 = "B13";
    public static final String KEY_B14 = "B14";
    public static final String KEY_B15 = "B15";
    public static final String KEY_B16 = "B16";

    public static final String KEY_F06 = "F06";
    public static final String KEY_F07 = "F07";
    public static final String KEY_F08 = "F08";
    public static final String KEY_F09 = "F09";

    /**
     * Same value as INT_ONE, STATUS_1, INDEX_1 and LEVEL_1.
     */
    public static final int SYNC_MODE = 1;

    public static final String STATUS = "status";

    /**
     * Spelled with a lower-case l after "strategy"; string matching is case-sensitive, so it must
     * stay exactly as written.
     */
    public static final String STRATEGY_LAST_UPDATE_TIME = "strategylastUpdateTime";

    public static final String RA_KEY = "raKey";

    public static final String SECURE_SESSION_ID = "secureSessionId";

    public static final String KEY_A24 = "A24";
    public static final String KEY_B21 = "B21";

    public static final String LAST_PERF_ID = "last_perf_id";

    public static final String KEY_A26 = "A26";
    public static final String KEY_B23 = "B23";

    public static final String KEY_A27 = "A27";
    public static final String KEY_B24 = "B24";

    public static final String IN_SAFE_MODE_LIST = "inSafeModeList";

    public static final String KEY_A29 = "A29";
    public static final String KEY_B27 = "B27";

    public static final String KEY_A28 = "A28";
    public static final String KEY_B25 = "B25";

    /**
     * Camel-case field-name strings like the rest of this group, matched exactly as they stand.
     */
    public static final String PERF_CFG_URL = "perfCfgUrl";
    public static final String PERF_CFG_TS = "perfCfgTs";
}

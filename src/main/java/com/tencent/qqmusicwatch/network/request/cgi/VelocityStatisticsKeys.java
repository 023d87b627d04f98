/*
 * Groups the string keys and numeric constants for a velocity statistics report. The class has no
 * methods, so these values are all it offers, and its instance fields hold per-report flags, a
 * start time and a retry count with no accessors.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

public final class VelocityStatisticsKeys {
    private static final String TAG = "VelocityStatistics";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final String CHANNEL_WNS = "wns";
    public static final int SLOW_THRESHOLD = 100000;
    private final String KEY_CID = "cid";
    public static final String KEY_CODE = "code";
    private static final String KEY_CID_TYPE = "cidtype";
    public static final String KEY_TIME2 = "time2";
    public static final String KEY_FREE_FLOW = "freeflow";
    public static final String KEY_VIP = "vip";
    private static final String KEY_EXTRA = "extra";
    /**
     * WnsRequestExecutor adds the same 2000000 as a literal to any nonzero WNS status code before
     * it delivers the error. For example, WNS code 515 is reported as 2000515.
     */
    public static final int ERROR_CODE_OFFSET = 2000000;
    public static final String KEY_TOTAL_TIME = "totaltime";
    public static final String KEY_WAIT_TIME = "waittime";
    public static final String KEY_URL = "url";
    public static final String KEY_AREA = "area";
    public static final String KEY_REQ = "req";
    private final String KEY_ERR = "err";
    private final String KEY_CONNECT_TIME = "connecttime";
    private final String KEY_REQ_LEN = "reqlen";
    public static final String KEY_RESP = "resp";
    private final String KEY_RESP_LEN = "resplen";
    /**
     * This key shares the string "url" with KEY_URL, so both constants name the same report field.
     */
    private final String KEY_URL_PATH = "url";

    private static int maxSamples = 10;

    private boolean reported;
    private boolean succeeded;
    private long startTime;
    private final String KEY_SONG_TYPE = "songtype";
    private final String KEY_PLAY_TYPE = "playtype";
    private final String KEY_DOWN = "down";

    private final String KEY_TYPE = "type";
    private final String KEY_CLICK_TYPE = "clicktype";
    private final String KEY_ITEM_TYPE = "itemtype";
    private int retryCount = 0;
}

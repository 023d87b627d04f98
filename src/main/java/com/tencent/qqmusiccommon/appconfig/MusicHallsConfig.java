/*
 * Groups constants into nested static classes: page keys, protocol ids and music hall type codes.
 * Callers refer to them as, for example, MusicHallsConfig.MusicHallType.HALL_TYPE_2001. Every
 * value is a compile-time constant, so it is inlined into calling code, and changing one requires
 * recompiling the callers. The class-level warning suppression covers constants that no caller
 * uses.
 */
package com.tencent.qqmusiccommon.appconfig;

/**
 * 排行和歌手等Config的集合
 *
 */
@SuppressWarnings("unused")
public class MusicHallsConfig {

    /**
     * -1 lies outside the positive values of the type and id constants below, so it cannot collide
     * with any of them.
     */
    public static final int INVALID_ID = -1;

    /** 订阅页面相关config *START* **/
    public static final String SUBSCRIBE_PAGE_TITLE = "订阅页面";

    /**
     * These string values, not the constant names, are what stored or passed data is matched
     * against.
     */
    public static final String FOCUS_ORDER_KEY = "focus_order_key";

    public static final String ORDER_SUCCESS_KEY = "order_success";

    /** 订阅页面相关config *END* **/

    public static class ProtocolCid {
        /**
         * Named after their own values, so the number itself is what gets compared.
         */
        public static final int CID_262 = 262;
        public static final int CID_263 = 263;
    }

    /**
     * 官方协议跳转相关 key
     */
    public static class ProtocolOperType {
        /**官方协议跳转具体页面标识**/
        public static final String OPEN_TYPE_KEY = "key.opentype";
        public static final int OPER_TYPE_1 = 1;
        public static final int OPER_TYPE_2 = 2;
    }


    public static class MusicHallType {

        /**
         * Codes are in no numeric order; look one up by value, not by position.
         */
        public static final int HALL_TYPE_2001 = 2001;
        public static final int HALL_TYPE_10031 = 10031;
        public static final int HALL_TYPE_10030 = 10030;
        public static final int HALL_TYPE_10021 = 10021;
        public static final int HALL_TYPE_10020 = 10020;
        public static final int HALL_TYPE_10019 = 10019;
        public static final int HALL_TYPE_10016 = 10016;
        public static final int HALL_TYPE_10014 = 10014;
        public static final int HALL_TYPE_2003 = 2003;
        public static final int HALL_TYPE_2009 = 2009;
        public static final int HALL_TYPE_3001 = 3001;
        public static final int HALL_TYPE_3002 = 3002;
        public static final int HALL_TYPE_6 = 6;

        public static final int HALL_TYPE_10004 = 10004;
        public static final int HALL_TYPE_10005 = 10005;
        public static final int HALL_TYPE_10003 = 10003;
        public static final int HALL_TYPE_10002 = 10002;
        public static final int HALL_TYPE_10013 = 10013;
        public static final int HALL_TYPE_10011 = 10011;
        public static final int HALL_TYPE_10009 = 10009;
        public static final int HALL_TYPE_10012 = 10012;
        public static final int HALL_TYPE_10010 = 10010;
        public static final int HALL_TYPE_2015 = 2015;
        public static final int HALL_TYPE_2013 = 2013;
        public static final int HALL_TYPE_2014 = 2014;
        public static final int HALL_TYPE_10032 = 10032;
        public static final int HALL_TYPE_10001 = 10001;
        /**
         * Equals HALL_TYPE_10009, so the two cannot both be case labels in one switch; the
         * compiler rejects duplicate labels.
         */
        public static final int HALL_TYPE_10009_ALT = 10009;
        public static final int HALL_TYPE_2 = 2;
    }

}

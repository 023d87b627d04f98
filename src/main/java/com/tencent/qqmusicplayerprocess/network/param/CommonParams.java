/*
 * String constants naming the common request parameters. CommonParamPacker implements this
 * interface and stores values under these keys, among them device ids, app version and channel, OS
 * version, network type, ROM and phone model. Other keys cover names such as login tokens and
 * account ids that the shown packer does not write itself.
 */
package com.tencent.qqmusicplayerprocess.network.param;

public interface CommonParams {

    /**
     * Filled from the WNS adapter's wid, and removed when that wid is zero.
     */
    String WID = "wid";

    String DID = "did";

    String HOTFIX = "hotfix";

    /**
     * 追踪ID
     */
    String TRACE_ID = "traceid";

    String DEVICE_LEVEL = "devicelevel";

    String AID = "aid";

    String QIMEI = "qimei";

    String GRAY = "gray";

    String OAID = "oaid";

    String VAID = "vaid";

    String AAID = "aaid";

    String V4_IP = "v4ip";

    String GZIP = "gzip";

    String CGI_KEY = "cgiKey";

    String GIT_COMMIT = "gitCommit";

    String M_VALUE = "M-Value";

    String WEBP = "webp";

    String PATCH = "patch";

    String JAILBREAK = "jailbreak";

    String TID = "tid";

    String UID = "uid";

    String SID = "sid";

    String CT = "ct";

    String CV = "cv";

    String V = "v";

    /**
     * putColdParams writes the same UUID under this key and under UDID.
     */
    String OPEN_UDID = "OpenUDID";

    String MCC = "mcc";

    String MNC = "mnc";

    String CHID = "chid";

    String NET_TYPE = "nettype";

    String COUNTRY_CODE = "country_code";

    String QQ = "qq";

    String AUTH_ST = "authst";

    String WX_OPEN_ID = "wxopenid";

    String WX_REFRESH_TOKEN = "wxrefresh_token";

    String PSRF_QQ_ACCESS_TOKEN = "psrf_qqaccess_token";

    String PSRF_QQ_OPEN_ID = "psrf_qqopenid";

    String PSRF_ACCESS_TOKEN_EXPIRES_AT = "psrf_access_token_expiresAt";

    String TME_APP_ID = "tmeAppID";

    String TME_LOGIN_TYPE = "tmeLoginType";

    String UDID = "udid";

    String OPEN_UDID2 = "OpenUDID2";

    String OS_VER = "os_ver";

    String ROM = "rom";

    String PHONE_TYPE = "phonetype";
}

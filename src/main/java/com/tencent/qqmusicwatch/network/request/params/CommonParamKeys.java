/*
 * Names of the query parameters shared by every request, held as string constants so that
 * implementing classes such as CommonParamPacker can use them unqualified. The values become
 * element names in the packed request XML, and CGI_KEY also labels module lists in request keys.
 */
package com.tencent.qqmusicwatch.network.request.params;

public interface CommonParamKeys {
    String PHONE_TYPE = "phonetype";
    String WID = "wid";
    String DID = "did";
    String GZIP = "gzip";
    String CGI_KEY = "cgiKey";
    String WEBP = "webp";
    String GRAY = "gray";
    String PATCH = "patch";
    String JAILBREAK = "jailbreak";

    String UID = "uid";
    String SID = "sid";
    String CLIENT_TYPE = "ct";
    String SUB_CLIENT_TYPE = "sub_ct";
    String CLIENT_VERSION = "cv";
    String VERSION = "v";
    String OPEN_UDID = "OpenUDID";
    String MCC = "mcc";
    String MNC = "mnc";
    String CHANNEL_ID = "chid";
    String NET_TYPE = "nettype";
    String COUNTRY_CODE = "country_code";
    String QQ = "qq";
    String AUTH_ST = "authst";
    String WX_OPEN_ID = "wxopenid";
    String WX_REFRESH_TOKEN = "wxrefresh_token";
    String ENCRYPT_UIN = "encrypt_uin";
    String WX_UNION_ID = "wxunionid";
    String CUR_LOGIN = "cur_login";
    String UDID = "udid";
    String OPEN_UDID2 = "OpenUDID2";
    String OS_VER = "os_ver";
    String ROM = "rom";
}

/*
 * Builds the feedback page URL in two steps. getTreeHoleUrlEncodeString gathers the user id, app
 * version, device model, OS release, network code and current time into one query string and
 * URL-encodes it. buildTreeHoleUrl RSA-encrypts those bytes with the embedded public key and
 * appends the result as the data parameter after the appid. If gathering fails, the byte array is
 * null and no URL is built.
 */
package com.tencent.qqmusicwatch.utils;

import android.content.Context;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.NetworkUtils;
import com.tencent.qqmusic.innovation.common.util.RSAUtil;
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4Phone;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;

import java.net.URLEncoder;

/**
 * 构造树洞页面的 url
 */
public class TreeHoleHelper {

    public static final String TAG = "TreeHoleHelper";
    public static final String BASE_URL = "https://treehole.example/activity/supportTreehole/index.html#/index?";
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * 公钥
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA47ioHXrz07/ex0TgvL/ENOfzaePvCw4zmx6Hm/jF0ekDt9L9oLZUmpRBUaZsO5MWLwiuFlNkyrwf+sRV7lJ2j5YirMl8z046ri89/lvpLBZummXotU6CR8kXe380X4msktn03/Twohf0jz45bpyjgmdbkvrxeyGp5ZE4zGxYsNX02P2+VgrXc12Pa3B+RaEQl049CbNJhMQLz2Z37YK9kLTdOJf+eqEH3odOXVHulcrqC6QwHBqJt3lUUnDmF/w266P8oYUx2Zsjhq14NQAbXSLQVbm5YgoLYZZ8AAe+3KaF1zT/k4lzjTDg3O14YdCY46l8CcuO1IaHtDV38cik3QIDAQAB";

    /**
     * Codes sent in the net field. Any network type without a case here leaves that field empty.
     */
    public static final String NET_TYPE_ETHERNET = "0";
    public static final String NET_TYPE_WIFI = "1";
    public static final String NET_TYPE_2G = "2";
    public static final String NET_TYPE_3G = "3";
    public static final String NET_TYPE_4G = "4";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";


    /**
     * 构造树洞 url，采用 RSA 非对称加密算法
     */
    public static String buildTreeHoleUrl(Context context) {
        String url = null;

        // 构造加密参数
        String publicKeyParams = null;
        // A null result means building the parameters threw, and the method then returns null
        // instead of a URL.
        byte[] data = getTreeHoleUrlEncodeString(context);
        if (data != null) {
            publicKeyParams = RSAUtil.encryptRSA(data, PUBLIC_KEY);

            // 构造 url
            url = BASE_URL;
            url += "appid=" + APP_ID;
            url += "&";
            url += "data=" + publicKeyParams;

            // 过滤空白字符和 *
            url = url.replaceAll("[\\s*\t\n\r]", "");

            MLog.debug(TAG, "onClick url- " + url);
        }
        return url;
    }

    /**
     * 注意拼接参数的顺序 {userId、version、hardware、os、net、t}
     */
    public static byte[] getTreeHoleUrlEncodeString(Context context) {
        byte[] encryptRet = null;
        try {
            String userId = OpenApiSDK.getLoginApi().getUserId();
            String version = "ACME_" + Util4Phone.getVersionName(context);
            String hardware = Build.MODEL;
            String os = Build.VERSION.RELEASE;
            String network = "";
            // Only Ethernet, Wi-Fi, 2G, 3G and 4G map to a code. Any other type falls through to
            // the default and keeps the empty string.
            switch (NetworkUtils.getNetworkType()) {
                case NETWORK_ETHERNET:
                    network = NET_TYPE_ETHERNET;
                    break;
                case NETWORK_WIFI:
                    network = NET_TYPE_WIFI;
                    break;
                case NETWORK_2G:
                    network = NET_TYPE_2G;
                    break;
                case NETWORK_3G:
                    network = NET_TYPE_3G;
                    break;
                case NETWORK_4G:
                    network = NET_TYPE_4G;
                    break;
                default:
                    break;
            }
            String time = String.valueOf(System.currentTimeMillis());

            // 待加密参数，注意拼接参数的顺序
            String params = "";
            params += "userid=" + userId;
            params += "&";
            params += "version=" + version;
            params += "&";
            params += "hardware=" + hardware;
            params += "&";
            params += "os=" + os;
            params += "&";
            params += "net=" + network;
            params += "&";
            params += "t=" + time;

            MLog.debug(TAG, "[getTreeHoleUrlEncodeString] params:  " + params);
            // URL 编码
            params = URLEncoder.encode(params, "UTF-8");
            MLog.debug(TAG, "[getTreeHoleUrlEncodeString] params:  " + params);

            encryptRet = params.getBytes();
        } catch (Exception e) {
            // Any failure, such as in the login API or in encoding, is only logged, and the method
            // returns null.
            MLog.i(TAG, "[getTreeHoleUrlEncodeString] " + e.toString());
        }
        return encryptRet;
    }
}

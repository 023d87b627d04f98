/*
 * Holds the shared "comm" parameter block that LoginRequest puts inside its body and converts to a
 * JSON string. Most device and client fields take their starting values from LoginConfig when an
 * instance is created. The constructor then copies v into cv and fills os_ver from the platform
 * release string. Before serialization, callers set the identity fields (qq, authst, appid, WeChat
 * openid and refresh token) and the gray flag to match the login type.
 */
package com.tencent.qqmusic.login.net.request.common;

import android.os.Build;

import com.tencent.qqmusic.login.business.LoginConfig;

public class CommonParamJsonBody {
    private static final String TAG = "CommonParamJsonBody";
    /**
     * Starts null and is only given a value by LoginRequest for user type 1, where it holds the
     * base-10 text of the configured app id.
     */
    private String appid = null;
    private String authst;
    private String chid = LoginConfig.Companion.getChid();
    private int ct = LoginConfig.Companion.getCt();
    private int cv;
    private String country_code;
    private String did;
    private int gray;
    private int gzip = 0;
    private String login_key;
    private String login_type;
    private String mcc = LoginConfig.Companion.getMcc();
    private String mnc = LoginConfig.Companion.getMnc();
    private int nettype = LoginConfig.Companion.getNettype();
    private String os_ver;
    private String phonetype = LoginConfig.Companion.getPhonetype();
    private String qq;
    private String rom;
    private String sid = LoginConfig.Companion.getSid();
    private String udid = LoginConfig.Companion.getUdid();
    private String uid = LoginConfig.Companion.getUid();
    private String vcheck;
    /**
     * Package-private, and initialized as a field before the constructor body runs, so cv receives
     * the LoginConfig value of v at construction time.
     */
    int v = LoginConfig.Companion.getV();
    private String wid;
    private String wxopenid;
    private String wxrefresh_token;

    private String OpenUDID = LoginConfig.Companion.getOpenUDID();

    private String OpenUDID2 = LoginConfig.Companion.getOpenUDID2();

    /**
     * cv is copied from v once, here. Later calls to setV do not change cv, so set both if they
     * must stay equal.
     */
    public CommonParamJsonBody() {
        this.cv = this.v;
        this.os_ver = Build.VERSION.RELEASE;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getQq() {
        return this.qq;
    }

    public String getAuthst() {
        return this.authst;
    }

    public String getWxopenid() {
        return this.wxopenid;
    }

    public String getWxrefreshToken() {
        return this.wxrefresh_token;
    }

    /**
     * setQq and setQQ write the same field; LoginRequest uses setQQ.
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * For WeChat users LoginRequest stores the WeChat music id in this field as well.
     */
    public void setQQ(String qq) {
        this.qq = qq;
    }

    public void setAuthst(String authst) {
        this.authst = authst;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * setWxrefresh_token and setWxrefreshToken both assign wxrefresh_token.
     */
    public void setWxrefresh_token(String wxrefresh_token) {
        this.wxrefresh_token = wxrefresh_token;
    }

    public void setWxrefreshToken(String wxrefresh_token) {
        this.wxrefresh_token = wxrefresh_token;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setNettype(int nettype) {
        this.nettype = nettype;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setOpenUDID(String OpenUDID) {
        this.OpenUDID = OpenUDID;
    }

    public void setOpenUDID2(String OpenUDID2) {
        this.OpenUDID2 = OpenUDID2;
    }

    public int getGray() {
        return this.gray;
    }

    /**
     * LoginRequest sets this to 1 when LoginConfig reports gray mode and to 0 otherwise.
     */
    public void setGray(int gray) {
        this.gray = gray;
    }

    public void setGzip(int gzip) {
        this.gzip = gzip;
    }
}

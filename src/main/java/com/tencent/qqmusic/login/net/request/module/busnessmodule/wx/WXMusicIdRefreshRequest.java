/*
 * Asks the WeChat login CGI to refresh the music key for a music id. It sends a form-style POST
 * body and decodes the reply, which is sent two bytes per byte and encrypted, into
 * WXGetMusicIdInfo. The public constructor stores the music id, key, openid and refresh token and
 * sets a Referer header. initParams chooses the primary and backup URLs, HTTP method 1 and
 * compression, and checkRequest joins the stored values into the body. The parcel constructor and
 * writeToParcel only pass through the base class, so a request rebuilt from a parcel has these
 * four fields null.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.wx;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusic.login.business.RLog;
import com.tencent.qqmusic.login.net.response.wxmusicidresponse.WXGetMusicIdInfo;
import com.tencent.qqmusic.login.other.JsonUtil;
import com.tencent.qqmusic.login.other.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class WXMusicIdRefreshRequest extends CgiRequest implements Parcelable {
    /**
     * Both creator methods delegate to the protected parcel constructor and plain array
     * allocation.
     */
    public static final Parcelable.Creator<WXMusicIdRefreshRequest> CREATOR = new Parcelable.Creator<WXMusicIdRefreshRequest>() {
        @Override
        public final WXMusicIdRefreshRequest createFromParcel(Parcel source) {
            return new WXMusicIdRefreshRequest(source);
        }

        @Override
        public final WXMusicIdRefreshRequest[] newArray(int size) {
            return new WXMusicIdRefreshRequest[size];
        }
    };
    private static final String MUSICKEY_REFERER = "http://web.example";
    private static final String TAG = "WXMusicIdRequest";
    private String mId;
    private String mKey;
    private String mOpenId;
    private String mToken;

    @Override
    public int describeContents() {
        return 0;
    }

    protected WXMusicIdRefreshRequest(Parcel in) {
        super(in);
    }

    /**
     * The Referer header map is installed before the four values are stored. The values are not
     * checked here, so null ones later appear as "null" in the body.
     */
    public WXMusicIdRefreshRequest(String musicKey, String id, String openId, String token) {
        Map<String, String> heads = new HashMap<>();
        heads.put("Referer", MUSICKEY_REFERER);
        setHeads(heads);
        this.mKey = musicKey;
        this.mId = id;
        this.mOpenId = openId;
        this.mToken = token;
    }

    @Override
    public void initParams() {
        super.initParams();
        // mWnsUrl holds a second endpoint for the same CGI path alongside the primary HTTPS URL.
        this.mUrl = "https://api.example/base/fcgi-bin/pc_wx_login.fcg";
        this.mWnsUrl = "http://backup.example/fcgi-bin/pc_wx_login.fcg";
        setHttpMethod(1);
        this.isCompressed = true;
    }

    @Override
    public void checkRequest() {
        // For id 42, key K, token T and openid O the body is
        // refresh_key=1&musicid=42&music_key=K&wxrefresh_token=T&wxopenid=O&secret=<md5>. Each
        // value is appended exactly as stored.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("refresh_key=");
        stringBuilder.append(1);
        stringBuilder.append("&");
        stringBuilder.append("musicid");
        stringBuilder.append("=");
        stringBuilder.append(this.mId);
        stringBuilder.append("&");
        stringBuilder.append("music_key");
        stringBuilder.append("=");
        stringBuilder.append(this.mKey);
        stringBuilder.append("&");
        stringBuilder.append("wxrefresh_token");
        stringBuilder.append("=");
        stringBuilder.append(this.mToken);
        stringBuilder.append("&");
        stringBuilder.append("wxopenid");
        stringBuilder.append("=");
        stringBuilder.append(this.mOpenId);
        stringBuilder.append("&");
        stringBuilder.append("secret");
        stringBuilder.append("=");
        // The secret is the MD5 of the music id followed by the salt constant. If mId is null,
        // String.format renders it as "null", so the hash is still computed.
        stringBuilder.append(LoginUtil.INSTANCE.getMD5(String.format("%s%s", new Object[]{this.mId, "YOUR_WX_LOGIN_SALT"})));
        String content = stringBuilder.toString();
        // The body carries the music key and refresh token, so only its length is logged.
        RLog.Companion.i(TAG, "content length " + content.length());
        // An exception from setPostContent is only logged, so checkRequest itself never throws
        // from this call.
        try {
            setPostContent(content);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append(" E : ");
            message.append(e);
            RLog.Companion.e(TAG, message.toString());
        }
    }

    @Override
    public ResponseData getDataObject(byte[] rsp) {
        // The body is sent two bytes per byte and encrypted.
        byte[] dst = LoginUtil.INSTANCE.decryptDatas(LoginUtil.INSTANCE.twobytes2onebytes(rsp));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // Only the decrypted size is logged; a null result is logged as 0 bytes and still handed
        // to the JSON parser.
        stringBuilder.append(dst != null ? dst.length : 0).append(" bytes");
        RLog.Companion.i(TAG, stringBuilder.toString());
        return JsonUtil.fromJsonBytes(WXGetMusicIdInfo.class, dst);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the base-class state, matching the parcel constructor, which reads only
        // through super.
        super.writeToParcel(dest, flags);
    }
}

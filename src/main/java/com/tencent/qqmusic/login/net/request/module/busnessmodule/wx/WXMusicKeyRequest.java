/*
 * Exchanges a WeChat code for a music key at the same login CGI that the refresh request uses. The
 * constructor stores the code and sets a Referer header. initParams sets the URLs, method 1 and
 * compression, checkRequest posts wxcode=<code>, and getDataObject unpacks and decrypts the reply
 * into WXGetKeyInfo. Parcelling goes only through the base class, so mCode is null in a copy
 * rebuilt from a parcel.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.wx;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusic.login.business.RLog;
import com.tencent.qqmusic.login.net.response.wxmusickeyresponse.WXGetKeyInfo;
import com.tencent.qqmusic.login.other.JsonUtil;
import com.tencent.qqmusic.login.other.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class WXMusicKeyRequest extends CgiRequest implements Parcelable {
    public static final Parcelable.Creator<WXMusicKeyRequest> CREATOR = new Parcelable.Creator<WXMusicKeyRequest>() {
        @Override
        public final WXMusicKeyRequest createFromParcel(Parcel source) {
            return new WXMusicKeyRequest(source);
        }

        @Override
        public final WXMusicKeyRequest[] newArray(int size) {
            return new WXMusicKeyRequest[size];
        }
    };
    private static final String MUSICKEY_REFERER = "http://web.example";
    private static final String TAG = "WXMusicKeyRequest";
    private String mCode;

    @Override
    public int describeContents() {
        return 0;
    }

    protected WXMusicKeyRequest(Parcel in) {
        super(in);
    }

    public WXMusicKeyRequest(String accessToken) {
        Map<String, String> heads = new HashMap<>();
        heads.put("Referer", MUSICKEY_REFERER);
        setHeads(heads);
        // The constructor argument, named accessToken, is stored and later sent as the wxcode
        // value.
        this.mCode = accessToken;
    }

    @Override
    public void initParams() {
        super.initParams();
        this.mUrl = "https://api.example/base/fcgi-bin/pc_wx_login.fcg";
        this.mWnsUrl = "http://backup.example/fcgi-bin/pc_wx_login.fcg";
        setHttpMethod(1);
        this.isCompressed = true;
    }

    @Override
    public void checkRequest() {
        // Logs only whether a code is present, never the code itself.
        RLog.Companion.i(TAG, "checkRequest : " + !TextUtils.isEmpty(this.mCode));
        // With a null or empty code no post content is set at all.
        if (!TextUtils.isEmpty(this.mCode)) {
            // For example, the code "abc" gives the body "wxcode=abc", with the value inserted as
            // is.
            String content = String.format("%s=%s", new Object[]{"wxcode", this.mCode});
            try {
                // A failure here is logged and not rethrown.
                setPostContent(content);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(" E : ");
                stringBuilder.append(e);
                RLog.Companion.e(TAG, stringBuilder.toString());
            }
        }
    }

    @Override
    public ResponseData getDataObject(byte[] rsp) {
        // The body is sent two bytes per byte and encrypted.
        return JsonUtil.fromJsonBytes(WXGetKeyInfo.class, LoginUtil.INSTANCE.decryptDatas(LoginUtil.INSTANCE.twobytes2onebytes(rsp)));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}

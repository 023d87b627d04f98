/*
 * Sends the basic-info login call (module login.BasicinfoServer, method CallBasicInfo) to the
 * unified URL from LoginConfig. checkRequest builds the body, fills its common block from the user
 * and turns it into JSON post content. getDataObject parses the reply bytes into
 * LoginResponseRoot. The identity fields depend on the user type: type 1 sends the QQ number, auth
 * token and app id; type 2 sends the WeChat music id, auth token, openid and refresh token.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.login;

import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.ModuleCgiRequest;
import com.tencent.qqmusic.login.business.LoginConfig;
import com.tencent.qqmusic.login.business.RLog;
import com.tencent.qqmusic.login.net.request.common.CommonParamJsonBody;
import com.tencent.qqmusic.login.net.request.module.basemodule.ModuleRequestItem;
import com.tencent.qqmusic.login.net.response.loginresponse.LoginResponseRoot;
import com.tencent.qqmusic.login.other.JsonUtil;
import com.tencent.qqmusic.login.user.LocalUser;

public class LoginRequest extends ModuleCgiRequest {
    private static final String TAG = "LoginRequest";
    private LocalUser user;

    public LoginRequest(LocalUser user) {
        this.user = user;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Set after super.initParams so this URL replaces any URL the base class assigns.
        this.mUrl = LoginConfig.Companion.getUnifiedUrl();
    }

    @Override
    public void checkRequest() {
        ModuleRequestItem moduleRequestItem = new ModuleRequestItem();
        moduleRequestItem.setModule("login.BasicinfoServer");
        moduleRequestItem.setMethod("CallBasicInfo");
        LoginBody loginBody = new LoginBody(moduleRequestItem);
        CommonParamJsonBody comm;
        if (LoginConfig.Companion.isGray()) {
            loginBody.getComm().setGray(1);
        } else {
            loginBody.getComm().setGray(0);
        }
        // With a null user, or a type other than 1 or 2, the common block carries only the gray
        // flag and its LoginConfig defaults.
        if (this.user != null) {
            switch (this.user.getUserType()) {
                case 1:
                    loginBody.getComm().setQQ(this.user.getCurrQQ());
                    loginBody.getComm().setAuthst(this.user.getAuthToken());
                    // The long app id becomes decimal text; for example 1234 becomes "1234".
                    loginBody.getComm().setAppid(Long.toString(LoginConfig.Companion.getMAppid(), 10));
                    RLog.Companion.i(TAG, "appid : " + Long.toString(LoginConfig.Companion.getMAppid(), 10));
                    break;
                case 2:
                    loginBody.getComm().setQQ(this.user.getWxMusicId());
                    loginBody.getComm().setAuthst(this.user.getAuthToken());
                    loginBody.getComm().setWxopenid(this.user.getWXOpenId());
                    loginBody.getComm().setWxrefreshToken(this.user.getWXRefreshToken());
                    break;
            }
        }
        // If serialization throws, the exception is logged, str stays null and setPostContent is
        // skipped.
        String str = null;
        try {
            str = JsonUtil.toJsonString(loginBody);
        } catch (Exception e) {
            RLog.Companion.e(TAG, "Exception : " + e);
        }
        if (str != null) {
            RLog.Companion.i(TAG, "content : ");
            setPostContent(str);
        }
    }

    @Override
    public ResponseData getDataObject(byte[] rsp) {
        // Logs only the reply size. A null reply is logged as 0 bytes and is still passed to the
        // parser.
        RLog.Companion.i(TAG, "getDataObject : " + (rsp != null ? rsp.length : 0) + " bytes");
        return JsonUtil.fromJsonBytes(LoginResponseRoot.class, rsp);
    }
}

/*
 * Holds a user's extra profile and membership state, and fetches that state from the server with
 * two requests sent back to back. getUserExtraInfo sends a LoginRequest and a LoginVipRequest for
 * this user and keeps their task IDs, so loginCancel can cancel them. Each response callback
 * copies its data onto this object: profile values directly, and membership values through
 * setVipInfo. The callback then tells the one registered ExtraLoginListener of success or failure,
 * tagged "login" or "viplogin". Query methods such as isVipUser read the stored flags and combine
 * them with isGreenUser from the parent type.
 */
package com.tencent.qqmusic.login.user;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.innovation.network.Network;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.model.CgiResult;
import com.tencent.qqmusic.login.business.ExtraLoginListener;
import com.tencent.qqmusic.login.business.LoginConfig;
import com.tencent.qqmusic.login.business.RLog;
import com.tencent.qqmusic.login.net.request.module.basemodule.ModuleRequestItem;
import com.tencent.qqmusic.login.net.request.module.busnessmodule.login.LoginBody;
import com.tencent.qqmusic.login.net.request.module.busnessmodule.login.LoginRequest;
import com.tencent.qqmusic.login.net.request.module.busnessmodule.login.LoginVipRequest;
import com.tencent.qqmusic.login.net.request.module.busnessmodule.viplogin.LoginVipBody;
import com.tencent.qqmusic.login.net.response.loginresponse.BasicInfo;
import com.tencent.qqmusic.login.net.response.loginresponse.LoginResponseRoot;
import com.tencent.qqmusic.login.net.response.loginvipresponse.Data;
import com.tencent.qqmusic.login.net.response.loginvipresponse.Identity;
import com.tencent.qqmusic.login.net.response.loginvipresponse.LoginVipResponseRoot;
import com.tencent.qqmusic.login.net.response.loginvipresponse.VecIcon;
import com.tencent.qqmusic.login.net.response.loginvipresponse.Viplogin;
import com.tencent.qqmusic.login.other.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalUser extends NewUser {

    private static final String TAG = "LocalUser";

    /**
     * Set from the VIP response when its eight value equals 1; together with mTwelve it decides
     * isFFBUser.
     */
    @SerializedName("mEight")
    private boolean mEight = false;

    @SerializedName("mTwelve")
    private boolean mTwelve = false;

    /**
     * Start and end values for the eight flag, copied as they come from the VIP response identity;
     * nothing in this class parses them.
     */
    @SerializedName("mEightStart")
    private String mEightStart = "";


    @SerializedName("mEightEnd")
    private String mEightEnd = "";


    @SerializedName("mTwelveStart")
    private String mTwelveStart = "";


    @SerializedName("mTwelveEnd")
    private String mTwelveEnd = "";

    /**
     * Only the value 1 makes isYearFFBUser true; the default 0 and any other value count as not
     * yearly.
     */
    @SerializedName("mYearFfb")
    private int mYearFfb = 0;                //包年标志


    @SerializedName("mPurchaseCode")
    private String mPurchaseCode = "";       //用户购买类型

    /**
     * The four icon lists stay null until the first VIP success and are rebuilt together on each
     * one. Ids, aids and urls get one entry per icon in order. Sizes skip any icon whose size
     * string has no x, so their indices can drift from the other three lists.
     */
    @SerializedName("mUserInfoIconIds")
    private List<Integer> mUserInfoIconIds;

    @SerializedName("mUserInfoIconAids")
    private List<Integer> mUserInfoIconAids;

    @SerializedName("mUserInfoIconUrls")
    private List<String> mUserInfoIconUrls;

    @SerializedName("mUserInfoIconSizes")
    private List<Pair<Integer, Integer>> mUserInfoIconSizes;

    /**
     * Taken from the gray value of the basic-info response; isGrayUin treats only 1 as gray.
     */
    @SerializedName("mGrayUin")
    private int mGrayUin = 0;

    /**
     * Task IDs returned by Network.sendRequest in getUserExtraInfo, kept so loginCancel can cancel
     * both requests; each call overwrites them, so only the latest pair can be cancelled.
     */
    @SerializedName("mLoginTaskID")
    private int mLoginTaskID = 0;
    @SerializedName("mLoginVipTaskID")
    private int mLoginVipTaskID = 0;

    /**
     * Single receiver for both callbacks. Every callback path checks it for null first, so with no
     * listener set, results are still stored but nobody is told.
     */
    private ExtraLoginListener mExtraLoginListener;

    /**
     * Handles the VIP response. A top-level code of 0 with a vipLogin block fills membership state
     * through setVipInfo before success is reported, so the listener can read the new values
     * inside onSuccess.
     */
    private ResponseCallback.Callback viplistener = new ResponseCallback.Callback() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            if (mExtraLoginListener != null) {
                RLog.Companion.i(TAG, "viplistener ExtraLoginListener.onFailed");
                mExtraLoginListener.onFailed(errorCode, errorMsg, "viplogin");
            }
        }

        @Override
        public void onSuccess(CgiResult cgiResult) {
            RLog.Companion.i(TAG, "viplistener onSuccess ");
            ResponseData responseData = cgiResult.getResponseData();
            // A success with no response data returns silently, so the listener gets neither
            // onSuccess nor onFailed for this request.
            if (responseData == null) {
                return;
            }
            LoginVipResponseRoot rsp = (LoginVipResponseRoot) responseData;
            int code = rsp.getCode();
            RLog.Companion.i(TAG, "viplistener code : " + code);
            // Failures pass the server code: 0 with the "vipLogin is null" message when the block
            // is absent, otherwise the nonzero code with an empty message.
            if (code == 0) {
                Viplogin vipLogin = rsp.getVipLogin();
                if (vipLogin != null) {
                    RLog.Companion.i(TAG, "----->1");
                    setVipInfo(vipLogin);
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "viplistener ExtraLoginListener.onSuccess");
                        mExtraLoginListener.onSuccess("viplogin");
                    }
                } else {
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "ExtraLoginListener.onFailed,vipLogin is null");
                        mExtraLoginListener.onFailed(code, "vipLogin is null", "viplogin");
                    }
                }
            } else {
                if (mExtraLoginListener != null) {
                    RLog.Companion.i(TAG, "ExtraLoginListener.onFailed");
                    mExtraLoginListener.onFailed(code, "", "viplogin");
                }
            }

        }
    };

    /**
     * Handles the basic-info response and reports under the tag "login"; it writes only profile
     * fields, while membership fields come from viplistener.
     */
    private ResponseCallback.Callback loginlistener = new ResponseCallback.Callback() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            if (mExtraLoginListener != null) {
                RLog.Companion.i(TAG, "onError ExtraLoginListener.onFailed");
                mExtraLoginListener.onFailed(errorCode, errorMsg, "login");
            }
        }

        @Override
        public void onSuccess(CgiResult cgiResult) {
            RLog.Companion.i(TAG, "loginlistener onSuccess ");
            ResponseData responseData = cgiResult.getResponseData();
            if (responseData == null) {
                return;
            }
            LoginResponseRoot rsp = (LoginResponseRoot) responseData;
            int code = rsp.getCode();
            BasicInfo info = rsp.getBasicinfoServer();
            // Example: code 0 with info code 0 and data present takes the success path; code 0
            // with info code 0 but null data falls through to the last branch and reports failure
            // code 0.
            if (code == 0) {
                if (info != null && info.getCode() == 0 && info.getData() != null) {
                    // Sub-code 2000 keeps the old avatar and nickname, but still updates the gray
                    // value and encrypted uin and still reports success.
                    if (info.getData() != null && info.getData().getSubcode() == 2000) {
                        RLog.Companion.i(TAG, "[setBaseLoginInfo] error code=2000");
                    } else {
                        setImageUrl(info.getData().getFace());
                        setNickname(info.getData().getName());
                    }
                    setGrayUin(info.getData().getGray());
                    setMusicEncryptUin(info.getData().getEncrypt_uin());
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onSuccess");
                        mExtraLoginListener.onSuccess("login");
                    }
                } else if ((info != null && info.getCode() == 1206) || (info != null && info.getCode() == 1000)) {
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                        mExtraLoginListener.onFailed(info.getCode(), "", "login");
                    }
                } else if (mExtraLoginListener != null) {
                    RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                    mExtraLoginListener.onFailed(info != null ? info.getCode() : code, "", "login");
                }
            } else if (mExtraLoginListener != null) {
                RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                mExtraLoginListener.onFailed(code, "", "login");
            }
        }
    };

    public LocalUser(String strType, int iUin) {
        super(strType, iUin);
    }

    public String getEightEnd() {
        return mEightEnd;
    }

    private void setmTwelve(boolean twelve) {
        mTwelve = twelve;
    }

    private void setmTwelveEnd(String mTwelveEnd) {
        this.mTwelveEnd = mTwelveEnd;
    }

    private void setmTwelveStart(String mTwelveStart) {
        this.mTwelveStart = mTwelveStart;
    }

    public String getEightStart() {
        return mEightStart;
    }

    public int getGrayUin() {
        return mGrayUin;
    }

    private void setGrayUin(int mGrayUin) {
        this.mGrayUin = mGrayUin;
    }

    public String getmTwelveEnd() {
        return mTwelveEnd;
    }

    public String getmTwelveStart() {
        return mTwelveStart;
    }

    public List<Integer> getmUserInfoIconAids() {
        return mUserInfoIconAids;
    }

    public List<Integer> getmUserInfoIconIds() {
        return mUserInfoIconIds;
    }

    public List<String> getmUserInfoIconUrls() {
        return mUserInfoIconUrls;
    }

    public List<Pair<Integer, Integer>> getmUserInfoIconSizes() {
        return mUserInfoIconSizes;
    }

    public int getmYearFfb() {
        return mYearFfb;
    }

    private void setEightEnd(String mEightEnd) {
        this.mEightEnd = mEightEnd;
    }

    private void setEightStart(String mEightStart) {
        this.mEightStart = mEightStart;
    }

    public boolean isEight() {
        return mEight;
    }

    /**
     * True when either the eight flag or the twelve flag is set.
     */
    public boolean isFFBUser() {
        return ismEight() || ismTwelve();
    }

    public boolean isGrayUin() {
        return mGrayUin == 1;
    }

    public boolean isNormalUser() {
        return !isVipUser();
    }

    public boolean isTwelve() {
        return mTwelve;
    }

    /**
     * VIP means isGreenUser from the parent type or either FFB flag; isNormalUser is its exact
     * negation.
     */
    public boolean isVipUser() {
        return isGreenUser() || isFFBUser();
    }

    public boolean isYearFFBUser() {
        return (mYearFfb == 1);
    }

    private boolean ismEight() {
        return mEight;
    }

    public boolean ismTwelve() {
        return mTwelve;
    }

    private void setmEight(boolean eight) {
        mEight = eight;
    }

    private void setmUserInfoIconAids(List<Integer> mUserInfoIconAids) {
        this.mUserInfoIconAids = mUserInfoIconAids;
    }

    private void setmUserInfoIconIds(List<Integer> mUserInfoIconIds) {
        this.mUserInfoIconIds = mUserInfoIconIds;
    }

    private void setmUserInfoIconSizes(List<Pair<Integer, Integer>> mUserInfoIconSizes) {
        this.mUserInfoIconSizes = mUserInfoIconSizes;
    }

    private void setmUserInfoIconUrls(List<String> mUserInfoIconUrls) {
        this.mUserInfoIconUrls = mUserInfoIconUrls;
    }

    private void setmYearFfb(int yearFfb) {
        mYearFfb = yearFfb;
    }

    /**
     * Builds the JSON body for the basic-info module call, or returns an empty string when
     * serialization throws.
     */
    private String loginContent() {

        ModuleRequestItem item = new ModuleRequestItem();
        item.setModule("login.BasicinfoServer");
        item.setMethod("CallBasicInfo");
        LoginBody body = new LoginBody(item);

        // The gray field follows the global LoginConfig setting, not this user's mGrayUin.
        if (LoginConfig.Companion.isGray()) {
            body.getComm().setGray(1);
        } else {
            body.getComm().setGray(0);
        }

        // User type 1 sends getCurrQQ and the token. Any other type puts the WX music id in the QQ
        // field and also sends the WX open id and refresh token.
        if (getUserType() == 1) {
            body.getComm().setQQ(getCurrQQ());
            body.getComm().setAuthst(getAuthToken());
        } else {
            body.getComm().setQQ(getWxMusicId());
            body.getComm().setAuthst(getAuthToken());
            body.getComm().setWxopenid(getWXOpenId());
            body.getComm().setWxrefreshToken(getWXRefreshToken());
        }
        try {
            String content = JsonUtil.toJsonString(body);
            // 请求体包含登录凭证,不写入日志
            RLog.Companion.i(TAG, "loginContent length : " + (content == null ? 0 : content.length()));
            return content;
        } catch (Exception e) {
            RLog.Companion.e(TAG, "e : " + e);
            return "";
        }
    }

    /**
     * Same shape as loginContent but for the VIP module, and it sets no gray field on the common
     * block.
     */
    private String viploginContent() {
        ModuleRequestItem item = new ModuleRequestItem();
        item.setModule("VipLogin.VipLoginInter");
        item.setMethod("vip_login_base");
        LoginVipBody body = new LoginVipBody(item);

        if (getUserType() == 1) {
            body.getComm().setQQ(getCurrQQ());
            body.getComm().setAuthst(getAuthToken());
        } else {
            body.getComm().setQQ(getWxMusicId());
            body.getComm().setAuthst(getAuthToken());
            body.getComm().setWxopenid(getWXOpenId());
            body.getComm().setWxrefreshToken(getWXRefreshToken());
        }
        try {
            String content = JsonUtil.toJsonString(body);
            // 请求体包含登录凭证,不写入日志
            RLog.Companion.i(TAG, "viploginContent length : " + (content == null ? 0 : content.length()));
            return content;
        } catch (Exception e) {
            RLog.Companion.e(TAG, "e : " + e);
            return "";
        }
    }

    private void setPurchaseCode(String purchaseCode) {
        mPurchaseCode = purchaseCode;
    }

    /**
     * Copies the identity and data blocks of a VIP response onto this user; a missing data block
     * leaves every field unchanged.
     */
    private void setVipInfo(Viplogin viplogin) {
        Data data = viplogin.getData();

        if (data == null) {
            RLog.Companion.i(TAG, "----->2");
            return;
        }
        Identity identity = data.getIdentity();
        //set VIP信息
        setExpireDate(identity.getOverdate()); //有效期信息
        setLevel(identity.getLevel()); //等级
        setUpgradeDays(identity.getUpgradeday()); //升级到下一等级还要多少日
        setYearVip(identity.getYearflag()); //是否年费VIP
        setGreen(identity.getVip());        //是否是绿钻用户
        setPayWay(identity.getPayway());    //开通绿钻方式
        setVendor(identity.getVendor());    //绿钻供应商
        // The eight and twelve flags become true only for the value 1.
        setmEight(identity.getEight() == 1);
        setEightStart(identity.getEightStart());
        setEightEnd(identity.getEightEnd());
        setmTwelve(identity.getTwelve() == 1);
        setmTwelveStart(identity.getTwelveStart());
        setmTwelveEnd(identity.getTwelveEnd());
        setmYearFfb(identity.getYearffb());   //包年标志
        setPurchaseCode(identity.getPurchaseCode());  //购买用户类型

        //set SVIP图标
        setVipIcon(identity.getIcon());

        setSongLimitUrl(data.getSong_limit_url());
        setSongLimitMsg(data.getSong_limit_msg());
        setMaxSongNum(data.getMaxsongnum());
        setMaxFolderNum(data.getMaxdirnum());
        // The super-green setter and the svip setter get the same svip value.
        setSuperGreen(data.getSvip());
        setSvip(data.getSvip());
        setYearStar(data.getYstar());
        setStar(data.getStar());
        setSend(data.getSend());

        // Fresh lists are built and assigned at the end, so earlier icons are replaced rather than
        // appended to.
        List<Integer> mUserInfoIconIds = new ArrayList<>();
        List<Integer> mUserInfoIconAids = new ArrayList<>();
        List<String> mUserInfoIconUrls = new ArrayList<>();
        List<Pair<Integer, Integer>> mUserInfoIconSizes = new ArrayList<>();
        List<VecIcon> vecIcon = data.getUserinfo().getVecIcon();
        for (int i = 0; i < vecIcon.size(); i++) {
            mUserInfoIconIds.add(vecIcon.get(i).getId());
            mUserInfoIconAids.add(vecIcon.get(i).getAidid());
            mUserInfoIconUrls.add(vecIcon.get(i).getPic());
            // 图标尺寸格式为 "宽x高"
            String[] size = vecIcon.get(i).getSize().split("x");
            if (size.length > 1) {
                Integer width = size[0] != null ? Integer.valueOf(size[0]) : 0;
                Integer height = size[1] != null ? Integer.valueOf(size[1]) : 0;
                mUserInfoIconSizes.add(new Pair<>(width, height));
            }
        }
        setmUserInfoIconAids(mUserInfoIconAids);
        setmUserInfoIconIds(mUserInfoIconIds);
        setmUserInfoIconUrls(mUserInfoIconUrls);
        setmUserInfoIconSizes(mUserInfoIconSizes);
    }

    public String getPurchaseCode() {
        return mPurchaseCode;
    }

    /**
     * Cancels the two most recent request IDs; before any getUserExtraInfo call both are still 0.
     */
    public void loginCancel() {
        RLog.Companion.i(TAG, "loginCancel");
        Network.getInstance().cancelRequest(mLoginTaskID);
        Network.getInstance().cancelRequest(mLoginVipTaskID);
    }

    /**
     * Starts both requests without waiting for either. Each reports back on its own through the
     * listener, so a caller that needs the full data must wait for both the "login" and the
     * "viplogin" callback.
     */
    public void getUserExtraInfo() {

        RLog.Companion.i(TAG, "getUserExtraInfo (getAuthToken() != null) : " + (getAuthToken() != null));

        RLog.Companion.i(TAG, "URL : " + LoginConfig.Companion.getUnifiedUrl());

        RLog.Companion.i(TAG, "loginlistener : " + loginlistener + " viplistener : " + viplistener);
        // Recreates the callback only when the field is null, as on an instance built without
        // running field initializers. Its body matches the field initializer, so any change must
        // be made in both places.
        if (loginlistener == null) {
            loginlistener = new ResponseCallback.Callback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "onError ExtraLoginListener.onFailed");
                        mExtraLoginListener.onFailed(errorCode, errorMsg, "login");
                    }
                }

                @Override
                public void onSuccess(CgiResult cgiResult) {
                    RLog.Companion.i(TAG, "loginlistener onSuccess ");
                    ResponseData responseData = cgiResult.getResponseData();
                    if (responseData == null) {
                        return;
                    }
                    LoginResponseRoot rsp = (LoginResponseRoot) responseData;
                    int code = rsp.getCode();
                    BasicInfo info = rsp.getBasicinfoServer();
                    if (code == 0) {
                        if (info != null && info.getCode() == 0 && info.getData() != null) {
                            if (info.getData() != null && info.getData().getSubcode() == 2000) {
                                RLog.Companion.i(TAG, "[setBaseLoginInfo] error code=2000");
                            } else {
                                setImageUrl(info.getData().getFace());
                                setNickname(info.getData().getName());
                            }
                            setGrayUin(info.getData().getGray());
                            setMusicEncryptUin(info.getData().getEncrypt_uin());
                            if (mExtraLoginListener != null) {
                                RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onSuccess");
                                mExtraLoginListener.onSuccess("login");
                            }
                        } else if ((info != null && info.getCode() == 1206) || (info != null && info.getCode() == 1000)) {
                            if (mExtraLoginListener != null) {
                                RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                                mExtraLoginListener.onFailed(info.getCode(), "", "login");
                            }
                        } else if (mExtraLoginListener != null) {
                            RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                            mExtraLoginListener.onFailed(info != null ? info.getCode() : code, "", "login");
                        }
                    } else if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "loginlistener ExtraLoginListener.onFailed");
                        mExtraLoginListener.onFailed(code, "", "login");
                    }
                }
            };
        }
        // Same rebuild for the VIP callback, mirroring the viplistener initializer.
        if (viplistener == null) {
            viplistener = new ResponseCallback.Callback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (mExtraLoginListener != null) {
                        RLog.Companion.i(TAG, "viplistener ExtraLoginListener.onFailed");
                        mExtraLoginListener.onFailed(errorCode, errorMsg, "viplogin");
                    }
                }

                @Override
                public void onSuccess(CgiResult cgiResult) {
                    RLog.Companion.i(TAG, "viplistener onSuccess ");
                    ResponseData responseData = cgiResult.getResponseData();
                    if (responseData == null) {
                        return;
                    }
                    LoginVipResponseRoot rsp = (LoginVipResponseRoot) responseData;
                    int code = rsp.getCode();
                    RLog.Companion.i(TAG, "viplistener code : " + code);
                    if (code == 0) {
                        Viplogin vipLogin = rsp.getVipLogin();
                        if (vipLogin != null) {
                            RLog.Companion.i(TAG, "----->1");
                            setVipInfo(vipLogin);
                            if (mExtraLoginListener != null) {
                                RLog.Companion.i(TAG, "viplistener ExtraLoginListener.onSuccess");
                                mExtraLoginListener.onSuccess("viplogin");
                            }
                        } else {
                            if (mExtraLoginListener != null) {
                                RLog.Companion.i(TAG, "ExtraLoginListener.onFailed,vipLogin is null");
                                mExtraLoginListener.onFailed(code, "vipLogin is null", "viplogin");
                            }
                        }
                    } else {
                        if (mExtraLoginListener != null) {
                            RLog.Companion.i(TAG, "ExtraLoginListener.onFailed");
                            mExtraLoginListener.onFailed(code, "", "viplogin");
                        }
                    }

                }
            };
        }
        // With a null auth token nothing is sent and the listener is never called, so the task IDs
        // keep their previous values.
        if (getAuthToken() != null) {
            mLoginTaskID = Network.getInstance().sendRequest(new LoginRequest(this), loginlistener);
            mLoginVipTaskID = Network.getInstance().sendRequest(new LoginVipRequest(this), viplistener);
        }
    }

    /**
     * Public setter for the same flag the VIP response sets; the next VIP success overwrites it.
     */
    public void setEight(boolean eight) {
        mEight = eight;
    }

    /**
     * Replaces any previous listener; requests already in flight report to the new one, because
     * the callbacks read this field only when they fire.
     */
    public void setExtraLoginListener(ExtraLoginListener listener) {
        mExtraLoginListener = listener;
    }

    public void setTwelve(boolean twelve) {
        mTwelve = twelve;
    }

}

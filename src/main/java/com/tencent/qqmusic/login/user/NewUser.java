/*
 * Abstract user record for a login session, holding account identity, tokens, membership flags,
 * quotas and download settings, with each field's key for Gson set by @SerializedName. The
 * constructor fills defaults, and the setters and getters read and write the fields directly with
 * almost no checks. The boolean queries turn int flags into answers by comparing them with 1,
 * except the HQ check, which compares with 0. getMaxSongNum and getPSKey are the only getters that
 * compute a result rather than return a field as stored.
 */
package com.tencent.qqmusic.login.user;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.login.business.RLog;

import java.util.Map;

/**
 * Fields are plain mutable state with no locking, so an instance shared across threads needs
 * outside coordination. Several JSON keys keep the field prefix, such as "mAuthToken", while
 * others do not, such as "nickname", so renaming a field's key changes the stored format.
 */
public abstract class NewUser {
    /**
     * Named values for the int userType passed to the constructor or setmUserType; the field
     * itself accepts any int.
     */
    public static final int User_TYPE_NULL = 0;
    public static final int User_TYPE_QQ = 1;
    public static final int User_TYPE_WX = 2;

    /**
     * 授权码
     *
     * @see NewUser#getAuthToken()
     * @see NewUser#setAuthToken(String)
     */
    @SerializedName("mAuthToken")
    private String mAuthToken = null;

    /**
     * 昵称
     *
     * @see NewUser#getNickname()
     * @see NewUser#setNickname(String)
     */
    @SerializedName("nickname")
    private String nickname = null;

    /**
     * 是否绿钻：1是绿钻，0不是绿钻
     *
     * @see NewUser#getGreen()
     * @see NewUser#setGreen(int)
     */
    @SerializedName("green")
    private int green = 0;

    /**
     * 是否超级绿钻：1是，0不是
     *
     * @see NewUser#isSuperGreen()
     */
    @SerializedName("isSVip")
    private int isSVip = 0;

    /**
     * 签名
     *
     * @see NewUser#getSignature()
     * @see NewUser#setSignature(String)
     */
    @SerializedName("signature")
    private String signature = null;

    /**
     * 是否是年费绿钻
     */
    @SerializedName("mIsYearVip")
    private int mIsYearVip;

    /**
     * 计费过期时间
     *
     * @see #getExpireDate()
     * @see #setExpireDate(String)
     */
    @SerializedName("mExpireDate")
    private String mExpireDate;

    /**
     * 用户等级，如绿钻的等级
     *
     * @see NewUser#getLevel()
     * @see NewUser#setLevel(int)
     */
    @SerializedName("mLevel")
    private int mLevel;

    /**
     * 升到下一级还需期限
     *
     * @see NewUser#getUpgradeDays()
     * @see NewUser#setUpgradeDays(int)
     */
    @SerializedName("mUpgradeDays")
    private int mUpgradeDays;

    /**
     * 本次升级后要达到的等级
     *
     * @see NewUser#getNextLevel()
     * @see NewUser#setNextLevel(int)
     */
    @SerializedName("mNextLevel")
    private int mNextLevel;

    /**
     * 升级进度百分比
     *
     * @see NewUser#getUpgradePercent()
     * @see NewUser#setUpgradePercent(Float)
     */
    @SerializedName("mUpgradePercent")
    private float mUpgradePercent;

    /**
     * @see NewUser#getA8()
     * @see NewUser#setA8(String)
     */
    @SerializedName("A8")
    private String A8 = null;

    /**
     * psKey, key -- 不同域，value -- 相应域下的psKey
     *
     * @see NewUser#getPSKey(String)
     * @see NewUser#setPSKey(Map)
     */
    @SerializedName("mPSKey")
    private Map<String, byte[]> mPSKey = null;

    /**
     * 登录名
     */
    @SerializedName("mLoginName")
    public String mLoginName;
    /**
     * 当前登录qq号
     *
     * @see NewUser#getCurrQQ()
     * @see NewUser#setCurrQQ(String)
     */
    @SerializedName("mQQuin")
    private String mQQuin;

    @SerializedName("mUserType")
    public int mUserType;

    /**
     * 付费方式
     */
    @SerializedName("mPayWay")
    private int mPayWay;

    /**
     * 计费套餐描述信息
     *
     * @see NewUser#getPayDetail()
     */
    @SerializedName("mPayDetail")
    private String mPayDetail;

    /**
     * 来源
     *
     * @see NewUser#getVendor()
     * @see NewUser#setVendor(String)
     */
    @SerializedName("mVendor")
    private String mVendor;

    /**
     * VIP图标url
     *
     * @see #getVipIcon()
     * @see #setVipIcon(String)
     */
    @SerializedName("mVipIcon")
    private String mVipIcon;

    /**
     * 当前是否是年费星钻
     *
     * @see #isYearStar()
     * @see #setYearStar(int)
     */
    @SerializedName("mYearStar")
    private int mYearStar = 0;

    @SerializedName("mStar")
    private int mStar = 0;

    /**
     * 星钻标志：1是星钻：0不是星钻
     *
     * @see NewUser#isStar()
     * @see NewUser#setStar(int)
     */
    @SerializedName("star")
    private int star;

    /**
     * HQ体验期标志
     *
     * @see #inHQExperienceTime()
     * @see #setHQExperience(int)
     */
    @SerializedName("inHQExperienceTime")
    private int inHQExperienceTime;

    /**
     * Music通行证编号
     *
     * @see NewUser#getMusicEncryptUin()
     * @see NewUser#setMusicEncryptUin(String)
     */
    @SerializedName("mMusicEncryptUin")
    private String mMusicEncryptUin = null;

    /**
     * 微信用户的音乐ID
     */
    @SerializedName("mWXMusicId")
    private String mWXMusicId;

    /**
     * 微信的OpenId
     */
    @SerializedName("mWXOpenId")
    private String mWXOpenId;

    /**
     * 微信的RefreshToken
     */
    @SerializedName("mWXRefreshToken")
    private String mWXRefreshToken;

    /**
     * 是否在年费星钻期间
     */
    @SerializedName("ystar")
    private int ystar;

    /**
     * 年费星钻开通时间
     */
    @SerializedName("ystarstart")
    private String ystarstart;

    /**
     * 年费星钻结束时间
     */
    @SerializedName("ystarend")
    private String ystarend;

    /**
     * 是否在普通星钻期间
     */
    @SerializedName("sstart")
    private String sstart;

    /**
     * 普通星钻开通时间
     */
    @SerializedName("starstart")
    private String starstart;

    /**
     * 普通星钻结束时间
     */
    @SerializedName("starend")
    private String starend;

    /**
     * 是否是年费绿钻：yearflag = 1时，是年费绿钻
     */
    @SerializedName("yearflag")
    private int yearflag;

    /**
     * svip状态
     */
    @SerializedName("svip")
    private int svip;

    /**
     * 最大歌单数
     *
     * @see NewUser#getMaxFolderNum()
     * @see NewUser#setMaxFolderNum(int)
     */
    @SerializedName("maxfoldernum")
    private int maxfoldernum = 100;

    /**
     * 最大歌曲数
     *
     * @see NewUser#getMaxSongNum()
     * @see NewUser#setMaxSongNum(int)
     */
    @SerializedName("maxsongnum")
    private int maxsongnum = 0;

    /**
     * 赠送链接
     *
     * @see NewUser#getSend()
     * @see NewUser#setSend(String)
     */
    @SerializedName("send")
    private String send;

    /**
     * 付费限制数
     *
     * @see #getPayLimitNum()
     * @see #setPayLimitNum(int)
     */
    @SerializedName("payLimitNum")
    private int payLimitNum = 0;

    /**
     * 歌单个数限制文案
     *
     * @see #getSongLimitMsg()
     * @see #setSongLimitMsg(String)
     */
    @SerializedName("mSongListLimitMsg")
    private String mSongListLimitMsg;
    /**
     * 歌单个数限制连接
     *
     * @see #getSongLimitUrl()
     * @see #setSongLimitUrl(String)
     */
    @SerializedName("mSongListLimitUrl")
    private String mSongListLimitUrl;

    /**
     * 版权限制文案
     *
     * @see #getCopyRightLimitMsg()
     */
    @SerializedName("mCopyLimitMsg")
    private String mCopyLimitMsg;
    /**
     * 自动续费按钮标志
     */
    @SerializedName("mBtnFlag")
    private int mBtnFlag;


    /**
     * 按钮点击跳转地址
     */
    @SerializedName("mBtnUrl")
    private String mBtnUrl;

    /**
     * 自动续费文案
     */
    @SerializedName("mBtnMsg")
    private String mBtnMsg;

    /**
     * 自动下载的开关状态
     *
     * @see NewUser#getAutoDownloadState()
     * @see NewUser#setAutoDownloadState(int)
     */
    @SerializedName("mAutoDownloadState")
    private int mAutoDownloadState;

    /**
     * 是否允许下载标准品质
     */
    @SerializedName("mCanDownloadSoSo")
    private int mCanDownloadSoSo;
    /**
     * 是否允许下载128k
     */
    @SerializedName("mCanDownload128")
    private int mCanDownload128;
    /**
     * 是否允许下载320k
     */
    @SerializedName("mCanDownload320")
    private int mCanDownload320;

    /**
     * 最新播放歌曲数
     */
    @SerializedName("mLatestPlaynum")
    private int mLatestPlaynum;

    /**
     * 最新播放的vip歌曲数
     */
    @SerializedName("mViplatestPlaynum")
    private int mViplatestPlaynum;

    /**
     * Field initializers run before this body, so a value assigned here wins: maxfoldernum starts
     * at 100 from its initializer and ends at 200. Several fields get -1 here rather than 0 (pay
     * way, button flag, both play counts, svip). Text fields such as mAuthToken, signature, A8 and
     * send are not touched and stay null.
     */
    public NewUser(String loginName, int userType) {
        nickname = "";
        green = 0;
        inHQExperienceTime = 0;
        mIsYearVip = 0;
        mExpireDate = "";
        mLevel = 0;
        mUpgradeDays = 0;
        mNextLevel = 0;
        mUpgradePercent = 0.0F;
        maxsongnum = 0;
        maxfoldernum = 200;
        mLoginName = loginName;
        // The login name also seeds the current uin, so getCurrQQ returns the login name until
        // setCurrQQ replaces it.
        mQQuin = loginName;
        mUserType = userType;
        mPayWay = -1;
        mPayDetail = "";
        mVendor = "";
        mVipIcon = "";
        mBtnFlag = -1;
        mBtnUrl = "";
        mBtnMsg = "";
        mLatestPlaynum = -1;
        mViplatestPlaynum = -1;
        svip = -1;
        mAutoDownloadState = 0;
        mCanDownloadSoSo = 0;
        mCanDownload128 = 0;
        mCanDownload320 = 0;
        mSongListLimitMsg = "";
        mCopyLimitMsg = "";
    }

    public String getA8() {
        return A8;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public int getAutoDownloadState() {
        return mAutoDownloadState;
    }

    public int getBtnFlag() {
        return mBtnFlag;
    }

    public String getBtnMsg() {
        return mBtnMsg;
    }

    public String getBtnUrl() {
        return mBtnUrl;
    }

    public String getCopyRightLimitMsg() {
        return mCopyLimitMsg;
    }

    /**
     * Reads mQQuin, not mLoginName; the two differ only after setCurrQQ has been called.
     */
    public String getCurrQQ() {
        return mQQuin;
    }

    public String getExpireDate() {
        return mExpireDate;
    }

    /**
     * Raw stored flag; isGreen and the VIP checks treat only the value 1 as true, so any other
     * number counts as not green.
     */
    public int getGreen() {
        return green;
    }

    /**
     * 用户的头像url
     */
    @SerializedName("mImageUrl")
    private String mImageUrl = "";

    /**
     * Starts as "" from its initializer and setImageUrl turns null into "", so callers using the
     * setter never get null from here.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    public int getLatestPlayNum() {
        return mLatestPlaynum;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getMaxFolderNum() {
        return maxfoldernum;
    }

    /**
     * A positive stored limit wins; zero or a negative value falls back to a default based on
     * isGreen. For example, maxsongnum 0 with green 1 gives 20000, and maxsongnum -5 with green 0
     * gives 1000. Only green is checked, so a user with isSVip 1 but green 0 gets 1000.
     */
    public int getMaxSongNum() {
        if (maxsongnum > 0) {
            return maxsongnum;
        } else {
            if (!isGreen()) {
                return 1000;
            } else {
                return 20000;
            }
        }
    }

    public String getMusicEncryptUin() {
        return mMusicEncryptUin;
    }

    public int getNextLevel() {
        return mNextLevel;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns null when no map has been set or it holds no bytes for this domain. Otherwise the stored bytes for this domain are turned
     * into a String with the platform default charset.
     */
    public String getPSKey(String domain) {
        if (mPSKey == null || mPSKey.get(domain) == null) {
            return null;
        }
        return new String(mPSKey.get(domain));
    }

    public String getPayDetail() {
        return mPayDetail;
    }

    public int getPayLimitNum() {
        return payLimitNum;
    }

    public int getPayWay() {
        return mPayWay;
    }

    public String getSend() {
        return send;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * mSkey is declared at the end of the class; methods may refer to fields declared later in the
     * class body.
     */
    public String getSkey() {
        return mSkey;
    }

    public String getSongLimitMsg() {
        return mSongListLimitMsg;
    }

    public String getSongLimitUrl() {
        return mSongListLimitUrl;
    }

    public String getSstart() {
        return sstart;
    }

    public int getStar() {
        return star;
    }

    public String getStarend() {
        return starend;
    }

    public String getStarstart() {
        return starstart;
    }

    public int getSvip() {
        return svip;
    }

    public int getUpgradeDays() {
        return mUpgradeDays;
    }

    public float getUpgradePercent() {
        return mUpgradePercent;
    }

    public int getUserType() {
        return mUserType;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getVipIcon() {
        return mVipIcon;
    }

    public int getVipLastPlayNum() {
        return mViplatestPlaynum;
    }

    public String getWXOpenId() {
        return mWXOpenId;
    }

    public String getWXRefreshToken() {
        return mWXRefreshToken;
    }

    public String getWxMusicId() {
        return mWXMusicId;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean getYearVip() {
        return mIsYearVip == 1;
    }

    public int getYstar() {
        return ystar;
    }

    public String getYstarend() {
        return ystarend;
    }

    public String getYstarstart() {
        return ystarstart;
    }

    /**
     * Unlike the other flag checks, this is true when the stored value is 0. The constructor sets
     * 0, so a new user reports true until setHQExperience stores a nonzero value. For example,
     * setHQExperience(1) makes this return false.
     */
    public boolean inHQExperienceTime() {
        return inHQExperienceTime == 0;
    }

    /**
     * Looks only at green, so a user with isSVip 1 but green 0 gets false here while isVip gives
     * true.
     */
    public boolean isGreen() {
        return green == 1;
    }

    /**
     * Same test as isVip: true when either the super flag or green equals 1. For example, green 0
     * with isSVip 1 gives true.
     */
    public boolean isGreenUser() {
        return isSVip == 1 || green == 1;
    }

    public boolean isStar() {
        return star == 1;
    }

    /**
     * Reads isSVip, set by setSuperGreen, not the separate svip field set by setSvip.
     */
    public boolean isSuperGreen() {
        return isSVip == 1;
    }

    public boolean isVip() {
        return isSVip == 1 || green == 1;
    }

    /**
     * Reads mYearStar, which setYearStar writes; the ystar field is a separate value read only by
     * getYstar.
     */
    public boolean isYearStar() {
        return mYearStar == 1;
    }

    public void setA8(String a8) {
        A8 = a8;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public void setAutoDownloadState(int autoDownloadState) {
    }

    public void setBtnFlag(int btnFlag) {
        mBtnFlag = btnFlag;
    }

    public void setBtnMsg(String btnMsg) {
        this.mBtnMsg = btnMsg;
    }

    public void setBtnUrl(String btnUrl) {
        mBtnUrl = btnUrl;
    }

    /**
     * Changes only mQQuin; mLoginName keeps the name given to the constructor.
     */
    public void setCurrQQ(String currQQ) {
        mQQuin = currQQ;
    }

    public void setDownload128Flag(int flag) {
    }

    public void setDownload320Flag(int flag) {
    }

    public void setExpireDate(String expireDate) {
        mExpireDate = expireDate;
    }

    /**
     * Any int is stored; only 1 makes isGreen, isGreenUser and isVip true, and getMaxSongNum's
     * fallback depends on it.
     */
    public void setGreen(int green) {
        this.green = green;
    }

    /**
     * Passing 0 makes inHQExperienceTime return true; any other value makes it false.
     */
    public void setHQExperience(int increaseHQExperience) {
        inHQExperienceTime = increaseHQExperience;
    }

    /**
     * Replaces null with "" after the assignment, so the field keeps the non-null rule that the
     * initializer sets up.
     */
    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        if (this.mImageUrl == null) {
            this.mImageUrl = "";
        }
    }

    public void setLatestPlayNum(int latestPlayNum) {
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    /**
     * Stored as given with no lower bound. Unlike the song limit, getMaxFolderNum has no fallback
     * for zero or negative values.
     */
    public void setMaxFolderNum(int maxFolders) {
        maxfoldernum = maxFolders;
    }

    /**
     * A value of zero or below is kept as stored, but getMaxSongNum then returns its green-based
     * default instead.
     */
    public void setMaxSongNum(int maxnumb) {
        maxsongnum = maxnumb;
    }

    public void setMusicEncryptUin(String musicEncryptUin) {
        this.mMusicEncryptUin = musicEncryptUin;
    }

    public void setNextLevel(int nextLevel) {
        mNextLevel = nextLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The caller's map is kept by reference, so later changes to it show through getPSKey. A null
     * argument is assigned first and then throws NullPointerException at keySet, leaving mPSKey
     * null.
     */
    public void setPSKey(Map<String, byte[]> pSKey) {
        mPSKey = pSKey;
        for (String keys : pSKey.keySet()) {
            // Logs each domain name only; the key bytes are not written to the log.
            RLog.Companion.i("pskey", "[onLoginSDKSuccess] pskey:" + keys);
        }
    }

    public void setPayDetail(String detail) {
        mPayDetail = detail;
    }

    public void setPayLimitNum(int payLimitNum) {
        this.payLimitNum = payLimitNum;
    }

    public void setPayWay(int payway) {
        mPayWay = payway;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public void setSoSoDownloadFlag(int flag) {
    }

    public void setSongLimitMsg(String songLimitMsg) {
        mSongListLimitMsg = songLimitMsg;
    }

    public void setSongLimitUrl(String mSongListLimitUrl) {
        this.mSongListLimitUrl = mSongListLimitUrl;
    }

    public void setSstart(String sstart) {
        this.sstart = sstart;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStarend(String starend) {
        this.starend = starend;
    }

    public void setStarstart(String starstart) {
        this.starstart = starstart;
    }

    /**
     * Writes isSVip, which drives isSuperGreen, isGreenUser and isVip.
     */
    public void setSuperGreen(int supergreen) {
        isSVip = supergreen;
    }

    /**
     * @see #getSvip()
     */
    public void setSvip(int svip) {
        // Independent of isSVip, so calling this does not change isSuperGreen or isVip. The
        // constructor starts it at -1.
        this.svip = svip;
    }

    public void setUpgradeDays(int upgradeDays) {
        mUpgradeDays = upgradeDays;
    }

    /**
     * The boxed argument is unboxed on assignment, so passing null throws NullPointerException and
     * the previous percent stays.
     */
    public void setUpgradePercent(Float upgradePercent) {
        this.mUpgradePercent = upgradePercent;
    }

    public void setVendor(String vendor) {
        mVendor = vendor;
    }

    public void setVipIcon(String vipIcon) {
        mVipIcon = vipIcon;
    }

    public void setVipLatesPlayNum(int vipLatestPlayNum) {
    }

    public void setWXOpenId(String WXOpenId) {
        mWXOpenId = WXOpenId;
    }

    public void setWXRefreshToken(String WXRefreshToken) {
        mWXRefreshToken = WXRefreshToken;
    }

    public void setWxMusicId(String wxMusicId) {
        mWXMusicId = wxMusicId;
    }

    /**
     * Writes mYearStar, which isYearStar reads, not the ystar field behind getYstar.
     */
    public void setYearStar(int yearstar) {
        this.mYearStar = yearstar;
    }

    /**
     * Despite the parameter name, this writes mIsYearVip, which getYearVip reads; the separate
     * yearflag field is not changed.
     */
    public void setYearVip(int yearflag) {
        this.mIsYearVip = yearflag;
    }

    public void setYstar(int ystar) {
        this.ystar = ystar;
    }

    public void setYstarend(String ystarend) {
        this.ystarend = ystarend;
    }

    public void setYstarstart(String ystarstart) {
        this.ystarstart = ystarstart;
    }

    /**
     * Any int is stored without checking it against the class's type constants.
     */
    public void setmUserType(int usertype) {
        mUserType = usertype;
    }

    /**
     * 登录后获取的skey
     */
    @SerializedName("mSkey")
    private String mSkey;
}

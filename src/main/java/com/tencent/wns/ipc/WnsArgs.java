/*
 * Typed wrappers that keep request and result parameters as entries of one Android Bundle, so each
 * call's data can be handed around as a single Bundle and rebuilt on the other side. The abstract
 * base owns that bundle, sets the class loader used to read Parcelable values, and stores a
 * sequence number common to every subclass. Each nested class fixes its own string keys and reads
 * or writes its fields straight into the shared bundle; a receiver wraps an incoming Bundle
 * through the Bundle-taking constructor, which copies its entries. ResultBase holds the WNS code,
 * business code and error message that TransferResult, CommonResultArgs and WidResult expose
 * through the Responses interfaces. Getters use Bundle defaults, so a key that was never written
 * reads as 0, false or null.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.LoginRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All subclass fields live in the one bundle beside the "seqNo" and "def.value" entries written
 * here, so a subclass key spelled the same as either of those would overwrite it.
 */
public abstract class WnsArgs {
    /**
     * Key of the sequence number in every subclass's bundle; getSeqNo reads 0 when setSeqNo was
     * never called.
     */
    private static final String SEQ_NO_KEY = "seqNo";

    /**
     * Held on the object only and not in the bundle, so it does not travel with getBundle or
     * survive a rebuild from a Bundle.
     */
    private Object tag;

    /**
     * Single store for all state of this object and its subclasses; nothing in this file reassigns
     * it after the constructor creates it, and subclasses read and write it directly through their
     * own keys.
     */
    protected Bundle bundle;

    /**
     * Creates the bundle with this class's loader so that Parcelable entries such as LoginRecord
     * or ByteBundle can be resolved when they are read back.
     */
    public WnsArgs() {
        this.bundle = new Bundle(getClass().getClassLoader());
    }

    /**
     * Rebuilds a wrapper from a received Bundle: this() first gives a fresh, empty bundle, then
     * the entries of args are copied into it; a null args fails with a NullPointerException at
     * setClassLoader.
     */
    public WnsArgs(Bundle args) {
        this();

        // Sets the loader on the caller's own bundle, which mutates it, before putAll reads its
        // entries, so Parcelable values in it resolve against this class's loader.
        args.setClassLoader(getClass().getClassLoader());
        // The fresh bundle holds no entries yet, so after the copy it holds exactly the keys of
        // args.
        mergeBundle(args);
    }

    private Object getTag() {
        return this.tag;
    }

    /**
     * The "def.value" entry is reached only through this private pair; no subclass key uses the
     * same string.
     */
    private void setDefValue(Serializable value) {
        this.bundle.putSerializable("def.value", value);
    }

    private void setTag(Object tag) {
        this.tag = tag;
    }

    private Serializable getDefValue() {
        return this.bundle.getSerializable("def.value");
    }

    /**
     * Stored in the bundle, so the number goes out with getBundle and comes back when a wrapper is
     * rebuilt from that bundle.
     */
    public final void setSeqNo(int seqNo) {
        this.bundle.putInt(SEQ_NO_KEY, seqNo);
    }

    /**
     * Copies every entry of the given bundle in, replacing entries with the same key; unlike the
     * Bundle constructor and mergeBundle2, it does not set a class loader on the source first.
     */
    public final void mergeBundle(Bundle bundle) {
        this.bundle.putAll(bundle);
    }

    /**
     * Returns the live bundle and not a copy, so anything the caller puts into it changes this
     * object's fields too.
     */
    public final Bundle getBundle() {
        return this.bundle;
    }

    public final int getSeqNo() {
        return this.bundle.getInt(SEQ_NO_KEY);
    }

    /**
     * Prefixes the subclass's simple name and a dot to the bundle's own string; subclasses that
     * override this choose their own fields or, in some cases, print nothing.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "." + bundle.toString();
    }

    /**
     * Shared base for results: the WNS code, business code and error message each sit under their
     * own key, and the subclasses that implement Responses interfaces map their interface getters
     * onto these three values.
     */
    public static class ResultBase extends WnsArgs {
        private static final String WNS_CODE_KEY = "wnsCode";
        private static final String BIZ_CODE_KEY = "bizCode";
        private static final String ERR_MSG_KEY = "errMsg";

        public ResultBase() {
            super();
        }

        public ResultBase(Bundle bundle) {
            super(bundle);
        }

        public final void setErrMsg(String errMsg) {
            this.bundle.putString(ERR_MSG_KEY, errMsg);
        }

        public final void setWnsCode(int wnsCode) {
            this.bundle.putInt(WNS_CODE_KEY, wnsCode);
        }

        /**
         * Sets this class's loader on the incoming bundle before merging, so Parcelable values in
         * a result bundle can be read here; plain mergeBundle skips that step, and the argument
         * bundle itself is changed.
         */
        public final void mergeBundle2(Bundle bundle) {
            bundle.setClassLoader(getClass().getClassLoader());
            super.mergeBundle(bundle);
        }

        public final void setBizCode(int bizCode) {
            this.bundle.putInt(BIZ_CODE_KEY, bizCode);
        }

        public final String getErrMsg() {
            return this.bundle.getString(ERR_MSG_KEY);
        }

        /**
         * Returns the int that ErrorMessages.toErrorCode gives for the stored WNS code, not
         * a String.
         */
        public final int getWnsErrorString() {
            // The mapping is applied on every call to the raw stored code; only the raw code is
            // kept in the bundle.
            return ErrorMessages.toErrorCode(getWnsCode());
        }

        /**
         * Raw stored code, 0 when never set; TransferResult, CommonResultArgs and WidResult return
         * this as their WNS sub code.
         */
        public final int getWnsCode() {
            return this.bundle.getInt(WNS_CODE_KEY);
        }

        public final int getBizCode() {
            return this.bundle.getInt(BIZ_CODE_KEY);
        }

        @Override
        public String toString() {
            // Both numbers come from the one stored key: "WnsCode" is the value after
            // ErrorMessages.toErrorCode and "wnsSubCode" is the raw value, so a fresh result
            // prints wnsSubCode=0, bizCode=0 and errMsg=null.
            return "WnsCode=" + ErrorMessages.toErrorCode(getWnsCode())
                    + ", wnsSubCode=" + getWnsCode()
                    + ", bizCode=" + getBizCode()
                    + ", errMsg=" + getErrMsg();
        }
    }

    /**
     * Login request holding a uid and a bind flag through public setters; login type, token and
     * openid are reachable only through the private accessors below.
     */
    public static final class LoginArgs extends WnsArgs {
        private static final String UID_KEY = "uid";
        private static final String BIND_KEY = "bind";
        private static final String LOGIN_TYPE_KEY = "loginType";
        private static final String TOKEN_KEY = "token";
        private static final String OPENID_KEY = "openid";

        public LoginArgs() {
            super();
        }

        public LoginArgs(Bundle bundle) {
            super(bundle);
        }

        private void setLoginType(int loginType) {
            this.bundle.putInt(LOGIN_TYPE_KEY, loginType);
        }

        private void setOpenid(String openid) {
            this.bundle.putString(OPENID_KEY, openid);
        }

        private String getOpenid() {
            return this.bundle.getString(OPENID_KEY);
        }

        private void setToken(String token) {
            this.bundle.putString(TOKEN_KEY, token);
        }

        private int getLoginType() {
            return this.bundle.getInt(LOGIN_TYPE_KEY);
        }

        private String getToken() {
            return this.bundle.getString(TOKEN_KEY);
        }

        public final void setUid(String uid) {
            this.bundle.putString(UID_KEY, uid);
        }

        public final void setBind(boolean bind) {
            this.bundle.putBoolean(BIND_KEY, bind);
        }

        /**
         * Returns the bind flag and not a uid; false when setBind was never called.
         */
        public final boolean getValue() {
            return bundle.getBoolean(BIND_KEY);
        }

        /**
         * Returns the uid string stored by setUid, null when unset.
         */
        public final String getDefValue() {
            return bundle.getString(UID_KEY);
        }

    }

    /**
     * Login state parameters; its login type key is "login.type" and its push flag key is
     * "push.enable", which differ from the "loginType" key in LoginArgs and the "push_enable" key
     * in PushArgs, so those classes cannot read these values from the same bundle.
     */
    public static final class LoginStateArgs extends WnsArgs {
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String UID_KEY = "uid";
        private static final String GUEST_KEY = "guest";
        private static final String PUSH_ENABLE_KEY = "push.enable";
        private static final String PUSH_FLAG_KEY = "push.flag";
        private static final String LOGIN_TYPE_KEY = "login.type";
        private static final String LOGIN_ACCOUNT_INFO_KEY = "login.accountinfo";

        public LoginStateArgs() {
            super();
        }

        public LoginStateArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * Returns the name account written by setNameAccount, null when unset.
         */
        private String getDefValue() {
            return bundle.getString(NAME_ACCOUNT_KEY);
        }

        private void setUid(String uid) {
            this.bundle.putString(UID_KEY, uid);
        }

        private String getUid() {
            return this.bundle.getString(UID_KEY);
        }

        private void setLoginAccountInfo(boolean loginAccountInfo) {
            this.bundle.putBoolean(LOGIN_ACCOUNT_INFO_KEY, loginAccountInfo);
        }

        private boolean isLoginAccountInfo() {
            return this.bundle.getBoolean(LOGIN_ACCOUNT_INFO_KEY);
        }

        public final void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        public final void setGuest(boolean guest) {
            this.bundle.putBoolean(GUEST_KEY, guest);
        }

        private boolean isGuest() {
            return this.bundle.getBoolean(GUEST_KEY);
        }

        private boolean isPushEnable() {
            return this.bundle.getBoolean(PUSH_ENABLE_KEY);
        }

        /**
         * Stored as an int, separately from the boolean enable flag under its own key.
         */
        public final void setPushFlag(int value) {
            this.bundle.putInt(PUSH_FLAG_KEY, value);
        }

        private int getPushFlag() {
            return this.bundle.getInt(PUSH_FLAG_KEY);
        }

        public final void setLoginType(int loginType) {
            this.bundle.putInt(LOGIN_TYPE_KEY, loginType);
        }

        /**
         * Reads 0 when setLoginType was never called.
         */
        public final int getLoginType() {
            return this.bundle.getInt(LOGIN_TYPE_KEY);
        }

        public final void setPushEnable(boolean enable) {
            this.bundle.putBoolean(PUSH_ENABLE_KEY, enable);
        }
    }

    /**
     * Push settings: an enable flag plus two platform-specific push identifiers, each a string
     * under its own key.
     */
    public static final class PushArgs extends WnsArgs {
        private static final String PUSH_ENABLE_KEY = "push_enable";
        private static final String XIAOMI_ID_KEY = "xiaomiID";
        private static final String HUAWEI_TOKEN_KEY = "huaweiToken";

        public PushArgs() {
            super();
        }

        public PushArgs(Bundle bundle) {
            super(bundle);
        }

        public final void setXiaomiId(String xiaomiId) {
            this.bundle.putString(XIAOMI_ID_KEY, xiaomiId);
        }

        public final void setPushEnable(boolean enable) {
            this.bundle.putBoolean(PUSH_ENABLE_KEY, enable);
        }

        /**
         * Returns the push enable flag; false when setPushEnable was never called.
         */
        public final boolean getValue() {
            return bundle.getBoolean(PUSH_ENABLE_KEY);
        }

        /**
         * Returns the id string, not the token, which has its own getter; null when no id was set.
         */
        public final String getDefValue() {
            return bundle.getString(XIAOMI_ID_KEY);
        }

        public final void setHuaweiToken(String huaweiToken) {
            this.bundle.putString(HUAWEI_TOKEN_KEY, huaweiToken);
        }

        public final String getHuaweiToken() {
            return this.bundle.getString(HUAWEI_TOKEN_KEY);
        }
    }

    /**
     * Carries one int result code under "resultCode"; the private getValue reads it back as 0 when
     * it was never set.
     */
    public static final class ResultCodeArgs extends WnsArgs {
        private static final String RESULT_CODE_KEY = "resultCode";

        public ResultCodeArgs() {
            super();
        }

        public ResultCodeArgs(Bundle bundle) {
            super(bundle);
        }

        public final void setResultCode(int resultCode) {
            this.bundle.putInt(RESULT_CODE_KEY, resultCode);
        }

        private int getValue() {
            return this.bundle.getInt(RESULT_CODE_KEY);
        }
    }

    /**
     * Account result with a code, a LoginRecord and an error message; which keys exist depends on
     * the constructor, since only the ones taking a LoginRecord write the record and message keys.
     */
    public static final class AccountResultArgs extends WnsArgs {
        private static final String RESULT_CODE_KEY = "resultCode";
        private static final String ACCOUNT_INFO_KEY = "accountInfo";
        private static final String ERR_MSG_KEY = "errMsg";

        public AccountResultArgs() {
            super();
        }

        /**
         * Writes only the code, so the error message later reads as null rather than as an empty
         * string.
         */
        public AccountResultArgs(int resultCode) {
            super();
            setResultCode(resultCode);
        }

        /**
         * Delegates with an empty message, so the message key is present and reads as "", unlike
         * the int-only constructor.
         */
        public AccountResultArgs(int resultcode, LoginRecord loginRecord) {
            this(resultcode, loginRecord, "");
        }

        public AccountResultArgs(int resultCode, LoginRecord loginRecord, String errMsg) {
            super();
            setResultCode(resultCode);
            // A null loginRecord is stored as a null mapping, so reading it back gives null just
            // as if no record had been set.
            this.bundle.putParcelable(ACCOUNT_INFO_KEY, loginRecord);

            this.bundle.putString(ERR_MSG_KEY, errMsg);
        }

        public AccountResultArgs(Bundle bundle) {
            super(bundle);
        }

        public final void setResultCode(int resultCode) {
            this.bundle.putInt(RESULT_CODE_KEY, resultCode);
        }

        private int getValue() {
            return this.bundle.getInt(RESULT_CODE_KEY);
        }

        private void setAccountInfo(LoginRecord loginRecord) {
            this.bundle.putParcelable(ACCOUNT_INFO_KEY, loginRecord);
        }

        private void setErrMsg(String errMsg) {
            this.bundle.putString(ERR_MSG_KEY, errMsg);
        }

        /**
         * The cast relies on the stored value being a LoginRecord; reading it needs the class
         * loader the base constructor set.
         */
        private LoginRecord getDefValue() {
            return (LoginRecord) bundle.getParcelable(ACCOUNT_INFO_KEY);
        }

        private String getErrMsg() {
            return this.bundle.getString(ERR_MSG_KEY);
        }
    }

    /**
     * Account exception parameters: a uin, name account and two flags, filled in one go by the
     * four-argument constructor.
     */
    public static final class AccountExceptArgs extends WnsArgs {
        private static final String UIN_KEY = "uin";
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String TELL_SERVER_KEY = "tellServer";
        private static final String EXCEPT_MODE_KEY = "exceptMode";

        public AccountExceptArgs() {
            super();
        }

        /**
         * With no explicit super() here, Java still runs WnsArgs() first, so the bundle exists
         * before these puts.
         */
        public AccountExceptArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
            this.bundle.putLong(UIN_KEY, uin);
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
            setTellServer(tellServer);
            this.bundle.putBoolean(EXCEPT_MODE_KEY, exceptMode);
        }

        public AccountExceptArgs(Bundle bundle) {
            super(bundle);
        }

        private void setUin(long uin) {
            this.bundle.putLong(UIN_KEY, uin);
        }

        private void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        /**
         * Returns the uin as a long, 0 when unset.
         */
        private long getDefValue() {
            return bundle.getLong(UIN_KEY);
        }

        public final void setTellServer(boolean tellServer) {
            this.bundle.putBoolean(TELL_SERVER_KEY, tellServer);
        }

        private void setExceptMode(boolean exceptMode) {
            this.bundle.putBoolean(EXCEPT_MODE_KEY, exceptMode);
        }

        /**
         * Returns the tellServer flag, not the exceptMode flag; false when unset.
         */
        public final boolean getValue() {
            return bundle.getBoolean(TELL_SERVER_KEY);
        }

        private String getNameAccount() {
            return this.bundle.getString(NAME_ACCOUNT_KEY);
        }

        private boolean isExceptMode() {
            return this.bundle.getBoolean(EXCEPT_MODE_KEY);
        }
    }

    /**
     * Auth request parameters. The three value constructors fill different key sets, and keys a
     * constructor does not write read back as 0 or null; the auth type and business buffer keys
     * are written only by private setters.
     */
    public static final class AuthArgs extends WnsArgs {
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String ACTION_KEY = "action";
        private static final String DATA_KEY = "data";
        private static final String SRC_APP_ID_KEY = "srcAppId";
        private static final String APP_ID_KEY = "appId";
        private static final String SUB_APP_ID_KEY = "subAppId";
        private static final String LOGIN_TYPE_KEY = "loginType";
        private static final String AUTH_TYPE_KEY = "authType";
        private static final String TOKEN_KEY = "token";
        private static final String EXPIRE_TTIME_KEY = "expireTtime";
        private static final String CODE_KEY = "code";
        private static final String OPENID_KEY = "openid";
        private static final String BUSI_BUFF_KEY = "busiBuff";

        public AuthArgs() {
            super();
        }

        public AuthArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * Account-based form: name account, action, data and the three app ids; the login type is
         * not written, so it reads as 0.
         */
        public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId) {
            super();
            setNameAccount(nameAccount);
            setAction(action);
            setData(data);
            setSrcAppId(srcAppId);
            setAppId(appId);
            setSubAppId(subAppId);
        }

        /**
         * Same as the six-argument form, with the login type also written.
         */
        public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId, int loginType) {
            super();
            setNameAccount(nameAccount);
            setAction(action);
            setData(data);
            setSrcAppId(srcAppId);
            setAppId(appId);
            setSubAppId(subAppId);
            setLoginType(loginType);
        }

        /**
         * Code-based form: writes code, token, openid, expiry and login type but none of the
         * account-based keys, so name account, action, data and app ids read as null or 0.
         */
        public AuthArgs(String code, String token, String openid, long expireTtime, int loginType) {
            super();
            this.bundle.putString(CODE_KEY, code);
            this.bundle.putString(TOKEN_KEY, token);
            this.bundle.putString(OPENID_KEY, openid);
            this.bundle.putLong(EXPIRE_TTIME_KEY, expireTtime);
            setLoginType(loginType);
        }

        /**
         * Returns the name account, null after the code-based constructor.
         */
        private String getValue() {
            return this.bundle.getString(NAME_ACCOUNT_KEY);
        }

        private void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        private int getAction() {
            return this.bundle.getInt(ACTION_KEY);
        }

        private void setAction(int action) {
            this.bundle.putInt(ACTION_KEY, action);
        }

        private byte[] getData() {
            return this.bundle.getByteArray(DATA_KEY);
        }

        private void setData(byte[] value) {
            this.bundle.putByteArray(DATA_KEY, value);
        }

        private long getSrcAppId() {
            return this.bundle.getLong(SRC_APP_ID_KEY);
        }

        private void setSrcAppId(long srcAppId) {
            this.bundle.putLong(SRC_APP_ID_KEY, srcAppId);
        }

        private long getAppId() {
            return this.bundle.getLong(APP_ID_KEY);
        }

        private void setAppId(long appId) {
            this.bundle.putLong(APP_ID_KEY, appId);
        }

        private long getSubAppId() {
            return this.bundle.getLong(SUB_APP_ID_KEY);
        }

        private void setSubAppId(long subAppId) {
            this.bundle.putLong(SUB_APP_ID_KEY, subAppId);
        }

        private int getLoginType() {
            return this.bundle.getInt(LOGIN_TYPE_KEY);
        }

        private void setLoginType(int value) {
            this.bundle.putInt(LOGIN_TYPE_KEY, value);
        }

        private int getAuthType() {
            return this.bundle.getInt(AUTH_TYPE_KEY);
        }

        private void setAuthType(int value) {
            this.bundle.putInt(AUTH_TYPE_KEY, value);
        }

        private String getToken() {
            return this.bundle.getString(TOKEN_KEY);
        }

        private void setToken(String token) {
            this.bundle.putString(TOKEN_KEY, token);
        }

        private long getExpireTtime() {
            return this.bundle.getLong(EXPIRE_TTIME_KEY);
        }

        private void setExpireTtime(long expireTtime) {
            this.bundle.putLong(EXPIRE_TTIME_KEY, expireTtime);
        }

        /**
         * Returns the openid, which only the code-based constructor or setOpenid writes.
         */
        private String getDefValue() {
            return bundle.getString(OPENID_KEY);
        }

        private String getCode() {
            return bundle.getString(CODE_KEY);
        }

        private void setCode(String code) {
            this.bundle.putString(CODE_KEY, code);
        }

        private void setOpenid(String openid) {
            this.bundle.putString(OPENID_KEY, openid);
        }

        private byte[] getBusiBuff() {
            return bundle.getByteArray(BUSI_BUFF_KEY);
        }

        private void setBusiBuff(byte[] busiBuff) {
            this.bundle.putByteArray(BUSI_BUFF_KEY, busiBuff);
        }
    }

    /**
     * Auth result; apart from the constructors, only setResultCode is public, and each other field
     * has a private getter and setter under its own key.
     */
    public static final class AuthResultArgs extends WnsArgs {
        private static final String RESULT_CODE_KEY = "resultCode";
        private static final String BIZ_RESULT_CODE_KEY = "bizResultCode";
        private static final String ACCOUNT_INFO_KEY = "accountInfo";
        private static final String ERROR_MESSAGE_KEY = "errorMessage";
        private static final String TICKET_KEY = "ticket";
        private static final String EXTRA_KEY = "Extra";
        private static final String BIZ_BUFFER_KEY = "bizBuffer";

        public AuthResultArgs() {
            super();
        }

        public AuthResultArgs(Bundle bundle) {
            super(bundle);
        }

        private int getResultCode() {
            return this.bundle.getInt(RESULT_CODE_KEY);
        }

        private void setExtra(Parcelable extra) {
            this.bundle.putParcelable(EXTRA_KEY, extra);
        }

        private void setTicket(ByteBundle ticket) {
            this.bundle.putParcelable(TICKET_KEY, ticket);
        }

        private void setAccountInfo(LoginRecord accountInfo) {
            this.bundle.putParcelable(ACCOUNT_INFO_KEY, accountInfo);
        }

        private void setErrorMessage(String errorMessage) {
            this.bundle.putString(ERROR_MESSAGE_KEY, errorMessage);
        }

        private void setBizBuffer(byte[] bizBuffer) {
            this.bundle.putByteArray(BIZ_BUFFER_KEY, bizBuffer);
        }

        private int getBizResultCode() {
            return this.bundle.getInt(BIZ_RESULT_CODE_KEY);
        }

        private ByteBundle getTicket() {
            // The cast relies on a ByteBundle having been stored under the ticket key; the value
            // is null when none was set.
            return (ByteBundle) this.bundle.getParcelable(TICKET_KEY);
        }

        private void setBizResultCode(int bizResultCode) {
            this.bundle.putInt(BIZ_RESULT_CODE_KEY, bizResultCode);
        }

        private LoginRecord getAccountInfo() {
            return (LoginRecord) this.bundle.getParcelable(ACCOUNT_INFO_KEY);
        }

        private String getErrorMessage() {
            return this.bundle.getString(ERROR_MESSAGE_KEY);
        }

        private Parcelable getExtra() {
            return this.bundle.getParcelable(EXTRA_KEY);
        }

        private byte[] getBizBuffer() {
            return this.bundle.getByteArray(BIZ_BUFFER_KEY);
        }

        public final void setResultCode(int resultCode) {
            this.bundle.putInt(RESULT_CODE_KEY, resultCode);
        }
    }

    /**
     * Command request carrying a command name, business data, name account, action and login type,
     * each under its own key.
     */
    public static final class CommandArgs extends WnsArgs {
        private static final String BUSI_DATA_KEY = "busiData";
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String COMMAND_KEY = "command";
        private static final String ACTION_KEY = "action";
        private static final String LOGIN_TYPE_KEY = "loginType";

        public CommandArgs() {
            super();
        }

        public CommandArgs(Bundle bundle) {
            super(bundle);
        }

        private void setCommand(String command) {
            this.bundle.putString(COMMAND_KEY, command);
        }

        private void setBusiData(byte[] busiData) {
            this.bundle.putByteArray(BUSI_DATA_KEY, busiData);
        }

        private void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        private void setAction(int action) {
            // The literal equals ACTION_KEY, so getAction reads back what this writes.
            this.bundle.putInt("action", action);
        }

        private int getAction() {
            return this.bundle.getInt(ACTION_KEY);
        }

        /**
         * Returns the login type, not the command; 0 when unset.
         */
        private int getValue() {
            return this.bundle.getInt(LOGIN_TYPE_KEY);
        }

        /**
         * Returns the command string, null when unset.
         */
        private String getDefValue() {
            return this.bundle.getString(COMMAND_KEY);
        }

        private void setLoginType(int loginType) {
            this.bundle.putInt(LOGIN_TYPE_KEY, loginType);
        }

        private String getNameAccount() {
            return this.bundle.getString(NAME_ACCOUNT_KEY);
        }

        private byte[] getBusiData() {
            return this.bundle.getByteArray(BUSI_DATA_KEY);
        }

        @Override
        public String toString() {
            // Returns an empty string, so logging this object prints none of its fields, business
            // data included.
            return "";
        }
    }

    /**
     * App close parameters; getValue returns the name account and getDefValue the app id.
     */
    public final static class AppCloseArgs extends WnsArgs {
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String APP_ID_KEY = "appId";
        private static final String ACTION_KEY = "action";
        private static final String CLOSE_KEY = "close";
        private static final String CODE_KEY = "code";
        private static final String VERSION_KEY = "version";

        public AppCloseArgs() {
            super();
        }

        public AppCloseArgs(Bundle bundle) {
            super(bundle);
        }

        private void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        private void setAppId(long appId) {
            this.bundle.putLong(APP_ID_KEY, appId);
        }

        private void setAction(int action) {
            this.bundle.putInt(ACTION_KEY, action);
        }

        private void setClose(boolean close) {
            this.bundle.putBoolean(CLOSE_KEY, close);
        }

        private void setCode(String code) {
            this.bundle.putString(CODE_KEY, code);
        }

        private void setVersion(int version) {
            this.bundle.putInt(VERSION_KEY, version);
        }

        private String getValue() {
            return bundle.getString(NAME_ACCOUNT_KEY);
        }

        /**
         * Returns the app id as a long, 0 when unset.
         */
        private long getDefValue() {
            return bundle.getLong(APP_ID_KEY);
        }

        private int getAction() {
            return bundle.getInt(ACTION_KEY);
        }

        private boolean isClose() {
            return bundle.getBoolean(CLOSE_KEY);
        }

        private String getCode() {
            return bundle.getString(CODE_KEY);
        }

        private int getVersion() {
            return bundle.getInt(VERSION_KEY);
        }
    }

    /**
     * App login parameters; getValue returns the name account and getDefValue the app id, and each
     * remaining field is a string or int under its own key.
     */
    public final static class AppLoginArgs extends WnsArgs {
        private static final String NAME_ACCOUNT_KEY = "nameAccount";
        private static final String APP_ID_KEY = "appId";
        private static final String ACTION_KEY = "action";
        private static final String TYPE_KEY = "type";
        private static final String MOBILE_KEY = "mobile";
        private static final String APP_NAME_KEY = "appName";
        private static final String APP_VERSION_KEY = "appVersion";
        private static final String COUNTRY_KEY = "country";
        private static final String LANGUAGE_KEY = "language";
        private static final String SIG_PIC_TYPE_KEY = "sigPicType";
        private static final String CHECK_MSG_KEY = "checkMsg";
        private static final String CGI_MSG_KEY = "cgiMsg";
        private static final String PASSWORD_KEY = "password";
        public AppLoginArgs() {
            super();
        }

        public AppLoginArgs(Bundle bundle) {
            super(bundle);
        }

        private String getValue() {
            return this.bundle.getString(NAME_ACCOUNT_KEY);
        }

        private void setNameAccount(String nameAccount) {
            this.bundle.putString(NAME_ACCOUNT_KEY, nameAccount);
        }

        private long getDefValue() {
            return bundle.getLong(APP_ID_KEY);
        }

        private void setAppId(long appId) {
            this.bundle.putLong(APP_ID_KEY, appId);
        }

        private int getAction() {
            return bundle.getInt(ACTION_KEY);
        }

        private void setAction(int action) {
            this.bundle.putInt(ACTION_KEY, action);
        }

        private int getType() {
            return bundle.getInt(TYPE_KEY);
        }

        private void setType(int type) {
            this.bundle.putInt(TYPE_KEY, type);
        }

        private String getMobile() {
            return bundle.getString(MOBILE_KEY);
        }

        private void setMobile(String mobile) {
            this.bundle.putString(MOBILE_KEY, mobile);
        }

        private String getAppName() {
            return bundle.getString(APP_NAME_KEY);
        }

        private void setAppName(String appName) {
            this.bundle.putString(APP_NAME_KEY, appName);
        }

        private String getAppVersion() {
            return bundle.getString(APP_VERSION_KEY);
        }

        private void setAppVersion(String appVersion) {
            this.bundle.putString(APP_VERSION_KEY, appVersion);
        }

        private int getCountry() {
            return bundle.getInt(COUNTRY_KEY);
        }

        private void setCountry(int country) {
            this.bundle.putInt(COUNTRY_KEY, country);
        }

        private int getLanguage() {
            return bundle.getInt(LANGUAGE_KEY);
        }

        private void setLanguage(int language) {
            this.bundle.putInt(LANGUAGE_KEY, language);
        }

        private int getSigPicType() {
            return bundle.getInt(SIG_PIC_TYPE_KEY);
        }

        private void setSigPicType(int sigPicType) {
            this.bundle.putInt(SIG_PIC_TYPE_KEY, sigPicType);
        }

        private String getCheckMsg() {
            return bundle.getString(CHECK_MSG_KEY);
        }

        private void setCheckMsg(String checkMsg) {
            this.bundle.putString(CHECK_MSG_KEY, checkMsg);
        }

        private String getCgiMsg() {
            return bundle.getString(CGI_MSG_KEY);
        }

        /**
         * Writes through the same inherited bundle as the other setters, with this left implicit.
         */
        private void setCgiMsg(String cgiMsg) {
            bundle.putString(CGI_MSG_KEY, cgiMsg);
        }

        private String getPassword() {
            return bundle.getString(PASSWORD_KEY);
        }

        private void setPassword(String password) {
            this.bundle.putString(PASSWORD_KEY, password);
        }
    }

    /**
     * Mobile check parameters; the twelve-argument constructor writes every key in one call, and
     * getValue returns the action while getDefValue returns the error code.
     */
    public final static class MobileCheckArgs extends WnsArgs {
        private static final String ACTION_KEY = "action";
        private static final String ERR_CODE_KEY = "errCode";
        private static final String HAS_ERROR_KEY = "hasError";
        private static final String TYPE_KEY = "type";
        private static final String MSG_KEY = "msg";
        private static final String NEXT_CHK_TIME_KEY = "nextChkTime";
        private static final String TOTAL_TIME_KEY = "totalTime";
        private static final String UIN_KEY = "uin";
        private static final String SUPER_SIG_KEY = "superSig";
        private static final String MOBILE_KEY = "mobile";
        private static final String URL_KEY = "url";
        private static final String PIC_KEY = "pic";

        public MobileCheckArgs() {
            super();
        }

        /**
         * errCode and hasError both go in as ints; hasError is an int flag here and not a boolean.
         */
        public MobileCheckArgs(int action, int hasError, int errCode, int type, String msg, int nextChkTime, int totalTime, long uin, byte[] superSig, String mobile, String url, byte[] pic) {
            super();
            this.bundle.putInt(ACTION_KEY, action);
            // The error code and the result code share this key: built with errCode 3 and then
            // setResultCode(7), the stored value and getDefValue both become 7, because the later
            // write wins.
            this.bundle.putInt(ERR_CODE_KEY, errCode);
            setHasError(hasError);
            this.bundle.putInt(TYPE_KEY, type);
            this.bundle.putString(MSG_KEY, msg);
            this.bundle.putInt(NEXT_CHK_TIME_KEY, nextChkTime);
            this.bundle.putInt(TOTAL_TIME_KEY, totalTime);
            this.bundle.putLong(UIN_KEY, uin);
            this.bundle.putByteArray(SUPER_SIG_KEY, superSig);
            this.bundle.putString(MOBILE_KEY, mobile);
            this.bundle.putString(URL_KEY, url);
            this.bundle.putByteArray(PIC_KEY, pic);
        }

        public MobileCheckArgs(Bundle bundle) {
            super(bundle);
        }

        private int getValue() {
            return bundle.getInt(ACTION_KEY);
        }

        private void setUin(long uin) {
            this.bundle.putLong(UIN_KEY, uin);
        }

        private void setMsg(String msg) {
            this.bundle.putString(MSG_KEY, msg);
        }

        private void setSuperSig(byte[] superSig) {
            this.bundle.putByteArray(SUPER_SIG_KEY, superSig);
        }

        /**
         * Reads the shared error/result code entry, 0 when unset.
         */
        private int getDefValue() {
            return bundle.getInt(ERR_CODE_KEY);
        }

        private void setMobile(String mobile) {
            this.bundle.putString(MOBILE_KEY, mobile);
        }

        private void setPic(byte[] pic) {
            this.bundle.putByteArray(PIC_KEY, pic);
        }

        private int getHasError() {
            return bundle.getInt(HAS_ERROR_KEY);
        }

        public final void setHasError(int hasError) {
            this.bundle.putInt(HAS_ERROR_KEY, hasError);
        }

        /**
         * Writes ERR_CODE_KEY, the same key as setErrCode and the constructor's errCode.
         */
        public final void setResultCode(int resultCode) {
            this.bundle.putInt(ERR_CODE_KEY, resultCode);
        }

        private void setAction(int action) {
            this.bundle.putInt(ACTION_KEY, action);
        }

        private void setUrl(String url) {
            this.bundle.putString(URL_KEY, url);
        }

        private int getType() {
            return bundle.getInt(TYPE_KEY);
        }

        private void setErrCode(int errCode) {
            this.bundle.putInt(ERR_CODE_KEY, errCode);
        }

        private String getMsg() {
            return bundle.getString(MSG_KEY);
        }

        private void setType(int type) {
            this.bundle.putInt(TYPE_KEY, type);
        }

        private void setNextChkTime(int nextChkTime) {
            this.bundle.putInt(NEXT_CHK_TIME_KEY, nextChkTime);
        }

        private void setTotalTime(int totalTime) {
            this.bundle.putInt(TOTAL_TIME_KEY, totalTime);
        }

        private int getNextChkTime() {
            return bundle.getInt(NEXT_CHK_TIME_KEY);
        }

        private int getTotalTime() {
            return bundle.getInt(TOTAL_TIME_KEY);
        }

        private long getUin() {
            return bundle.getLong(UIN_KEY);
        }

        private byte[] getSuperSig() {
            return bundle.getByteArray(SUPER_SIG_KEY);
        }

        private String getMobile() {
            return bundle.getString(MOBILE_KEY);
        }

        private String getUrl() {
            return bundle.getString(URL_KEY);
        }

        private byte[] getPic() {
            return bundle.getByteArray(PIC_KEY);
        }
    }

    /**
     * App auth parameters in which the app name and error message are byte arrays; the "errMsg"
     * key string is the same one ResultBase uses for a String, so a reader expecting a String
     * under it would get null.
     */
    public final static class AppAuthArgs extends WnsArgs {
        private static final String ACTION_KEY = "action";
        private static final String RESULT_CODE_KEY = "resultCode";
        private static final String USER_ACCOUNT_KEY = "userAccount";
        private static final String APP_NAME_KEY = "appName";
        private static final String ERR_MSG_KEY = "errMsg";

        public AppAuthArgs() {
            super();
        }

        /**
         * Writes all five keys; null arrays are stored as null mappings.
         */
        public AppAuthArgs(int action, String userAccount, byte[] appName, byte[] errMsg, int resultCode) {
            super();
            this.bundle.putInt(ACTION_KEY, action);
            this.bundle.putString(USER_ACCOUNT_KEY, userAccount);
            this.bundle.putByteArray(APP_NAME_KEY, appName);
            setErrMsg(errMsg);
            setResultCode(resultCode);
        }

        public AppAuthArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * Returns the action; 0 when unset.
         */
        private int getValue() {
            return bundle.getInt(ACTION_KEY);
        }

        private void setUserAccount(String userAccount) {
            this.bundle.putString(USER_ACCOUNT_KEY, userAccount);
        }

        /**
         * Returns the result code; 0 when unset.
         */
        private int getDefValue() {
            return bundle.getInt(RESULT_CODE_KEY);
        }

        private void setAppName(byte[] appName) {
            this.bundle.putByteArray(APP_NAME_KEY, appName);
        }

        private String getUserAccount() {
            return bundle.getString(USER_ACCOUNT_KEY);
        }

        private void setAction(int action) {
            this.bundle.putInt(ACTION_KEY, action);
        }

        private byte[] getAppName() {
            return bundle.getByteArray(APP_NAME_KEY);
        }

        public final void setResultCode(int resultCode) {
            this.bundle.putInt(RESULT_CODE_KEY, resultCode);
        }

        private byte[] getErrMsg() {
            return bundle.getByteArray(ERR_MSG_KEY);
        }

        public final void setErrMsg(byte[] errMsg) {
            this.bundle.putByteArray(ERR_MSG_KEY, errMsg);
        }
    }

    /**
     * Log report parameters; getValue returns the account uin and getDefValue the title, and the
     * extra string map is kept as two parallel string lists.
     */
    public final static class ReportLogArgs extends WnsArgs {
    	private static final String ACCOUNT_UIN_KEY = "accountUin";
    	private static final String UID_KEY = "uid";
        private static final String TITLE_KEY = "title";
        private static final String CONTENT_KEY = "content";
        private static final String START_TIME_KEY = "starttime";
        private static final String END_TIME_KEY = "endtime";
        private static final String CATEGORY_KEY = "category";
        private static final String INFO_KEY = "info";
        /**
         * The extra map's keys go in one list and its values in another under the next key,
         * matched by index.
         */
        private static final String EXTERN_MAP_KEYS_KEY = "externMapKey";
        private static final String EXTERN_MAP_VALUES_KEY = "externMapValue";

        public ReportLogArgs() {
            super();
        }


        public ReportLogArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * Returns the account uin, 0 when unset.
         */
        public final long getValue() {
            return bundle.getLong(ACCOUNT_UIN_KEY);
        }

        private void setAccountUin(long uin) {
            this.bundle.putLong(ACCOUNT_UIN_KEY, uin);
        }

        private void setUid(String uid) {
            this.bundle.putString(UID_KEY, uid);
        }

        /**
         * Returns the title, null when unset.
         */
        public final String getDefValue() {
            return bundle.getString(TITLE_KEY);
        }

        private void setTitle(String title) {
            this.bundle.putString(TITLE_KEY, title);
        }

        public final String getContent() {
            return bundle.getString(CONTENT_KEY);
        }

        private void setContent(String content) {
            this.bundle.putString(CONTENT_KEY, content);
        }

        public final long getStartTime() {
            return bundle.getLong(START_TIME_KEY);
        }

        public final void setStartTime(long startTime) {
            this.bundle.putLong(START_TIME_KEY, startTime);
        }

        public final long getEndTime() {
            return bundle.getLong(END_TIME_KEY);
        }

        public final void setEndTime(long endTime) {
            this.bundle.putLong(END_TIME_KEY, endTime);
        }

        public final String getUid() {
            return bundle.getString(UID_KEY);
        }

        public final String getCategory() {
            return bundle.getString(CATEGORY_KEY);
        }

        private void setCategory(String category) {
            this.bundle.putString(CATEGORY_KEY, category);
        }

        public final String getInfo() {
            return bundle.getString(INFO_KEY);
        }

        private void setInfo(String info) {
            this.bundle.putString(INFO_KEY, info);
        }

        /**
         * Rebuilds the map by pairing the two lists index by index, so keys [a, b] with values [1,
         * 2] give {a=1, b=2}; the result is a new map and is never null.
         */
        public final HashMap<String, String> getExternMap() {
            HashMap<String, String> externMap = new HashMap<String, String>();
            ArrayList<String> externMapKeys = this.bundle.getStringArrayList(EXTERN_MAP_KEYS_KEY);
            ArrayList<String> externMapValues = this.bundle.getStringArrayList(EXTERN_MAP_VALUES_KEY);
            // When either list is missing or their lengths differ, such as keys [a, b] with values
            // [1], no pairs are added and the empty map is returned.
            if ((externMapKeys != null) && (externMapValues != null) && (externMapKeys.size() == externMapValues.size())) {
                for (int i = 0; i < externMapKeys.size(); i++) {
                    // A key repeated in the list keeps the value at its last index, since put
                    // replaces the earlier one.
                    externMap.put(externMapKeys.get(i), externMapValues.get(i));
                }
                return externMap;
            }
            return externMap;
        }

        /**
         * Stores the map as two parallel lists; a null or empty map writes nothing, so lists from
         * an earlier call stay in place.
         */
        public final void setExternMap(HashMap<String, String> externMap) {
            if ((externMap != null) && (!externMap.isEmpty())) {
                ArrayList<String> externMapKeys = new ArrayList<String>();
                ArrayList<String> externMapValues = new ArrayList<String>();
                for (Map.Entry<String, String> entry : externMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries whose key or value is null or empty are dropped, so {a=1, b=""} is
                    // stored as keys [a] and values [1].
                    if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value))) {
                        externMapKeys.add(key);
                        // Keys and values are appended together, so index i of one list always
                        // matches index i of the other, in the map's iteration order.
                        externMapValues.add(value);
                    }
                }
                // When every entry was dropped, nothing is written and any earlier lists remain.
                if ((!externMapKeys.isEmpty()) && (externMapKeys.size() == externMapValues.size())) {
                    this.bundle.putStringArrayList(EXTERN_MAP_KEYS_KEY, externMapKeys);
                    this.bundle.putStringArrayList(EXTERN_MAP_VALUES_KEY, externMapValues);
                }
            }
        }

        @Override
        public String toString() {
            // Prints only the uin, title, content and the two times; uid, category, info and the
            // extra map are left out.
            return "ReportLogArgs [uin=" + getValue() + ", title=" + getDefValue() + ", content=" + getContent() + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
        }
    }

    /**
     * Transfer result: ResultBase's codes and message plus a business buffer and tlv and hasNext
     * flags, exposed through the TransferResponse getters.
     */
    public static final class TransferResult extends ResultBase implements Responses.TransferResponse {
        private static final String TRANSFER_RESULT_KEY = "TransferResult";

        private static final String BIZ_BUFFER_KEY = "bizBuffer";
        private static final String TLV_KEY = "tlv";
        private static final String HAS_NEXT_KEY = "hasNext";

        public TransferResult() {
            super();
        }

        public TransferResult(Bundle bundle) {
            super(bundle);
        }

        @Override
        public final int getWnsSubCode() {
            // The sub code is the raw stored WNS code, while getWnsResultCode returns the mapped
            // value.
            return getWnsCode();
        }

        public final void setBizBuffer(byte[] bizBuffer) {
            bundle.putByteArray(BIZ_BUFFER_KEY, bizBuffer);
        }

        @Override
        public final int getWnsResultCode() {
            // Passes on the int from ErrorMessages.toErrorCode applied to the raw code.
            return getWnsErrorString();
        }

        public final void setTlv(boolean isTlv) {
            bundle.putBoolean(TLV_KEY, isTlv);
        }

        @Override
        public final int getBusinessCode() {
            return getBizCode();
        }

        public final void setHasNext(boolean hasNext) {
            bundle.putBoolean(HAS_NEXT_KEY, hasNext);
        }

        @Override
        public final String getErrorMessage() {
            return getErrMsg();
        }

        @Override
        public final byte[] getBusinessBuffer() {
            // Returns the stored array itself, null when no buffer was set.
            return getBizBuffer();
        }

        private byte[] getBizBuffer() {
            return bundle.getByteArray(BIZ_BUFFER_KEY);
        }

        public final boolean isTlv() {
            return bundle.getBoolean(TLV_KEY);
        }

        /**
         * false when setHasNext was never called.
         */
        public final boolean isHasNext() {
            return bundle.getBoolean(HAS_NEXT_KEY);
        }

        @Override
        public final String toString() {
            // Prints the buffer's length instead of its bytes, with 0 when the buffer is null.
            return "TransferResult[" + super.toString() + ", bizBuff.len=" + (getBizBuffer() == null ? 0 : getBizBuffer().length) + "]";
        }
    }

    /**
     * Transfer request: command, business data, timeout, retry settings, priority, token, uid and
     * HTTP type, each under its own key; the uin, compression, retry count, retry package id,
     * priority and tlv flag have private setters only.
     */
    public static final class TransferArgs extends WnsArgs {
        private static final String ACCOUNT_UIN_KEY = "accountUin";
        private static final String UID_KEY = "uid";
        private static final String COMMAND_KEY = "command";
        private static final String NEED_COMPRESS_KEY = "needCompress";
        private static final String TIMEOUT_KEY = "timeout";
        private static final String RETRY_FLAG_KEY = "retryFlag";
        private static final String RETRY_COUNT_KEY = "retryCount";
        private static final String RETRY_PKG_ID_KEY = "retryPkgId";
        private static final String TLV_FLAG_KEY = "tlvFlag";
        private static final String BUSI_DATA_KEY = "busiData";
        private static final String PRIORITY_KEY = "priority";
        private static final String TOKEN_KEY = "token";
        private static final String HTTP_TYPE_KEY = "httpType";

        public TransferArgs() {
            super();
        }

        public TransferArgs(Bundle bundle) {
            super(bundle);
        }

        public final void setCommand(String command) {
            bundle.putString(COMMAND_KEY, command);
        }

        public final void setBusiData(byte[] busiData) {
            bundle.putByteArray(BUSI_DATA_KEY, busiData);
        }

        public final void setTimeout(int timeout) {
            bundle.putInt(TIMEOUT_KEY, timeout);
        }

        private void setPriority(byte priority) {
            bundle.putByte(PRIORITY_KEY, priority);
        }

        private void setAccountUin(long uin) {
            this.bundle.putLong(ACCOUNT_UIN_KEY, uin);
        }

        public final void setUid(String uid) {
            this.bundle.putString(UID_KEY, uid);
        }

        private void setNeedCompress(boolean needCompress) {
            this.bundle.putBoolean(NEED_COMPRESS_KEY, needCompress);
        }

        public final void setRetryFlag(int retryFlag) {
            this.bundle.putInt(RETRY_FLAG_KEY, retryFlag);
        }

        private void setRetryCount(int retryCount) {
            this.bundle.putInt(RETRY_COUNT_KEY, retryCount);
        }

        private void setRetryPkgId(long retryPkgId) {
            this.bundle.putLong(RETRY_PKG_ID_KEY, retryPkgId);
        }

        public final void setToken(byte[] token) {
            this.bundle.putByteArray(TOKEN_KEY, token);
        }

        private void setTlvFlag(boolean tlvFlag) {
            this.bundle.putBoolean(TLV_FLAG_KEY, tlvFlag);
        }

        public final void setHttpType(int httpType) {
            this.bundle.putInt(HTTP_TYPE_KEY, httpType);
        }

        /**
         * Returns the command, null when unset.
         */
        public final String getValue() {
            return bundle.getString(COMMAND_KEY);
        }

        /**
         * Returns the needCompress flag, false when unset.
         */
        public final boolean getDefValue() {
            return bundle.getBoolean(NEED_COMPRESS_KEY);
        }

        private long getAccountUin() {
            return bundle.getLong(ACCOUNT_UIN_KEY);
        }

        private int getRetryFlag() {
            return bundle.getInt(RETRY_FLAG_KEY);
        }

        public final int getRetryCount() {
            return bundle.getInt(RETRY_COUNT_KEY);
        }

        private long getRetryPkgId() {
            return bundle.getLong(RETRY_PKG_ID_KEY);
        }

        public final int getTimeout() {
            return bundle.getInt(TIMEOUT_KEY);
        }

        private String getUid() {
            return this.bundle.getString(UID_KEY);
        }

        public final boolean isTlvFlag() {
            return bundle.getBoolean(TLV_FLAG_KEY);
        }

        public final byte[] getBusiData() {
            return bundle.getByteArray(BUSI_DATA_KEY);
        }

        /**
         * Returns the priority byte, 0 when unset.
         */
        public final byte getPriority() {
            return this.bundle.getByte(PRIORITY_KEY);
        }

        public final byte[] getToken() {
            return this.bundle.getByteArray(TOKEN_KEY);
        }

        public final int getHttpType() {
            return this.bundle.getInt(HTTP_TYPE_KEY);
        }

        @Override
        public final String toString() {
            // Reads the uin and retry values straight from the bundle, prints whether business
            // data is present rather than its bytes, and leaves out uid, token and HTTP type.
            return "TransferArgs [uin=" + bundle.getLong(ACCOUNT_UIN_KEY) + ", command=" + getValue() + ", needCompress=" + getDefValue() + ", timeout=" + getTimeout() + ", retryFlag=" + bundle.getInt(RETRY_FLAG_KEY) + ", retryCount=" + bundle.getInt(RETRY_COUNT_KEY) + ", retryPkgId=" + bundle.getLong(RETRY_PKG_ID_KEY) + ", isTlv=" + isTlvFlag() + "," + "priority=" + getPriority() + ", bizData=" + (getBusiData() != null) + "]";
        }
    }

    /**
     * Business response whose accessors are all private, so outside this class only the
     * constructors, seq number and getBundle are usable; its "wnsCode" and "bizCode" key strings
     * equal ResultBase's, so a ResultBase built from this bundle reads the same two codes.
     */
    public final static class BizResponseArgs extends WnsArgs {
        private static final String WNS_CODE_KEY = "wnsCode";
        private static final String BIZ_CODE_KEY = "bizCode";
        private static final String BIZ_MSG_KEY = "bizMsg";
        private static final String BIZ_BUFFER_KEY = "bizBuffer";
        private static final String HAS_ERROR_KEY = "hasError";

        public BizResponseArgs() {
            super();
        }

        public BizResponseArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * Returns the WNS code, 0 when unset.
         */
        private int getValue() {
            return bundle.getInt(WNS_CODE_KEY);
        }

        private void setWnsCode(int wnsCode) {
            this.bundle.putInt(WNS_CODE_KEY, wnsCode);
        }

        /**
         * Returns the business code, 0 when unset.
         */
        private int getDefValue() {
            return bundle.getInt(BIZ_CODE_KEY);
        }

        private void setBizCode(int bizCode) {
            this.bundle.putInt(BIZ_CODE_KEY, bizCode);
        }

        private String getBizMsg() {
            return bundle.getString(BIZ_MSG_KEY);
        }

        private void setBizMsg(String bizMsg) {
            this.bundle.putString(BIZ_MSG_KEY, bizMsg);
        }

        private byte[] getBizBuffer() {
            return bundle.getByteArray(BIZ_BUFFER_KEY);
        }

        private void setBizBuffer(byte[] bizBuffer) {
            this.bundle.putByteArray(BIZ_BUFFER_KEY, bizBuffer);
        }

        private int getHasError() {
            return bundle.getInt(HAS_ERROR_KEY);
        }

        private void setHasError(int hasError) {
            this.bundle.putInt(HAS_ERROR_KEY, hasError);
        }

        @Override
        public String toString() {
            // Returns an empty string, so no code, message or buffer appears when this is logged.
            return "";
        }

    }

    /**
     * Verify result holding a code, ticket, account info, verify code, error message and business
     * buffer; only setResultCode is public, getValue returns the code and getDefValue the ticket.
     */
    public final static class VerifyResultArgs extends WnsArgs {
        private static final String RESULT_CODE_KEY = "resultCode";
        private static final String TICKET_KEY = "ticket";
        private static final String ACCOUNT_INFO_KEY = "accountInfo";
        private static final String VERIFY_CODE_KEY = "verifyCode";
        private static final String ERROR_MESSAGE_KEY = "errorMessage";
        private static final String BIZ_BUFFER_KEY = "bizBuffer";

        public VerifyResultArgs() {
            super();
        }

        public VerifyResultArgs(Bundle bundle) {
            super(bundle);
        }

        private int getValue() {
            return bundle.getInt(RESULT_CODE_KEY);
        }

        public final void setResultCode(int resultCode) {
            this.bundle.putInt(RESULT_CODE_KEY, resultCode);
        }

        private ByteBundle getDefValue() {
            // The cast relies on a ByteBundle having been stored under the ticket key; null when
            // none was set.
            return (ByteBundle) bundle.getParcelable(TICKET_KEY);
        }

        private void setTicket(ByteBundle ticket) {
            bundle.putParcelable(TICKET_KEY, ticket);
        }

        private LoginRecord getAccountInfo() {
            return (LoginRecord) bundle.getParcelable(ACCOUNT_INFO_KEY);
        }

        private void setAccountInfo(LoginRecord accountInfo) {
            bundle.putParcelable(ACCOUNT_INFO_KEY, accountInfo);
        }

        private byte[] getVerifyCode() {
            return this.bundle.getByteArray(VERIFY_CODE_KEY);
        }

        private void setVerifyCode(byte[] verifyCode) {
            this.bundle.putByteArray(VERIFY_CODE_KEY, verifyCode);
        }

        private String getErrorMessage() {
            return bundle.getString(ERROR_MESSAGE_KEY);
        }

        private void setErrorMessage(String errorMessage) {
            this.bundle.putString(ERROR_MESSAGE_KEY, errorMessage);
        }

        private byte[] getBizBuffer() {
            return bundle.getByteArray(BIZ_BUFFER_KEY);
        }

        private void setBizBuffer(byte[] bizBuffer) {
            this.bundle.putByteArray(BIZ_BUFFER_KEY, bizBuffer);
        }
    }

    /**
     * Result with no payload of its own; it serves both Responses interfaces by mapping their four
     * getters onto ResultBase's stored codes and message.
     */
    public final static class CommonResultArgs extends ResultBase implements Responses.EmptyAckResponse, Responses.EmptyResponse {
        public CommonResultArgs() {
            super();
        }

        public CommonResultArgs(Bundle bundle) {
            super(bundle);
        }

        @Override
        public final int getWnsSubCode() {

            // Raw stored WNS code, 0 when unset.
            return getWnsCode();
        }

        @Override
        public final int getWnsResultCode() {

            // The code after ErrorMessages.toErrorCode, not the raw one.
            return getWnsErrorString();
        }

        @Override
        public final int getBusinessCode() {

            return getBizCode();
        }

        @Override
        public final String getErrorMessage() {
            return getErrMsg();
        }

        @Override
        public final String toString() {
            // Wraps ResultBase's text in the simple name, so a fresh instance prints
            // CommonResultArgs[...] with wnsSubCode=0, bizCode=0 and errMsg=null inside the
            // brackets.
            return getClass().getSimpleName() + "[" + super.toString() + "]";
        }
    }

    /**
     * Result carrying a wid as a long next to ResultBase's codes and message; the wid can be
     * written only by the private setWid, so from outside it reads 0 unless the bundle the object
     * was built from already held it.
     */
    public static final class WidResult extends ResultBase implements Responses.WidResponse {
        private static final String WID_KEY = "wid";

        public WidResult() {
            super();
        }

        public WidResult(Bundle bundle) {
            super(bundle);
        }

        private void setWid(long wid) {
            this.bundle.putLong(WID_KEY, wid);
        }

        private long getWidValue() {
            return this.bundle.getLong(WID_KEY);
        }

        @Override
        public final int getWnsSubCode() {
            return getWnsCode();
        }

        @Override
        public final int getWnsResultCode() {
            return getWnsErrorString();
        }

        @Override
        public final int getBusinessCode() {
            return getBizCode();
        }

        @Override
        public final String getErrorMessage() {
            return getErrMsg();
        }

        /**
         * getWid and getValue both return the same stored long, 0 when the "wid" key is absent.
         */
        @Override
        public final long getWid() {
            return getWidValue();
        }

        /** The wid is the value of a push registration result. */
        @Override
        public final long getValue() {
            return getWidValue();
        }

        @Override
        public final String toString() {
            // Adds the wid after ResultBase's codes and message, inside the simple class name.
            return getClass().getSimpleName() + "[" + super.toString() + ", wid=" + getWidValue() + "]";
        }
    }

}

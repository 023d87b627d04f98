/*
 * Chooses which host a CGI request is sent to and rewrites its URL to match. The selected host
 * type and a user debug flag are kept in one preference store, cgiSp. The debug flag is read when
 * the class loads, and the host type is read on each getHostType call. getCgiUrl sends switchable
 * CGIs through getUrlWithHost. That method takes the URL's host, maps it through
 * DomainConfig.domainSwitchMap and the host type in getPrefix, then splices the result back into
 * the URL with replacePrefixFrom.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.sp.SimpleSp;
import com.tencent.qqmusic.module.common.text.TextUtil;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.domain.DomainConfig;
import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CgiUtil {

    public static final String TAG = "QQMusicCGIConfig";
    /** CGI地址配置SharedPreferences文件名. */
    public static final String SP_FILE_NAME = "SP_CGI_CONFIG";
    /** 用户Debug开关Key. */
    public static final String USER_DEBUG_KEY = "SP_KEY_USER_DEBUG";
    /** 开关Key. */
    public static final String HOST_TYPE_KEY = "SP_KEY_HOST_TYPE";

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    /**
     * 默认域名
     */
    public static final int DOMAIN_TYPE_DEFAULT = 0;

    /**
     * 默认的第一个预发布测试环境
     */
    public static final int DOMAIN_TYPE_FIRST = 1;

    /**
     * 默认的第二个预发布测试环境
     */
    public static final int DOMAIN_TYPE_SECOND = 2;

    /**
     * 默认的第三个预发布测试环境
     */
    public static final int DOMAIN_TYPE_3 = 3;

    /**
     * 默认的第四个预发布测试环境
     */
    public static final int DOMAIN_TYPE_4 = 4;

    /**
     * 默认的第五个预发布测试环境
     */
    public static final int DOMAIN_TYPE_5 = 5;

    @IntDef(
            {
                    DOMAIN_TYPE_DEFAULT,
                    DOMAIN_TYPE_FIRST,
                    DOMAIN_TYPE_SECOND,
                    DOMAIN_TYPE_3,
                    DOMAIN_TYPE_4,
                    DOMAIN_TYPE_5
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {}

    public static final SimpleSp cgiSp = SimpleSp.getInstance(SP_FILE_NAME, 4);

    /** 是否开启用户Debug. */
    public static boolean sUserDebug = false;

    static {
        // Runs after the sUserDebug = false initializer, because static initializers execute in
        // text order, so the persisted flag is the value that remains; setDebug also writes that
        // flag straight back to cgiSp.
        setDebug(cgiSp.getBoolean(USER_DEBUG_KEY, false));
    }

    /**
     * 触发类的静态初始化
     */
    public static void init() {
    }

    /**
     * 是否开启用户Debug
     */
    public static boolean isDebug() {
        return sUserDebug;
    }

    @Nullable
    public static String getDomainUrl(@HostType int hostType, DomainSwitchItem item) {
        String url = null;
        // Host type 1 reads item.test and 2 reads item.debug. Every other value,
        // DOMAIN_TYPE_DEFAULT included, is looked up in item.custom. item must be non-null,
        // because its fields are read directly.
        switch (hostType) {
            case DOMAIN_TYPE_FIRST:
                url = item.test;
                break;
            case DOMAIN_TYPE_SECOND:
                url = item.debug;
                break;
            default:
                url = getDomainMapValue(hostType, item);
                break;
        }
        return url;
    }

    @Nullable
    public static String getDomainMapValue(@HostType int hostType, DomainSwitchItem item) {
        if (item.custom == null) {
            return null;
        }
        // Keys are the decimal text of the host type, so host type 3 looks up "3". The result is
        // null when that key is absent.
        return item.custom.get(String.valueOf(hostType));
    }

    /**
     * 获取Host type
     *
     * @see HostType
     */
    @HostType
    public static int getHostType() {
        // Gives DOMAIN_TYPE_DEFAULT until setHostType has stored a value; nothing is cached here,
        // so a newly stored type is seen on the next call.
        return cgiSp.getInt(HOST_TYPE_KEY, DOMAIN_TYPE_DEFAULT);
    }

    public static String getPrefix(@NonNull String from, @HostType int hostType) {
        String prefix = from;
        // A host with no switch entry keeps its own value; otherwise the host-type URL is used,
        // with from passed to defaultIfEmpty as the fallback.
        DomainSwitchItem item = DomainConfig.domainSwitchMap.get(from);
        if (item != null) {
            String domainUrl = getDomainUrl(hostType, item);
            prefix = TextUtil.defaultIfEmpty(domainUrl, from);
        }

        if (!TextUtils.equals(from, prefix)) {
            CycloneLog.defaultInstance.info(TAG, "[getPrefix] f:" + from + " t:" + prefix);
        }

        // The result feeds replacePrefixFrom, which throws AssertionError unless the prefix ends
        // with '/'.
        return UrlUtil.formatPrefix(prefix);
    }

    /**
     * 是否匹配条件
     */
    public static boolean matchesCondition(@NonNull Cgi cgi) {
        return ConditionUtils.contains(cgi, Cyclone.config.cgiList);
    }

    /**
     * 是：http或者https开头
     *
     * @param url 需要判断的url
     */
    public static boolean isHttpUrl(String url) {
        return (!TextUtils.isEmpty(url) && (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)));
    }

    public static String getCgiUrl(Cgi cgiItem, int hostType) {
        // A non-switchable CGI keeps its configured URL whatever hostType is.
        if (!cgiItem.isHostSwitchable()) {
            return cgiItem.getUrl();
        } else {
            return getUrlWithHost(cgiItem.getUrl(), hostType);
        }
    }

    public static String getUrlWithHost(String from, int hostType) {
        String host = UrlUtil.extractPrefix(from);
        String prefix = CgiUtil.getPrefix(host, hostType);
        return CgiUtil.replacePrefix(from, prefix);
    }

    /**
     * 替换host，从第一个/开始后面为cgi path
     *
     * @param prevUrl 之前的http地址
     * @param newPrefix 域名 ，需要以字符/结束
     * @return 替换host后的url
     */
    public static String replacePrefix(String prevUrl, String newPrefix) {
        return replacePrefixFrom(prevUrl, newPrefix, 0);
    }

    /**
     * 可以从任意位置开始查找path
     */
    public static String replacePrefixFrom(String prevUrl, String newPrefix, int start) {
        // newPrefix is host plus path without a scheme, since the scheme taken from prevUrl is put
        // in front of it.
        if (!newPrefix.endsWith("/")) throw new AssertionError("[newPrefix must and end with '/']");
        String prefix = HTTP_PREFIX;
        if (prevUrl.startsWith("https")) {
            prefix = HTTPS_PREFIX;
        }
        String urlWithoutPrefix = prevUrl.replace(prefix, "");
        int i = urlWithoutPrefix.indexOf('/', start);
        // A slash at index 0, or none at all, counts as no path, and only scheme plus newPrefix is
        // returned.
        if(i > 0) {
            return prefix + newPrefix + urlWithoutPrefix.substring(i + 1);
        }
        CycloneLog.defaultInstance.error(TAG, String.format("[can't found path for cgi: %s][return prefix: %s]", prevUrl, newPrefix));
        return prefix + newPrefix;
    }

    /**
     * 修改用户debug开关
     *
     * @param flag true：打开debug模式，否则为关闭debug模式
     */
    public static void setDebug(boolean flag) {
        sUserDebug = flag;
        // Updates the in-memory flag read by isDebug and persists it for the next class load.
        cgiSp.putBoolean(USER_DEBUG_KEY, flag);
    }

    /**
     * 修改HostType
     */
    public static void setHostType(@HostType int hostType) {
        CycloneLog.defaultInstance.info(TAG, "[setHostType] " + hostType);
        // Only persisted; getHostType reads it back from cgiSp.
        cgiSp.putInt(HOST_TYPE_KEY, hostType);
    }
}

/*
 * Rewrites plain CGI request urls into the host-based urls the WNS route expects, decides which
 * requests take that route, and derives the command string sent with them. toWnsUrl tries the name
 * tables one after another through resolveCgiUrl, which compares the last path segment exactly,
 * and the first table that lists the segment picks the host. When no table lists it, toWnsUrl
 * falls back to turning the first path segment into a subdomain. shouldUseWns and isWnsRoutedUrl
 * screen requests by substring exclusions, and getCmdFromUrl strips the scheme prefix and the
 * query.
 */
package com.tencent.qqmusic.innovation.network.wns;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;

public final class WnsUrlMapper {
    private static final String CMD_URL_FORMAT = "http://%s.music.example%s";
    private static final String LOG_TAG = "WnsCmdManager";
    /**
     * The table order in toWnsUrl settles names listed in more than one table: login is also in
     * THREE_G_CGI_NAMES, but this table is tried first, so a url ending in /login maps to the base
     * host.
     */
    private static final String[] BASE_CGI_NAMES = {"fcg_music_express_mobile2.fcg", "getsession", "login"};
    /**
     * Matched with contains, so each entry can hit anywhere in the url, not only at its start; any
     * hit makes isWnsRoutedUrl return false.
     */
    private static final String[] DIRECT_URL_PREFIXES = {"http://dldir1.example/music/mobile/hum_module_", "http://lyric.music.example/fcgi-bin/fcg_query_pic", "http://musicd.proxy.music.example/", "http://www.weather.com.cn/adat/sk/101010100.html", "stat.y.example/android", "openrpc.music.example", ".json.z"};
    private static final String[] MUSICU_CGI_NAMES = {"musicu.fcg"};
    private static final String[] RSC_CGI_NAMES = {"3g_profile_homepage", "3g_order_diss_creator", "3g_fav_lock", "fcg_yinyuequan.fcg", "fcg_yyq_square.fcg", "fcg_yyq_banner.fcg", "fcg_yyq_intr.fcg", "fcg_add_del_feed_cm_zan.fcg", "fcg_get_feed_cm_zan.fcg", "fcg_get_new_feedinfo.fcg"};
    private static final String[] MUSICHALL_CGI_NAMES = {"3g_album_singer", "3g_get_album", "3g_get_category_info", "3g_get_tuijian_for_tv.fcg", "3g_hot_singer.fcg", "3g_shoufa_song", "fcg_action_ctrl", "shoufa_cache.fcg"};
    /**
     * fcg_frdmusic.fcg is also in THREE_G_CGI_NAMES, which toWnsUrl tries earlier, so that name
     * maps to the 3g host and never to rc.
     */
    private static final String[] RC_CGI_NAMES = {"get_recent_listen.fcg", "set_recent_listen.fcg", "recent_listen_flag.fcg", "fcg_iphone_get_similar_song", "get_user_music_gene", "get_gene_listenlist", "fcg_get_location_song", "fcg_report_location_song", "fcg_oper_hide_option", "forme.fcg", "imusic", "fcg_frdmusic.fcg", "fcg_iphone_forme_cmem.fcg", "fcg_report_radio_song_behavior", "get_data_from_datateam.fcg", "fcg_guess_youlike_android.fcg"};
    private static final String[] TOPLIST_CGI_NAMES = {"fcg_mv_rank", "get_toplist"};
    private static final String[] FOLDER_CGI_NAMES = {"3g_get_diss"};
    private static final String[] MV_CGI_NAMES = {"fcg_getmvlist.fcg"};
    private static final String[] RC2_CGI_NAMES = {"fcg_iphone_music_rec_songlist"};
    private static final String[] UPGRADE_CGI_NAMES = {"fcg_unite_update"};
    private static final String[] RADIO_CGI_NAMES = {"fcg_get_radio_songlist", "get_radiolist"};
    private static final String[] THREE_G_CGI_NAMES = {"fcg_frdmusic.fcg", "login", "publish_miniblog", "3g_order", "feedback", "display_user", "fcg_apptoweibo.fcg", "publish_miniblog", "3g_order", "feedback", "display_user", "fcg_apptoweibo.fcg", "3g_realtime_search_json"};
    private static final String[] LYRIC_CGI_NAMES = {"3g_lyric", "audio_fingerprint_new", "fcg_local_match_new"};
    private static final String[] STAT_CGI_NAMES = {"imusic_tj", "fcg_mobile_imp_stat.fcg", "imusic_tj", "mobile_common_stat.fcg"};
    private static final String[] TIPS_CGI_NAMES = {"query_tips.fcg", "query_tips_idlist.fcg"};
    /**
     * Used only by the fallback in toWnsUrl, as substring matches anywhere in the url, to send a
     * 3gmusic path to the musichall host instead of 3g.
     */
    private static final String[] MUSICHALL_3G_PATHS = {"/3gmusic/fcgi-bin/3g_get_mv_by_tag", "/3gmusic/fcgi-bin/song_query", "/3gmusic/fcgi-bin/get_musichall_homepage", "/3gmusic/fcgi-bin/shoufa_cache.fcg", "/3gmusic/fcgi-bin/3g_get_subscribe", "/3gmusic/fcgi-bin/3g_subscribe", "/3gmusic/fcgi-bin/get_toplist", "/3gmusic/fcgi-bin/get_radiolist", "/3gmusic/fcgi-bin/3g_get_radiolist_conf", "/3gmusic/fcgi-bin/3g_get_category_conf", "/3gmusic/fcgi-bin/3g_get_category_info", "/3gmusic/fcgi-bin/3g_get_diss_tag_conf", "/3gmusic/fcgi-bin/3g_get_comb_diss_by_tag", "/3gmusic/fcgi-bin/3g_get_diss_by_tag", "/3gmusic/fcgi-bin/3g_album_singer", "/3gmusic/fcgi-bin/fcg_mv_theme", "/3gmusic/fcgi-bin/fcg_mv_rank", "/3gmusic/fcgi-bin/3g_musichall_tuijian"};

    // Returns true when the url matches none of the excluded prefixes.
    private static boolean isWnsRoutedUrl(String requrl) {
        if (requrl == null) {
            return false;
        }
        // Catches json.z even without the leading dot that the table entry requires.
        if (requrl.contains("json.z")) {
            return false;
        }
        String[] strarr = DIRECT_URL_PREFIXES;
        for (String str : strarr) {
            if (requrl.contains(str)) {
                return false;
            }
        }
        return true;
    }

    public static String toWnsUrl(String requrl) {
        if (TextUtils.isEmpty(requrl)) {
            MLog.e(LOG_TAG, "TextUtils.isEmpty(url)");
            return null;
        }
        String ret = resolveCgiUrl(MUSICU_CGI_NAMES, "http://u.y.example/cgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(RSC_CGI_NAMES, "http://rsc.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(MUSICHALL_CGI_NAMES, "http://musichall.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(BASE_CGI_NAMES, "http://base.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(MV_CGI_NAMES, "http://mv.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(FOLDER_CGI_NAMES, "http://folder.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(TOPLIST_CGI_NAMES, "http://toplist.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(UPGRADE_CGI_NAMES, "http://upgrade.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(RADIO_CGI_NAMES, "http://musichall.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(THREE_G_CGI_NAMES, "http://3g.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(STAT_CGI_NAMES, "http://stat.3g.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(TIPS_CGI_NAMES, "http://tips.3g.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(LYRIC_CGI_NAMES, "http://lyric.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(RC_CGI_NAMES, "http://rc.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        ret = resolveCgiUrl(RC2_CGI_NAMES, "http://rc2.music.example/fcgi-bin/", requrl);
        if (ret != null) {
            return ret;
        }
        int fp = requrl.indexOf("/", 7);
        if (fp < 0) {
            return null;
        }
        int pp = fp + 1;
        int sp = requrl.indexOf("/", pp);
        if (sp < 0) {
            return null;
        }
        if (pp <= sp && sp <= requrl.length() - 1) {
            String subdomain = requrl.substring(pp, sp);
            if (subdomain.equals("3gmusic")) {
                for (String musicHallPath : MUSICHALL_3G_PATHS) {
                    if (requrl.contains(musicHallPath)) {
                        subdomain = "musichall";
                    }
                }
                if (subdomain.equals("3gmusic")) {
                    subdomain = "3g";
                }
            }
            return String.format("http://%s.music.example%s", subdomain, requrl.substring(sp));
        }
        return null;
    }

    /**
     * Takes the text after the last slash before the first '?', up to that '?', and compares it exactly and
     * case-sensitively with each name. Returns the base plus the matched name, or null when the
     * segment is empty or unlisted.
     */
    private static String resolveCgiUrl(String[] cgis, String baseUrl, String requrl) {
        int lp = requrl.indexOf("?") < 0 ? requrl.lastIndexOf("/") : requrl.lastIndexOf("/", requrl.indexOf("?"));
        // Reached only by a url with no slash at all, or none before its first '?'.
        if (lp < 0) {
            MLog.e(LOG_TAG, "lastSlash < 0");
            return null;
        }
        int qp = requrl.indexOf("?");
        String queryCGI = qp < 0 ? requrl.substring(lp + 1) : requrl.substring(lp + 1, qp);
        if (TextUtils.isEmpty(queryCGI)) {
            MLog.e(LOG_TAG, "TextUtils.isEmpty(lastPart)");
            return null;
        }
        for (int i = 0; i < cgis.length; i++) {
            if (queryCGI.equals(cgis[i])) {
                return baseUrl + cgis[i];
            }
        }
        return null;
    }

    public static boolean shouldUseWns(CgiRequest r) {
        if (r == null) {
            return false;
        }
        // An explicit WNS url always opts in; otherwise the plain url decides, and a null url opts
        // out.
        if (TextUtils.isEmpty(r.getWnsUrl())) {
            return isWnsRoutedUrl(r.getUrl());
        }
        return true;
    }

    public static String getCmdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MLog.i(LOG_TAG, "generateCmdFormUrl:" + url);
        int i = url.indexOf('?');
        if (i > 7) {
            return url.substring(7, i);
        }
        return url.substring(7);
    }
}

/*
 * Holds the app's CGI endpoints as shared Cgi constants and tracks which host type is selected.
 * The host type lives in a private SharedPreferences file, so init must run before hostType or
 * isUploadCgi is used. init also gathers the addresses of the two log upload endpoints. The
 * private host type setter stores the value and pushes it to a subject.
 */
package com.tencent.qqmusicwatch.network.errorcodes

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmField

object QQMusicCgi {

    /**
     * Some entries take two address strings and others one; init reads wnsUrl and proxyUrl from
     * the two log entries to build the upload set.
     */
    @JvmField
    val CGI_MODULE_REQUEST = Cgi("http://gateway.example/cgi-bin/musicu.fcg",
            "gateway.example/cgi-bin/musicu.fcg")

    @JvmField
    val CGI_LOG_POST_URL = Cgi("cgi.example/3gmusic/fcgi-bin/3g_log_rpt")

    @JvmField
    val CGI_LOG_OUTPUT_URL = Cgi("cgi.example/3gmusic/fcgi-bin/fcg_loginfo_rpt.fcg")

    /**
     * Declared var, unlike most entries, so this and the other var endpoints can be reassigned
     * from elsewhere.
     */
    @JvmField
    var CGI_STATISTIC_URL = Cgi("http://metrics.example/fcgi-bin/imusic_tj",
            "metrics.example/fcgi-bin/imusic_tj")

    @JvmField
    var CGI_GET_SESSION_URL = Cgi("http://core.example/fcgi-bin/getsession",
            "cgi.example/base/fcgi-bin/getsession")

    @JvmField
    var CGI_UPLOAD_AVATAR_PIC = Cgi("cgi.example/splcloud/fcgi-bin/fcg_upload_avatar.fcg")

    @JvmField
    var CGI_ENTER_SONG_LIST_URL = Cgi("http://playlists.example/fcgi-bin/3g_get_diss",
            "cgi.example/folder/fcgi-bin/3g_get_diss")

    @JvmField
    val CGI_GET_LRC_URL = Cgi("http://texts.example/fcgi-bin/3g_lyric",
            "cgi.example/lyric/fcgi-bin/3g_lyric")

    @JvmField
    val CGI_GET_MV_URL = Cgi("http://core.example/fcgi-bin/fcg_music_get_mv_url.fcg",
            "fast.example/base/fcgi-bin/fcg_music_get_mv_url.fcg")

    @JvmField
    val CGI_MATCH_URL = Cgi("http://texts.example/fcgi-bin/fcg_local_match_new",
            "cgi.example/lyric/fcgi-bin/fcg_local_match_new")

    @JvmField
    val CGI_FINGER_PRINT_URL = Cgi("http://texts.example/fcgi-bin/audio_fingerprint_new",
            "cgi.example/lyric/fcgi-bin/audio_fingerprint_new")
    @JvmField
    val CGI_URL_CONVERT = Cgi("http://convert.example/fcgi-bin/fcg_url_convert.fcg",
            "cgi.example/rsc/fcgi-bin/fcg_url_convert.fcg")

    @JvmField
    val CGI_NOTIFY_SONG_DOWNLOAD_URL = Cgi("http://core.example/fcgi-bin/fcg_music_downloadinfo_rpt.fcg",
            "cgi.example/base/fcgi-bin/fcg_music_downloadinfo_rpt.fcg")

    @JvmField
    val CGI_PUSH_TIP_DETAIL_URL = Cgi("http://notices.example/fcgi-bin/query_tips_idlist.fcg",
            "cgi.example/tips/fcgi-bin/query_tips_idlist.fcg")

    @JvmField
    val CGI_PUSH_URL = Cgi("http://notices.example/fcgi-bin/query_tips.fcg",
            "cgi.example/tips/fcgi-bin/query_tips.fcg")

    @JvmField
    val CGI_DAILY_RECOMMEND_PUSH_SWITCH = Cgi("http://notices.example/fcgi-bin/fcg_push_switch.fcg",
            "cgi.example/tips/fcgi-bin/fcg_push_switch.fcg")

    /**
     * 注册服务器Cgi地址
     */
    @JvmField
    val CGI_THIRD_PUSH_REGISTE_URL = Cgi("http://notices.example/fcgi-bin/fcg_device_register.fcg",
            "cgi.example/tips/fcgi-bin/fcg_device_register.fcg")

    @JvmField
    val CGI_UNIFORM_PLAYLIST_WRITE = Cgi("http://playlists.example/fcgi-bin/fcg_uniform_playlst_write.fcg",
            "cgi.example/folder/fcgi-bin/fcg_uniform_playlst_write.fcg")

    @JvmField
    val CGI_RANK_URL = Cgi("http://charts.example/fcgi-bin/fcg_mv_rank",
            "cgi.example/musichall/fcgi-bin/fcg_mv_rank")


    @JvmField
    val CGI_RADIO_SONG_LIST_URL = Cgi("http://charts.example/fcgi-bin/fcg_get_radio_songlist",
            "cgi.example/musichall/fcgi-bin/fcg_get_radio_songlist")

    @JvmField
    val CGI_FAVOR_URL = Cgi("http://mobile.example/fcgi-bin/getfav",
            "cgi.example/3gmusic/fcgi-bin/getfav")

    @JvmField
    val CGI_GET_IMUSIC = Cgi("http://recommend.example/fcgi-bin/imusic",
            "cgi.example/rcmusic/fcgi-bin/imusic")

    // Both addresses of the log upload cgis
    private lateinit var sUploadCgi: Set<String>
    private lateinit var sp: SharedPreferences
    private var debugHost: String = ""
    private var testHost: String = ""

    /**
     * Read from preferences on every access, defaulting to 0 when nothing is saved; reading it
     * before init throws because sp is still unset.
     */
    var hostType: Int
        get() = sp.getInt("HOST_TYPE_KEY", 0)
        /**
         * Persists with apply, which writes asynchronously, then emits on the subject so observers
         * learn of the change at once.
         */
        private set(value) {
            sp.edit().putInt("HOST_TYPE_KEY", value).apply()
            _hostEvent.onNext(value)
        }

    fun init(context: Context) {
        sp = context.getSharedPreferences("QQMusicCgi", Context.MODE_PRIVATE)
        // A set drops any repeated address, so it holds at most four strings; calling init again
        // rebuilds it and reopens the same preferences file.
        sUploadCgi = setOf(CGI_LOG_POST_URL.wnsUrl, CGI_LOG_POST_URL.proxyUrl, CGI_LOG_OUTPUT_URL.wnsUrl, CGI_LOG_OUTPUT_URL.proxyUrl)
    }

    fun isUploadCgi(url: String): Boolean {
        // An empty url returns false without reading sUploadCgi; any other url needs init to have
        // run first. Matching is exact, so a url with extra query text does not count.
        return !TextUtils.isEmpty(url) && sUploadCgi.contains(url)
    }

    /**
     * A PublishSubject replays nothing, so subscribers see only host types set after they
     * subscribe.
     */
    private val _hostEvent = PublishSubject.create<Int>()
    private val hostEvent: Observable<Int> = _hostEvent
}

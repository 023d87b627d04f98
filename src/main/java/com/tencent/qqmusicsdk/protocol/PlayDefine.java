/*
 * Groups the integer codes shared across the player into nested interfaces: error results, buffer
 * states, quality levels, player states, play modes, lyric states and on/off switches. Codes in
 * different groups reuse the same numbers, so a value only has meaning within its own group.
 * PlayStateHelper tests PlayState values, and MusicPlayerUtil tests PlayMode and PlayError values.
 */
package com.tencent.qqmusicsdk.protocol;

public class PlayDefine {

    public static final int PLAY_NOT_FROM_NEXT = 0;
    public static final int PLAY_FROM_NEXT = 1;

    /**
     * 601 is also the value of PlayState.MEDIAPLAYER_STATE_STOPPING, so never compare these two
     * across groups.
     */
    public static final int PLAY_FOCUS_REQUEST_SUC = 601;

    /**
     * Here OPEN is 1, but in OpenTranslation and AutoOpenPlayer OPEN is 0 and CLOSE is 1. Always
     * take the value from the matching interface instead of assuming that 1 means on.
     */
    public interface PlayInBackground {
        int CLOSE = 0;
        int OPEN = 1;
    }

    public interface OpenTranslation {
        int CLOSE = 1;
        int OPEN = 0;
    }

    public interface AutoOpenPlayer {
        int CLOSE = 1;
        int OPEN = 0;
    }

    /**
     * These are result codes from player calls. MusicPlayerUtil.initPlayList retries insertSongAt
     * only when it returns PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL (63).
     */
    public interface PlayError {
        int PLAY_ERR_NONE = 0;
        int PLAY_ERR_SYSEXP = 1; //系统异常
        int PLAY_ERR_FULLSTORAGE = 2; //sdcard满
        int PLAY_ERR_NOFILE = 3; //歌曲文件不存在
        int PLAY_ERR_UNSUPPORT = 4; //不支持的播放格式
        int PLAY_ERR_NONETWORK = 5; //播放的是网络歌曲,系统提示"没有网络"
        int PLAY_ERR_NOSONGINFO = 6; //播放歌曲信息不存在
        int PLAY_ERR_NULLLIST = 7; //歌曲列表为空
        int PLAY_ERR_NONE_AND_LOAD_LIST = 8; //loading - 拉取播放列表
        int PLAY_ERR_NONE_AND_NOPLAY = 9; //loading - 没有播放
        int PLAY_ERR_CANNT_PLAY_OTHER = 10;
        int PLAY_ERR_PLAYPOS_ERR = 11;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY = 12; //不能播放
        /**
         * The three pay-related refusals use 121 to 123, outside the running sequence. A range
         * test such as code <= 68 would miss them.
         */
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_VIP_SONG = 123;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_PAY_TRACK = 122;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_PAY_ALBUM = 121;
        int PLAY_ERR_ALL_CANNOT_PLAY = 13;
        int PLAY_ERR_SHOW_UNICOM_TOAST = 14; //显示了联通流量提示
        int PLAY_ERR_CHECK_2G_TOAST = 15;
        int PLAY_ERR_CHECK_2G_DIALOG = 16;
        int PLAY_ERR_CHECK_2G_NOT_TOAST = 17;
        int PLAY_ERR_CHECK_2G_NOT_DIALOG = 18;
        int PLAY_ERR_THE_SAME_SONG = 19; //play the same song
        int PLAY_ERR_THE_QPLAY_PLAY = 20; //qplay控制播放
        int PLAY_ERR_CANNOT_RESUME_OR_PAUSE = 21; //播放/停止按钮失效
        int PLAY_ERR_CANNOT_STOP = 22; //停止失败(failed to stop)
        int PLAY_ERR_CHECK_2G_REDOWNLOAD_DIALOG = 23; //重新下载时提醒用户是否支持2G数据流量下载
        int PLAY_ERR_CHECK_2G_REDOWNLOAD_NOT_DIALOG = 24; //重新下载时选择当前网络不能下载
        int PLAY_ERR_CHECK_LIST_IS_NULL = 25;
        int PLAY_ERR_IDLE = 26; //播放状态为idle
        int PLAY_ERR_ALREADY_LOADING_LIST = 27; //当前正在拉取播放列表
        int PLAY_ERR_LIST_TOO_LONG_OTHER = 28; //播放列表歌曲太多
        int PLAY_ERR_RADIO_NO_NEXT = 29; //电台无下一首歌的提示
        int PLAY_ERR_NO_SDCARD = 30; //sdcard已拔出
        int PLAY_ERR_DELETE_RADIO = 31; //电台已删除
        int PLAY_ERR_FILE_SYSEXP = 32; //文件操作异常
        int PLAY_ERR_SETDATA_EXP = 33; //MediaPlayer.SetDataSource异常
        int PLAY_ERR_CHECK_2G_SQ_DIALOG = 34; //checking 2g sq mode
        int PLAY_ERR_PUBLIC_RADIO_NO_NEXT = 35; //广播电台无下一首
        int PLAY_ERR_RADIO_LOADING = 36; //loading
        int PLAY_ERR_DELETE_FILE = 37; //文件不存在(同PLAY_ERR_NOFILE)
        int PLAY_ERR_STRICT_VKEY = 38; //严格准入
        int PLAY_ERR_DATA_SOURCE = 39; //setDataSource异常
        int PLAY_ERR_NO_SOURCE = 40; //no source avaiable
        int PLAY_ERR_UNKNOWN_SOURCE = 41; //unknown source
        int PLAY_ERR_CANT_GET_WEIYUN_STREAM_SOURCE = 42; //can't get weiyun streamed source
        int FAILED_TO_CREATE_STREAMING_REQUEST = 43; //创建流式播放请求失败
        int FAILED_OVERSEA = 44; //海外不能播放
        int PLAY_ERR_EXTERNAL_FILE = 45; //外部文件
        int PLAY_ERR_DOWNLOAD_FILE = 46; //下载文件
        int PLAY_ERR_CACHE_FILE = 47; //缓存文件
        int PLAY_ERR_AD_FILE_DELETE = 48; //广告文件被删除
        int PLAY_ERR_PERMISSION_DENY = 49;
        int PLAY_FAIL_NOT_TRY = 50;
        int PLAY_FAIL_LONG_RADIO_PAY_BLOCK = 51;

        int PLAY_ERR_ARGS_NULL = 51;
        int PLAY_ERR_DISLIKE_SONG = 52;
        int PLAY_ERR_INTERCEPT_FOLLOW_GUEST_ROOM = 53;
        int PLAY_ERR_NEED_TO_PLAY_AD = 54;
        int PLAY_ERR_PLAY_LIST_NEED_COPY = 55;
        int PLAY_ERR_360_RA_LIBRARY_NOT_EXIST = 56;
        int PLAY_ERR_LONG_AUDIO_NOT_PREPARE_NEXT = 57;
        int PLAY_ERR_SAME_SONG_WITH_CUR = 58;
        int PLAY_ERR_NOT_REPREPARE_NEXT_WITH_SHORT_TIME = 59;
        int PLAY_ERR_SERVICE_NOT_OPENED = 60;
        int PLAY_ERR_URL_IS_NULL_NO_NETWORK = 61;
        int PLAY_ERR_URL_IS_NULL = 62;
        int PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL = 63;// 安全检查未通过
        int PLAY_ERR_FREE_TOKEN_EXPIRED = 64;// 未登录用户无 token，无法进行播放
        int PLAY_ERR_REQUEST_FOCUS_FAILED = 65;
        int PLAY_ERR_BUSINESS_BLOCKED = 66;// 后台业务拦截播放
        int PLAY_ERR_RADIO_NO_PREV = 67;
        int PLAY_ERR_CREATE_FILE = 68;
        /**
         * This value lies far beyond every error number above, so it cannot collide with any of
         * them.
         */
        int PLAY_EXTRA_FIRST_PIECE = 300001;


    }

    /**
     * Buffering progress goes through these values in order, from idle to started to finished or
     * failed.
     */
    public interface BufferState {
        int BUFFER_STATE_IDLE = 0;
        int BUFFER_STATE_START = 1;
        int BUFFER_STATE_FINISH = 2;
        int BUFFER_STATE_FAILED = 3;
    }

    /**
     * 歌曲品质
     */
    public interface MusicQuality {
        /**
         * -1 means no specific quality was chosen. The numbers 12, 13, 15 and 17 are not assigned
         * in this list.
         */
        int SONG_BIT_TYPE_DEFAULT = -1;

        int SONG_BIT_TYPE_3G_LOW = 0; // 3G 流畅
        int SONG_BIT_TYPE_3G_NORMAL = 1; // 3G 普通
        int SONG_BIT_TYPE_3G_CHEAP = 2;// 3G 省流量
        int SONG_BIT_TYPE_3G_HIGH = 3;// 3G 高
        int SONG_BIT_TYPE_WIFI_STANDARD = 4;// 标准
        int SONG_BIT_TYPE_WIFI_HIGH = 5; // 高
        int SONG_BIT_TYPE_WIFI_SQ = 6; // sq
        int SONG_BIT_TYPE_128_MP3 = 7; // mp3 128K
        int SONG_BIT_TYPE_96_ACC = 8; // acc 96K
        int SONG_BIT_TYPE_48_ACC = 9; // acc 48K
        int SONG_BIT_TYPE_3G_SQ = 10; // 3G sq
        int SONG_BIT_TYPE_HIGH_RES = 11; // hires
        int SONG_BIT_TYPE_WIFI_EXCELLENT = 14; // 臻品
        int SONG_BIT_TYPE_360RA = 16; // 360RA
        int SONG_BIT_TYPE_DOLBY = 18; // 杜比全景声
        int SONG_BIT_TYPE_WIFI_GALAXY = 19; // galaxy
    }

    /**
     * The values do not follow the lifecycle in order. IDLE through ERROR use 0 to 9, while SEEK,
     * BUFFERING, PAUSING, STOPPING, BUFFER_FAILED and the list-loading states use 61 and above.
     * Compare states by equality, as PlayStateHelper does.
     */
    public interface PlayState {
        int MEDIAPLAYER_STATE_IDLE = 0;
        int MEDIAPLAYER_STATE_BUFFERING = 101;
        int MEDIAPLAYER_STATE_BUFFER_FAILED = 701;
        int MEDIAPLAYER_STATE_INITIALIZED = 1;
        int MEDIAPLAYER_STATE_PREPARED = 2; //此时player已进入prepared状态,但是并没有开始播放
        int MEDIAPLAYER_STATE_PREPARING = 3;
        int MEDIAPLAYER_STATE_STARTED = 4;
        int MEDIAPLAYER_STATE_PAUSED = 5;
        int MEDIAPLAYER_STATE_STOPPED = 6;
        int MEDIAPLAYER_STATE_PLAYBACKCOMPLETED = 7;
        int MEDIAPLAYER_STATE_END = 8; // 列表结束，没有下一首歌了
        int MEDIAPLAYER_STATE_ERROR = 9;
        /**
         * PlayStateHelper counts PAUSING as paused for the UI and as playing for the engine. It
         * treats STOPPING as stopped, as a do-nothing state and as an error-or-stop state.
         */
        int MEDIAPLAYER_STATE_PAUSING = 501; //提供给外部使用，实际状态还是为PAUSED
        int MEDIAPLAYER_STATE_STOPPING = 601; //提供给外部使用，实际状态还是为STOPPED
        int MEDIAPLAYER_STATE_SEEK = 61;
        int MEDIAPLAYER_STATE_LOADING_LIST = 1001;//正在加载歌单
        int MEDIAPLAYER_STATE_LOADING_ERROR = 1002;//加载状态的错误态
        int MEDIAPLAYER_STATE_LIST_NORMAL = 1003;//拉取歌单时的正常状态
    }

    /**
     * The mode numbers skip 102.
     */
    public interface PlayMode {
        int PLAY_MODE_NONE = 0;

        int PLAY_MODE_ONESHOT = 100;      //单曲播放
        int PLAY_MODE_ONESHOT_REPEAT = 101;      //单曲循环
        int PLAY_MODE_LIST_REPEAT = 103;      //列表循环
        /**
         * initPlayList passes an initial shuffle order to the service only under this mode, not
         * under 105.
         */
        int PLAY_MODE_LIST_SHUFFLE = 104;      //列表随机播放
        int PLAY_MODE_LIST_SHUFFLE_REPEAT = 105;      //随机循环播放
        /**
         * This value is negative, unlike every mode above it.
         */
        int PLAY_MODE_LIST_SHUFFLE_REPEAT_TRIGGER = -10105; // 随机循环播放的触发标记
    }

    public interface LyricState {
        int DEFAULT_LYRIC = 1;
        int SEARCHING_LYRIC = 2;
        int HAVE_LYRIC = 3;
        int NO_LYRIC = 4;
    }
}

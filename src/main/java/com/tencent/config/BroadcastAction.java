/*
 * Holds the text names that parts of the app share as broadcast actions and as Intent or Bundle
 * extra keys, plus nine integer share codes, so that senders and receivers agree on one spelling.
 * No state changes and no logic runs here: every field is static and final, and each getter just
 * returns a string literal. Most action values are the shared package prefix, an upper-case tag
 * and a fixed suffix with no separator, but a good number break that pattern. Always use a
 * constant or getter rather than rebuilding its text. Seven fields are assigned in the static
 * block instead of where they are declared.
 */
package com.tencent.config;

/**
 * Final, and every member is static, so the class is only a namespace. Matching of actions and
 * extras depends on string equality, not object identity, so compare with equals.
 */
public final class BroadcastAction {
    /**
     * The value is the prefix, then the tag, then the suffix, with nothing between tag and suffix.
     * An intent filter matches the whole action string exactly, so a receiver registered for the
     * tag alone, or for prefix plus tag, never sees this broadcast.
     */
    public static final String ACTION_2G3G_STATE_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_2G3G_STATE_CHANGEDQPlayEdge";
    public static final String ACTION_APPLICATION_EXIT = "com.tencent.qqmusic.qplayer.ACTION_APPLICATION_EXITQPlayEdge";
    public static final String ACTION_AUTHENTICATION_WEB = "com.tencent.qqmusic.qplayer.ACTION_AUTHENTICATION_WEBQPlayEdge";
    public static final String ACTION_AUTO_EXIT = "com.tencent.qqmusic.qplayer.ACTION_AUTO_EXITQPlayEdge";
    public static final String ACTION_BATCH_LOCAL_DELETE_SUCCESS = "com.tencent.qqmusic.qplayer.ACTION_BATCH_LOCAL_DELETE_SUCCESSQPlayEdge";
    /**
     * The tag inside the value ends in FINISH while the constant's name ends in FINISHED. Text
     * rebuilt from the name would not match, so senders and receivers must both use this field.
     */
    public static final String ACTION_BATCH_LYRIC_MATCH_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_BATCH_LYRIC_MATCH_FINISHQPlayEdge";
    public static final String ACTION_BIT_RATE_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_BIT_RATE_CHANGEDQPlayEdge";
    public static final String ACTION_BLUETOOTH_LYRIC_TURN_OFF = "com.tencent.qqmusic.qplayer.ACTION_BLUETOOTH_LYRIC_TURN_OFFQPlayEdge";
    public static final String ACTION_BLUETOOTH_LYRIC_TURN_ON = "com.tencent.qqmusic.qplayer.ACTION_BLUETOOTH_LYRIC_TURN_ONQPlayEdge";
    public static final String ACTION_CHECK_QUALITY_FINISH = "com.tencent.qqmusic.qplayer.ACTION_CHECK_QUALITY_FINISHQPlayEdge";
    public static final String ACTION_CLEAR_PLAYLIST = "com.tencent.qqmusic.qplayer.ACTION_CLEAR_PLAYLISTQPlayEdge";
    /**
     * Value and name are spelled the same, so the text can be searched for by the constant name
     * when tracing who sends or receives it.
     */
    public static final String ACTION_CLODY_DATA_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_CLODY_DATA_CHANGEDQPlayEdge";
    public static final String ACTION_CLOSE_FORD_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_CLOSE_FORD_LOCK_SCREENQPlayEdge";
    public static final String ACTION_CLOSE_MIUI_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_CLOSE_MIUI_LOCK_SCREENQPlayEdge";
    public static final String ACTION_CLOSE_QPLAY_AUTO_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_CLOSE_QPLAY_AUTO_LOCK_SCREENQPlayEdge";
    public static final String ACTION_CONTINUE_FOR_CHECK_2G_ALLOW_SHOW_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_CONTINUE_FOR_CHECK_2G_ALLOW_SHOW_DIALOGQPlayEdge";
    public static final String ACTION_CONTINUE_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_CONTINUE_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOGQPlayEdge";
    public static final String ACTION_DAU_MARK = "com.tencent.qqmusic.qplayer.ACTION_DAU_MARKQPlayEdge";
    public static final String ACTION_DAU_REPORT = "com.tencent.qqmusic.qplayer.ACTION_DAU_REPORTQPlayEdge";
    public static final String ACTION_DELETE_SONG_CACHE = "com.tencent.qqmusic.qplayer.ACTION_DELETE_SONG_CACHEQPlayEdge";
    public static final String ACTION_DOWNLOAD_ADD_SONGS_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_ADD_SONGS_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_ALERT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_ALERTQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APKQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK_FAIL = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APK_FAILQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APK_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK_NAME = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APK_NAMEQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APK_PERCENTQPlayEdge";
    public static final String ACTION_DOWNLOAD_APK_STOP = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_APK_STOPQPlayEdge";
    public static final String ACTION_DOWNLOAD_CANCEL = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_CANCELQPlayEdge";
    public static final String ACTION_DOWNLOAD_DOWNLOADING = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_DOWNLOADINGQPlayEdge";
    public static final String ACTION_DOWNLOAD_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_FROM_AUTO_ADDFOLDER_SELECT_2G_ALLOW = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_FROM_AUTO_ADDFOLDER_SELECT_2G_ALLOWQPlayEdge";
    public static final String ACTION_DOWNLOAD_FROM_PC_SELECT_2G_ALLOW = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_FROM_PC_SELECT_2G_ALLOWQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_CANCEL = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_CANCELQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_DOWNLOADING = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_DOWNLOADINGQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_PAUSED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_PAUSEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_RESUME = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_RESUMEQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_STOP = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_STOPQPlayEdge";
    public static final String ACTION_DOWNLOAD_MV_UPDATING_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_MV_UPDATING_PERCENTQPlayEdge";
    public static final String ACTION_DOWNLOAD_NUMBER = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_NUMBERQPlayEdge";
    public static final String ACTION_DOWNLOAD_OK_OR_NOT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_OK_OR_NOTQPlayEdge";
    /**
     * Unlike its neighbours, this value stops after the tag with no suffix. Appending the usual
     * suffix to it gives a different action that no one sending this constant will emit.
     */
    public static final String ACTION_DOWNLOAD_SONG = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_SONG";
    public static final String ACTION_DOWNLOAD_SONG_PAUSED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_SONG_PAUSEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_SONG_PAY_BLOCK = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_SONG_PAY_BLOCKQPlayEdge";
    public static final String ACTION_DOWNLOAD_SONG_RESUME = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_SONG_RESUMEQPlayEdge";
    public static final String ACTION_DOWNLOAD_STOP = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_STOPQPlayEdge";
    public static final String ACTION_DOWNLOAD_TASK_LAST_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_TASK_LAST_PERCENTQPlayEdge";
    public static final String ACTION_DOWNLOAD_TASK_NAME = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_TASK_NAMEQPlayEdge";
    public static final String ACTION_DOWNLOAD_TASK_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_TASK_PERCENTQPlayEdge";
    public static final String ACTION_DOWNLOAD_THIRD_APK = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_THIRD_APKQPlayEdge";
    /**
     * Holds exactly the same string as ACTION_DOWNLOAD_THIRD_APK_FINISHED a few lines below. A
     * receiver cannot tell which of the two names a sender used, so any change to one must be
     * mirrored in the other, or they split into two actions.
     */
    public static final String ACTION_DOWNLOAD_THIRD_APK_DONE = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_THIRD_APK_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_THIRD_APK_FAIL = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_THIRD_APK_FAILQPlayEdge";
    public static final String ACTION_DOWNLOAD_THIRD_APK_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_THIRD_APK_FINISHEDQPlayEdge";
    public static final String ACTION_DOWNLOAD_THIRD_APK_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_THIRD_APK_PERCENTQPlayEdge";
    public static final String ACTION_DOWNLOAD_UPDATING_PERCENT = "com.tencent.qqmusic.qplayer.ACTION_DOWNLOAD_UPDATING_PERCENTQPlayEdge";
    /**
     * This value has no package prefix and starts directly with the tag.
     * ACTION_TRAFFIC_STATISTICS_TIP and ACTION_UNICOM_DATA_USAGE_REFRESH are built the same way.
     * Code that filters or logs actions by the prefix will skip all three.
     */
    public static final String ACTION_ENTER_FORDGROUND = "ACTION_ENTER_FORDGROUNDQPlayEdge";
    public static final String ACTION_FILE_NOTEXIST_ERR_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_FILE_NOTEXIST_ERR_CHANGEDQPlayEdge";
    public static final String ACTION_FORBIDDEN_IP_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_FORBIDDEN_IP_CHANGEDQPlayEdge";
    /**
     * A dot separates the tag from the suffix here, as in the search-begin, search-finish and
     * MV-load values. A dotted string and an undotted one with the same tag are different actions.
     */
    public static final String ACTION_HANDLE_VOICE = "com.tencent.qqmusic.qplayer.ACTION_HANDLE_VOICE.QPlayEdge";
    /**
     * In the value, LISTEN, AND and DOWNLOAD run together with no underscores, unlike the
     * constant's name. The exact text therefore cannot be derived from the name.
     */
    public static final String ACTION_LISTEN_AND_DOWNLOAD_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_LISTENANDDOWNLOAD_FINISHEDQPlayEdge";
    public static final String ACTION_LOCAL_DELETE_SUCCESS = "com.tencent.qqmusic.qplayer.ACTION_LOCAL_DELETE_SUCCESSQPlayEdge";
    /**
     * This and the next constant use a lower-case action segment after the prefix and carry no
     * suffix. They are the only two values shaped this way.
     */
    public static final String ACTION_MEDIA_BUTTON_INNER_MUSIC_MEDIA = "com.tencent.qqmusic.qplayer.action.MEDIA_BUTTON_INNER_MUSICMEDIA";
    public static final String ACTION_MEDIA_BUTTON_INNER_ONKEY = "com.tencent.qqmusic.qplayer.action.MEDIA_BUTTON_INNER_ONKEY";
    /**
     * Declared with no initializer. This is one of seven blank finals given their value once in
     * the static block. As a result they are not compile-time constants: javac does not copy their
     * text into other classes, callers read the field when their code runs, and the fields cannot
     * serve as case labels in a switch on a string.
     */
    public static final String ACTION_NO_MUSICLIST_START_PLAY;
    public static final String ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGED;
    public static final String ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGED;
    /**
     * Initialized inline like most fields, so unlike the blank finals around it, it is a
     * compile-time constant that other classes inline at build time. Changing its text needs those
     * classes rebuilt too.
     */
    public static final String ACTION_OFFLINE_OVER_FINISHED = "com.tencent.qqmusic.qplayer.ACTION_OFFLINE_OVER_FINISHEDQPlayEdge";
    public static final String ACTION_OPEN_MIUI_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_OPEN_MIUI_LOCK_SCREENQPlayEdge";
    public static final String ACTION_PATCH_RESTART_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_PATCH_RESTART_DIALOGQPlayEdge";
    public static final String ACTION_PAY_SONG_FLAG_CHANGE = "com.tencent.qqmusic.qplayer.ACTION_PAY_SONG_FLAG_CHANGEQPlayEdge";
    public static final String ACTION_PLAYER_STATE_ALBUM_STATE_ANIM = "com.tencent.qqmusic.qplayer.ACTION_PLAYER_STATE_ALBUM_STATE_ANIMQPlayEdge";
    public static final String ACTION_PLAYER_STATE_ALBUM_STOP_ANIM = "com.tencent.qqmusic.qplayer.ACTION_PLAYER_STATE_ALBUM_STOP_ANIMQPlayEdge";
    public static final String ACTION_PLAYLIST_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_PLAYLIST_CHANGEDQPlayEdge";
    public static final String ACTION_PLAYLIST_CHANGED_FOR_3RD_INTERFACE = "com.tencent.qqmusic.qplayer.ACTION_PLAYLIST_CHANGED_FOR_3RD_INTERFACEQPlayEdge";
    public static final String ACTION_PLAYMODE_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_PLAYMODE_CHANGEDQPlayEdge";
    public static final String ACTION_PLAYSONG_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_PLAYSONG_CHANGEDQPlayEdge";
    /**
     * The tag in this value is spelled differently from the constant's name, and so is the one for
     * ACTION_PLAY_ERROR_TOAST_TYPE on the next line. Code that assembles the action from the
     * readable name would never match the broadcast.
     */
    public static final String ACTION_PLAY_ERROR_TOAST = "com.tencent.qqmusic.qplayer.ACTION_PLAY_ERROE_TOASTQPlayEdge";
    public static final String ACTION_PLAY_ERROR_TOAST_TYPE = "com.tencent.qqmusic.qplayer.ACTION_PLAY_ERROE_TOAST_TYPEQPlayEdge";
    public static final String ACTION_PLAY_FOR_CHECK_2G_ALLOW_SHOW_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_PLAY_FOR_CHECK_2G_ALLOW_SHOW_DIALOGQPlayEdge";
    public static final String ACTION_PLAY_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_PLAY_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOGQPlayEdge";
    public static final String ACTION_PLAY_FOR_CHECK_2G_SQ_ALLOW_SHOW_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_PLAY_FOR_CHECK_2G_SQ_ALLOW_SHOW_DIALOGQPlayEdge";
    /**
     * Another value with no suffix. A receiver that expects every action from this class to end in
     * the common suffix will not match it.
     */
    public static final String ACTION_POP_RATE_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_POP_RATE_DIALOG";
    public static final String ACTION_QPLAY_AUTO_CONNECT_SUCCESS = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_CONNECT_SUCCESSQPlayEdge";
    public static final String ACTION_QPLAY_AUTO_DISCONNECT_CLOSE_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_DISCONNECT_CLOSE_LOCK_SCREENQPlayEdge";
    public static final String ACTION_QPLAY_AUTO_DISCONNECT_WITH_ERROR = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_DISCONNECT_WITH_ERRORQPlayEdge";
    public static final String ACTION_QPLAY_AUTO_FORD_LOGIN = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_FORD_LOGINQPlayEdge";
    /**
     * This constant and ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACTIVITY on the next line hold
     * identical strings. Either name sends or receives the same action, so editing one value
     * without the other splits them.
     */
    public static final String ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACITIVITY = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACITIVITYQPlayEdge";
    public static final String ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACTIVITY = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACITIVITYQPlayEdge";
    public static final String ACTION_QPLAY_AUTO_META_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_AUTO_META_CHANGEDQPlayEdge";
    public static final String ACTION_QPLAY_WATCH_CONNECT_SUCCESS = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_WATCH_CONNECT_SUCCESSQPlayEdge";
    public static final String ACTION_QPLAY_WATCH_DISCONNECT = "com.tencent.qqmusic.qplayer.ACTION_QPLAY_WATCH_DISCONNECTQPlayEdge";
    /**
     * The value's tag leaves out the ACTION_ part that the constant's name starts with. As
     * elsewhere, match on the field, not on text derived from the name.
     */
    public static final String ACTION_RADIO_HISTORY_CHANGED = "com.tencent.qqmusic.qplayer.RADIO_HISTORY_CHANGEDQPlayEdge";
    public static final String ACTION_RADIO_NEXT_LIST_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_RADIO_NEXT_LIST_CHANGEDQPlayEdge";
    public static final String ACTION_SCAN_FINISH = "com.tencent.qqmusic.qplayer.ACTION_SCAN_FINISHQPlayEdge";
    /**
     * Blank final assigned in the static block. Reads from other classes go through the field at
     * run time rather than through an inlined copy.
     */
    public static final String ACTION_SDCARD_REMOVED_FOR_PLAYER;
    public static final String ACTION_SDCARD_STATE_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_SDCARD_STATE_CHANGEDQPlayEdge";
    /**
     * Dotted form: a dot comes before the suffix. ACTION_SEARCH_FINISH below follows the same
     * shape, so the begin and finish pair can be matched with one consistent rule.
     */
    public static final String ACTION_SEARCH_BEGIN = "com.tencent.qqmusic.qplayer.ACTION_SEARCH_BEGIN.QPlayEdge";
    public static final String ACTION_SEARCH_FINISH = "com.tencent.qqmusic.qplayer.ACTION_SEARCH_FINISH.QPlayEdge";
    public static final String ACTION_SEEK_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_SEEK_CHANGEDQPlayEdge";
    public static final String ACTION_SERVICE_CHANGE_PLAY_MODE_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CHANGE_PLAY_MODE_TASKBARQPlayEdge";
    public static final String ACTION_SERVICE_CLOSE_DESKLYRIC = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CLOSE_DESKLYRICQPlayEdge";
    public static final String ACTION_SERVICE_CLOSE_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CLOSE_TASKBARQPlayEdge";
    /**
     * The SERVICE_CMD values share one tag stem, with the command word changing between them. Each
     * is still a distinct exact string, so a receiver must list every command it handles.
     */
    public static final String ACTION_SERVICE_CMD_NAME = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_NAMEQPlayEdge";
    public static final String ACTION_SERVICE_CMD_NEXT = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_NEXTQPlayEdge";
    public static final String ACTION_SERVICE_CMD_PAUSE = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_PAUSEQPlayEdge";
    public static final String ACTION_SERVICE_CMD_PAUSE_NO_FADING = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_PAUSE_NO_FADINGQPlayEdge";
    public static final String ACTION_SERVICE_CMD_PREVIOUS = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_PREVIOUSQPlayEdge";
    public static final String ACTION_SERVICE_CMD_STOP = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_STOPQPlayEdge";
    public static final String ACTION_SERVICE_CMD_TOGGLE_PAUSE = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CMD_TOGGLE_PAUSEQPlayEdge";
    public static final String ACTION_SERVICE_DESKLYRIC_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_DESKLYRIC_TASKBARQPlayEdge";
    public static final String ACTION_SERVICE_EXIT = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_EXITQPlayEdge";
    public static final String ACTION_SERVICE_EXITAPP_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_EXITAPP_TASKBARQPlayEdge";
    public static final String ACTION_SERVICE_KEY_MESSAGE = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_KEY_MESSAGEQPlayEdge";
    /**
     * Blank final set in the static block. getServiceKeyPlayStateAction returns a string equal to
     * this one, so a sender may use either and a receiver registered with the other still matches.
     */
    public static final String ACTION_SERVICE_KEY_PLAYSTATE;
    public static final String ACTION_SERVICE_KEY_SONGINFO = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_KEY_SONGINFOQPlayEdge";
    public static final String ACTION_SERVICE_LOCK_DESKLYRIC = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_LOCK_DESKLYRICQPlayEdge";
    public static final String ACTION_SERVICE_LYRIC_LOADSUC = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_LYRIC_LOADSUCQPlayEdge";
    public static final String ACTION_SERVICE_LYRIC_ROLLBACK = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_LYRIC_ROLLBACKQPlayEdge";
    public static final String ACTION_SERVICE_NEXT_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_NEXT_TASKBARQPlayEdge";
    public static final String ACTION_SERVICE_NOTIFY_UNLOCK = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_NOTIFY_UNLOCKQPlayEdge";
    public static final String ACTION_SERVICE_PREVIOUS_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_PREVIOUS_TASKBARQPlayEdge";
    public static final String ACTION_SERVICE_RADIO_NEXT_REPORT = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_RADIO_NEXT_REPORTQPlayEdge";
    public static final String ACTION_SERVICE_REFRESH_DESKLYRIC_NOTI = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_REFRESH_DESKLYRIC_NOTIQPlayEdge";
    public static final String ACTION_SERVICE_TOGGLEPAUSE_TASKBAR = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_TOGGLEPAUSE_TASKBARQPlayEdge";
    /**
     * This and the next three TOGGLEPAUSE, NEXT, PREVIOUS and REPAINT values end in WIDGET and are
     * separate from the TASKBAR versions. A receiver handling both sources must register for both
     * strings.
     */
    public static final String ACTION_SERVICE_TOGGLEPAUSE_WIDGET = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_TOGGLEPAUSE_WIDGETQPlayEdge";
    public static final String ACTION_SERVICE_NEXT_WIDGET = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_NEXT_WIDGETQPlayEdge";
    public static final String ACTION_SERVICE_PREVIOUS_WIDGET = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_PREVIOUS_WIDGETQPlayEdge";
    public static final String ACTION_SERVICE_REPAINT_WIDGET = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_REPAINT_WIDGETQPlayEdge";
    public static final String ACTION_SERVICE_SHOW_DESKLYRIC = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_SHOW_DESKLYRICQPlayEdge";
    public static final String ACTION_SHOW_AUTO_EXIT = "com.tencent.qqmusic.qplayer.ACTION_SHOW_AUTO_EXITQPlayEdge";
    public static final String ACTION_SHOW_PUSH_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_SHOW_PUSH_DIALOGQPlayEdge";
    /**
     * Blank final assigned in the static block, so it is read at run time and not inlined.
     */
    public static final String ACTION_SHOW_SDCARD_DULL_DIALOG;
    public static final String ACTION_SHOW_UNICOM_DATA_USAGE_FREE_CONNECT_FAIL_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_SHOW_UNICOM_DATA_USAGE_FREE_CONNECT_FAIL_DIALOGQPlayEdge";
    public static final String ACTION_SHOW_UNICOM_DATA_USAGE_FREE_REBIND_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_SHOW_UNICOM_DATA_USAGE_FREE_REBIND_DIALOGQPlayEdge";
    public static final String ACTION_SINGLE_RADIO_BEHAVIOR_SOURCE = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_BEHAVIOR_SOURCEQPlayEdge";
    public static final String ACTION_SINGLE_RADIO_DELETE_SONG = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_DELETE_SONGQPlayEdge";
    public static final String ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGEDQPlayEdge";
    /**
     * The single-radio song-changed family appends a further segment such as SONG_EXTRA, SONG_ID
     * or SONG_PLAY_TIME before the suffix. Each segment makes a string distinct from the base
     * ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED value.
     */
    public static final String ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_EXTRA = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_EXTRAQPlayEdge";
    public static final String ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_ID = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_IDQPlayEdge";
    public static final String ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_PLAY_TIME = "com.tencent.qqmusic.qplayer.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_PLAY_TIMEQPlayEdge";
    public static final String ACTION_STORAGE_PATH_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_STORAGE_PATH_CHANGEDQPlayEdge";
    public static final String ACTION_STORE_IS_FULL = "com.tencent.qqmusic.qplayer.ACTION_STORE_IS_FULLQPlayEdge";
    public static final String ACTION_START_FORD_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_START_FORD_LOCK_SCREENQPlayEdge";
    public static final String ACTION_START_PLAYSONG = "com.tencent.qqmusic.qplayer.ACTION_START_PLAYSONGQPlayEdge";
    public static final String ACTION_START_PLAYSONG_NAME = "com.tencent.qqmusic.qplayer.ACTION_START_PLAYSONG_NAMEQPlayEdge";
    public static final String ACTION_START_QPLAY_AUTO_LOCK_SCREEN = "com.tencent.qqmusic.qplayer.ACTION_START_QPLAY_AUTO_LOCK_SCREENQPlayEdge";
    /**
     * No package prefix, like ACTION_ENTER_FORDGROUND. The value begins with the tag and ends with
     * the suffix.
     */
    public static final String ACTION_TRAFFIC_STATISTICS_TIP = "ACTION_TRAFFIC_STATISTICS_TIPQPlayEdge";
    public static final String ACTION_UNICOM_DATA_USAGE_REFRESH = "ACTION_UNICOM_DATA_USAGE_REFRESHQPlayEdge";
    public static final String ACTION_UPGRADE = "com.tencent.qqmusic.qplayer.ACTION_UPGRADEQPlayEdge";
    public static final String ACTION_USER_LOGIN_OK = "com.tencent.qqmusic.qplayer.ACTION_USER_LOGIN_OKQPlayEdge";
    public static final String ACTION_USE_URL_PLAYER = "com.tencent.qqmusic.qplayer.ACTION_USE_URL_PLAYERQPlayEdge";
    /**
     * Blank final assigned in the static block. getMetaChangedAction returns an equal literal, so
     * the two can be used interchangeably.
     */
    public static final String ACTION_META_CHANGED;
    /**
     * Dotted form, like ACTION_MVLOAD_FINISH on the next line. Both have a dot before the suffix.
     */
    public static final String ACTION_MVLOAD_BEGIN = "com.tencent.qqmusic.qplayer.ACTION_MVLOAD_BEGIN.QPlayEdge";
    public static final String ACTION_MVLOAD_FINISH = "com.tencent.qqmusic.qplayer.ACTION_MVLOAD_FINISH.QPlayEdge";
    /**
     * Uses a package that differs from the prefix used everywhere else and has no suffix. Its text
     * must equal, character for character, what the broadcasting side sends.
     */
    public static final String AUDIO_ACCESSORY_EVENT = "com.dts.dca.AUDIO_ACCESSORY_EVENT";
    /**
     * From here on the fields are extra keys, not actions. The short camel-case keys such as this
     * one carry no prefix, so they share one namespace with any other extras put in the same
     * Intent or Bundle.
     */
    public static final String BUNDLE_ADD_TO_MUSIC_LIST_FOLDER_INFO = "addToMusicListFolderInfo";
    public static final String BUNDLE_FOLDER_DES_INFO = "bundFolderDesInfo";
    public static final String BUNDLE_FOLDER_DISS_ID = "bundFolderDissId";
    public static final String BUNDLE_FOLDER_INFO = "bundFolderInfo";
    public static final String BUNDLE_FOLDER_TYPE = "bundFolderType";
    public static final String BUNDLE_IS_SINGLE_SONG = "isSingleSong";
    /**
     * These BUNDLE_KEY values carry the package prefix but no suffix, a third naming shape next to
     * the short keys above and the suffixed share keys below.
     */
    public static final String BUNDLE_KEY_FROM = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_FROM";
    public static final String BUNDLE_KEY_INIT_AND_PLAY = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_INIT_AND_PLAY";
    public static final String BUNDLE_KEY_LIVE_ID = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_LIVE_ID";
    public static final String BUNDLE_KEY_MV_HOT = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_MV_HOT";
    public static final String BUNDLE_KEY_MV_NEED_SHOW_GUIDE = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_MV_NEED_SHOW_GUIDE";
    public static final String BUNDLE_KEY_MV_PLAY_PATH = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_MV_PLAY_PATH";
    /**
     * Both the key and its value are the bare tag, with no prefix and no suffix.
     */
    public static final String BUNDLE_KEY_RESTART_TIP = "BUNDLE_KEY_RESTART_TIP";
    /**
     * Share keys come in two shapes: some, like this one, are tag plus suffix with no prefix,
     * while others further down add the package prefix. Keep each one exactly as written.
     */
    public static final String BUNDLE_KEY_SHARE_DEST = "BUNDLE_KEY_SHARE_DESTQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_FOLDER_INFO = "BUNDLE_KEY_SHARE_FOLDER_INFOQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_MV_INFO = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_MV_INFOQPlayEdge";
    /**
     * The value runs THTHREPORT together, while the constant's name separates TH_THREPORT. The key
     * text cannot be rebuilt from the name.
     */
    public static final String BUNDLE_KEY_SHARE_TH_THREPORT = "BUNDLE_KEY_SHARE_THTHREPORTQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_TYPE = "BUNDLE_KEY_SHARE_TYPEQPlayEdge";
    /**
     * The tag in this value is SHARETYPE with no underscore and has the prefix. It is therefore a
     * different key from BUNDLE_KEY_SHARE_TYPE, and an extra stored under one is not found under
     * the other.
     */
    public static final String BUNDLE_KEY_SHARE_TYPE_QPLAY = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARETYPEQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_LIST_ID = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_LISTIDQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_PIC_URL = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_PIC_URLQPlayEdge";
    /**
     * Several share-web values switch to mixed case after the tag, such as RankNo, Share_Url,
     * SubTitle and Title. Bundle keys are case-sensitive, so these must be copied exactly.
     */
    public static final String BUNDLE_KEY_SHARE_WEB_RANK_NO = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_RankNoQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_SHARE_URL = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_Share_UrlQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_SUB_LIST_ID = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_SUBLISTIDQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_SUB_TITLE = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_SubTitleQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_TEXT = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_TEXTQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WEB_TITLE = "com.tencent.qqmusic.qplayer.BUNDLE_KEY_SHARE_WEB_TitleQPlayEdge";
    public static final String BUNDLE_KEY_SHARE_WORD = "BUNDLE_KEY_SHARE_WORDQPlayEdge";
    /**
     * Short camel-case key with no prefix, like the other song and folder keys near it.
     */
    public static final String BUNDLE_SONG_INFO = "songInfo";
    public static final String BUNDLE_SONG_FROM_INFO = "songFromInfo";
    public static final String BUNDLE_SONG_LIST_INFO = "songListInfo";
    public static final String BUNDLE_SONG_MANAGEMENT_TYPE = "songManagementType";
    public static final String EDIT_DOWN_FOLDER_TYPE = "com.tencent.qqmusic.qplayer.EDIT_DOWN_FOLDER_TYPEQPlayEdge";
    public static final String EDIT_PAGE_TYPE = "com.tencent.qqmusic.qplayer.EDIT_PAGE_TYPEQPlayEdge";
    public static final String FOLDER_INFO = "com.tencent.qqmusic.qplayer.FOLDER_INFOQPlayEdge";
    /**
     * Key whose value is the same text as its constant name, with no prefix or suffix.
     */
    public static final String KEY_SONGKEY_LIST = "KEY_SONGKEY_LIST";

    /**
     * MV keys are prefix plus tag with no suffix. MV_PLAYER_TJTJ_REPORT below is the one whose
     * value drops an underscore from its name.
     */
    public static final String MV_CHANNEL_ID = "com.tencent.qqmusic.qplayer.MV_CHANNEL_ID";
    public static final String MV_FOLDER_INFO = "com.tencent.qqmusic.qplayer.MV_FOLDER_INFO";
    public static final String MV_ID = "com.tencent.qqmusic.qplayer.MV_ID";
    public static final String MV_INFO = "com.tencent.qqmusic.qplayer.MV_INFO";
    public static final String MV_PLAYER_TJTJ_REPORT = "com.tencent.qqmusic.qplayer.MV_PLAYER_TJTJREPORT";
    public static final String MV_PLAYER_TYPE = "com.tencent.qqmusic.qplayer.MV_PLAYER_TYPE";
    public static final String MV_PLAY_LIST = "com.tencent.qqmusic.qplayer.MV_PLAY_LIST";
    public static final String MV_PLAY_MODE = "com.tencent.qqmusic.qplayer.MV_PLAY_MODE";
    public static final String MV_PLAY_POSITION = "com.tencent.qqmusic.qplayer.MV_PLAY_POSITION";

    /**
     * This matches the start of most strings above, but those are complete literals, not joined
     * with this field. Editing it changes none of them.
     */
    public static final String PACKAGE_PREFIX = "com.tencent.qqmusic.qplayer.";
    /**
     * Permission-form name under the same prefix. Keeping it here lets the side that sends and the
     * side that checks refer to one spelling.
     */
    public static final String PERMISSION_SEND_BROADCAST = "com.tencent.qqmusic.qplayer.permission.sendBroadcastPromission";

    /**
     * Share codes are ints declared out of numeric order, with TEN placed second. The nine values
     * are distinct: 1, then 3 through 10. Compare against the names rather than raw numbers.
     */
    public static final int SHARE_CODE_ONE = 1;
    public static final int SHARE_CODE_TEN = 10;
    public static final int SHARE_CODE_THREE = 3;
    public static final int SHARE_CODE_FOUR = 4;
    public static final int SHARE_CODE_FIVE = 5;
    public static final int SHARE_CODE_SIX = 6;
    public static final int SHARE_CODE_SEVEN = 7;
    public static final int SHARE_CODE_EIGHT = 8;
    public static final int SHARE_CODE_NINE = 9;

    /**
     * Sits under a different package path from every other action here and has no suffix. Code
     * grouping actions by prefix will not catch it.
     */
    public static final String TIPS_CENTER_SHOW_ACTION = "com.tencent.qqmusic.business.push.TIPS_CENTER_SHOW_ACTION";

    static {
        // Runs once, when the class is initialized and before any of these seven fields can be
        // read. Each blank final must be assigned exactly once on this path, so removing a line
        // here fails compilation and adding a second assignment is not allowed.
        ACTION_SDCARD_REMOVED_FOR_PLAYER = "com.tencent.qqmusic.qplayer.ACTION_SDCARD_REMOVED_FOR_PLAYERQPlayEdge";
        ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGEDQPlayEdge";
        ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGEDQPlayEdge";
        ACTION_NO_MUSICLIST_START_PLAY = "com.tencent.qqmusic.qplayer.ACTION_NO_MUSICLIST_START_PLAYQPlayEdge";
        ACTION_SHOW_SDCARD_DULL_DIALOG = "com.tencent.qqmusic.qplayer.ACTION_SHOW_SDCARD_DULL_DIALOGQPlayEdge";
        ACTION_SERVICE_KEY_PLAYSTATE = "com.tencent.qqmusic.qplayer.ACTION_SERVICE_KEY_PLAYSTATEQPlayEdge";
        ACTION_META_CHANGED = "com.tencent.qqmusic.qplayer.ACTION_META_CHANGEDQPlayEdge";
    }

    /**
     * Returns a literal equal to ACTION_SERVICE_KEY_PLAYSTATE. Equal string literals are interned,
     * so the result is also the same object as that field's value, but callers should still
     * compare with equals.
     */
    public static String getServiceKeyPlayStateAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_KEY_PLAYSTATEQPlayEdge";
    }

    /**
     * Returns the same text as ACTION_PLAYLIST_CHANGED. It is not the same as
     * ACTION_PLAYLIST_CHANGED_FOR_3RD_INTERFACE, which carries an extra segment.
     */
    public static String getPlaylistChangedAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_PLAYLIST_CHANGEDQPlayEdge";
    }

    /**
     * Same text as ACTION_PLAYMODE_CHANGED. The getter and the field can be mixed freely between
     * sender and receiver.
     */
    public static String getPlayModeChangedAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_PLAYMODE_CHANGEDQPlayEdge";
    }

    /**
     * Same text as ACTION_PLAYSONG_CHANGED. It differs from the no-music-list and single-radio
     * song-changed actions, which have their own strings.
     */
    public static String getPlaySongChangedAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_PLAYSONG_CHANGEDQPlayEdge";
    }

    /**
     * Same text as ACTION_META_CHANGED, which is set in the static block. It differs from
     * ACTION_QPLAY_AUTO_META_CHANGED.
     */
    public static String getMetaChangedAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_META_CHANGEDQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_TOGGLEPAUSE_TASKBAR. The widget version,
     * ACTION_SERVICE_TOGGLEPAUSE_WIDGET, is a separate string.
     */
    public static String getServiceTogglePauseTaskbarAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_TOGGLEPAUSE_TASKBARQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_PREVIOUS_TASKBAR, not to the SERVICE_CMD_PREVIOUS or widget previous
     * actions.
     */
    public static String getServicePreviousTaskbarAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_PREVIOUS_TASKBARQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_NEXT_TASKBAR, not to the SERVICE_CMD_NEXT or widget next actions.
     */
    public static String getServiceNextTaskbarAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_NEXT_TASKBARQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_EXIT. It is distinct from ACTION_SERVICE_EXITAPP_TASKBAR and
     * ACTION_APPLICATION_EXIT.
     */
    public static String getServiceExitAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_EXITQPlayEdge";
    }

    /**
     * Equal to ACTION_STORE_IS_FULL.
     */
    public static String getStoreIsFullAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_STORE_IS_FULLQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_EXITAPP_TASKBAR.
     */
    public static String getServiceExitAppTaskbarAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_EXITAPP_TASKBARQPlayEdge";
    }

    /**
     * Equal to ACTION_SERVICE_CLOSE_TASKBAR.
     */
    public static String getServiceCloseTaskbarAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SERVICE_CLOSE_TASKBARQPlayEdge";
    }

    /**
     * Equal to ACTION_DELETE_SONG_CACHE.
     */
    public static String getDeleteSongCacheAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_DELETE_SONG_CACHEQPlayEdge";
    }

    /**
     * No field in this class holds this string, so this method is its only spelling here. It is
     * not the same action as ACTION_SERVICE_KEY_PLAYSTATE or
     * ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGED, and a receiver for one does not get the others.
     */
    public static String getPlayStateChangedAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_PLAYSTATE_CHANGEDQPlayEdge";
    }

    /**
     * No field here holds this value, so code that wants this action must call the method rather
     * than look for a constant.
     */
    public static String getShowToastAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_SHOW_TOASTQPlayEdge";
    }

    /**
     * Only spelled in this getter. It follows the usual prefix, tag and suffix shape with no dot.
     */
    public static String getTouchAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_TOUCHQPlayEdge";
    }

    /**
     * Only spelled in this getter. It is a different string from ACTION_SERVICE_EXIT and
     * ACTION_SERVICE_CMD_STOP, so it cannot stand in for either.
     */
    public static String getStopServiceAction() {
        return "com.tencent.qqmusic.qplayer.ACTION_STOP_SERVICEQPlayEdge";
    }
}

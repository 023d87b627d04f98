/*
 * Holds compile-time constant strings that serve as broadcast action identifiers, bundle and extra
 * key names and one permission name, plus integer mode values and private getters that return some
 * of the same action strings. Nothing here is computed: every value is a literal, so a sender and
 * a receiver agree on an event only when both reference the same constant or the exact same text.
 * Most action values share one shape: the package prefix, an ACTION_ segment with an upper-case
 * name, then a fixed trailing suffix. Several values depart from that shape, as noted beside them.
 * Because each public field is a constant variable, the compiler copies its value into every class
 * that reads it, so a changed value reaches those classes only when they are recompiled.
 */
package com.tencent.qqmusiccommon.config;

/**
 * Serves only as a namespace for static members; it declares no constructor, so Java supplies an
 * implicit public one, but an instance carries no state and every member is reached through the
 * class name. Because the public strings are constant expressions, they can be used as case labels
 * in a switch over an action string. They can also appear in other constant expressions and
 * annotations.
 */
public final class BroadcastActions {
    /**
     * Matching between sender and receiver compares the whole literal character for character, and
     * the field name plays no part in it. For example, this value is the package prefix, then
     * ACTION_START_PLAYSONG_NAME, then the shared trailing suffix, and a string built by hand from
     * the field name would not equal it.
     */
    public static final String actionStartPlaySongName = "com.tencent.qqmusictv.ACTION_START_PLAYSONG_NAMEQQMusicTV";
    /**
     * A bare key with no package prefix and no suffix, unlike the prefixed keys further down. Its
     * text must not collide with any other key put into the same bundle or intent, because a
     * second value stored under the same name replaces the first.
     */
    public static final String addToMusicListFolderInfoKey = "addToMusicListFolderInfo";
    public static final String applicationExitAction = "com.tencent.qqmusictv.ACTION_APPLICATION_EXITQQMusicTV";
    public static final String authenticationWebAction = "com.tencent.qqmusictv.ACTION_AUTHENTICATION_WEBQQMusicTV";
    public static final String autoExitAction = "com.tencent.qqmusictv.ACTION_AUTO_EXITQQMusicTV";
    public static final String batchLocalDeleteSuccessAction = "com.tencent.qqmusictv.ACTION_BATCH_LOCAL_DELETE_SUCCESSQQMusicTV";
    public static final String batchLyricMatchFinishedAction = "com.tencent.qqmusictv.ACTION_BATCH_LYRIC_MATCH_FINISHQQMusicTV";
    public static final String bitRateChangedAction = "com.tencent.qqmusictv.ACTION_BIT_RATE_CHANGEDQQMusicTV";
    public static final String bluetoothLyricTurnOffAction = "com.tencent.qqmusictv.ACTION_BLUETOOTH_LYRIC_TURN_OFFQQMusicTV";
    public static final String bluetoothLyricTurnOnAction = "com.tencent.qqmusictv.ACTION_BLUETOOTH_LYRIC_TURN_ONQQMusicTV";
    /**
     * The stored text of this group begins with bund while the field names begin with bundle;
     * writers and readers that both reference these fields stay in step. Code that types the key
     * as a literal must copy the value exactly rather than the field name.
     */
    public static final String bundleFolderDesInfoKey = "bundFolderDesInfo";
    public static final String bundleFolderDissIdKey = "bundFolderDissId";
    public static final String bundleFolderInfoKey = "bundFolderInfo";
    public static final String bundleFolderTypeKey = "bundFolderType";
    /**
     * These keys carry the package prefix but no trailing suffix and no ACTION_ segment, so they
     * cannot equal any action string declared here.
     */
    public static final String bundleKeyFrom = "com.tencent.qqmusictv.BUNDLE_KEY_FROM";
    public static final String bundleKeyInitAndPlay = "com.tencent.qqmusictv.BUNDLE_KEY_INIT_AND_PLAY";
    public static final String bundleKeyLiveId = "com.tencent.qqmusictv.BUNDLE_KEY_LIVE_ID";
    public static final String bundleKeyMvHot = "com.tencent.qqmusictv.BUNDLE_KEY_MV_HOT";
    public static final String bundleKeyMvNeedShowGuide = "com.tencent.qqmusictv.BUNDLE_KEY_MV_NEED_SHOW_GUIDE";
    public static final String bundleKeyMvPlayPath = "com.tencent.qqmusictv.BUNDLE_KEY_MV_PLAY_PATH";
    /**
     * Unlike the bundleKey entries just above, this key has neither the package prefix nor the
     * suffix. It is distinguished from other keys in the same bundle only by its bare upper-case
     * name.
     */
    public static final String bundleKeyRestartTip = "BUNDLE_KEY_RESTART_TIP";
    public static final String checkQualityFinishedAction = "com.tencent.qqmusictv.ACTION_CHECK_QUALITY_FINISHQQMusicTV";
    /**
     * The literal, not the field name, decides what matches: the text after ACTION_ here is
     * spelled differently from the field name. Any new sender or receiver must take the value
     * through this field.
     */
    public static final String cloudDataChangedAction = "com.tencent.qqmusictv.ACTION_CLODY_DATA_CHANGEDQQMusicTV";
    public static final String clearPlaylistAction = "com.tencent.qqmusictv.ACTION_CLEAR_PLAYLISTQQMusicTV";
    public static final String closeFordLockScreenAction = "com.tencent.qqmusictv.ACTION_CLOSE_FORD_LOCK_SCREENQQMusicTV";
    public static final String closeMiuiLockScreenAction = "com.tencent.qqmusictv.ACTION_CLOSE_MIUI_LOCK_SCREENQQMusicTV";
    public static final String closeQplayAutoLockScreenAction = "com.tencent.qqmusictv.ACTION_CLOSE_QPLAY_AUTO_LOCK_SCREENQQMusicTV";
    public static final String continueForCheck2gAllowShowDialogAction = "com.tencent.qqmusictv.ACTION_CONTINUE_FOR_CHECK_2G_ALLOW_SHOW_DIALOGQQMusicTV";
    public static final String continueForCheck2gNotAllowShowDialogAction = "com.tencent.qqmusictv.ACTION_CONTINUE_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOGQQMusicTV";
    public static final String dauMarkAction = "com.tencent.qqmusictv.ACTION_DAU_MARKQQMusicTV";
    public static final String dauReportAction = "com.tencent.qqmusictv.ACTION_DAU_REPORTQQMusicTV";
    /**
     * Lies outside both the shared package prefix and the trailing suffix, so a bulk edit of
     * either must leave this value untouched. Otherwise it would no longer equal the action used
     * by whatever side emits it.
     */
    public static final String dtsAudioAccessoryEventAction = "com.dts.dca.AUDIO_ACCESSORY_EVENT";
    public static final String deleteSongCacheAction = "com.tencent.qqmusictv.ACTION_DELETE_SONG_CACHEQQMusicTV";
    public static final String downloadAddSongsFinishedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_ADD_SONGS_FINISHEDQQMusicTV";
    public static final String downloadAlertAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_ALERTQQMusicTV";
    public static final String downloadApkAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APKQQMusicTV";
    public static final String downloadApkFailAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APK_FAILQQMusicTV";
    public static final String downloadApkFinishedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APK_FINISHEDQQMusicTV";
    public static final String downloadApkNameAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APK_NAMEQQMusicTV";
    public static final String downloadApkPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APK_PERCENTQQMusicTV";
    public static final String downloadApkStopAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_APK_STOPQQMusicTV";
    public static final String downloadCancelAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_CANCELQQMusicTV";
    public static final String downloadDownloadingAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_DOWNLOADINGQQMusicTV";
    public static final String downloadFinishedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_FINISHEDQQMusicTV";
    public static final String downloadFromAutoAddFolderSelect2gAllowAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_FROM_AUTO_ADDFOLDER_SELECT_2G_ALLOWQQMusicTV";
    public static final String downloadFromPcSelect2gAllowAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_FROM_PC_SELECT_2G_ALLOWQQMusicTV";
    public static final String downloadMvCancelAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_CANCELQQMusicTV";
    public static final String downloadMvDownloadingAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_DOWNLOADINGQQMusicTV";
    public static final String downloadMvFinishedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_FINISHEDQQMusicTV";
    public static final String downloadMvPausedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_PAUSEDQQMusicTV";
    public static final String downloadMvResumeAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_RESUMEQQMusicTV";
    public static final String downloadMvStopAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_STOPQQMusicTV";
    public static final String downloadMvUpdatingPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_MV_UPDATING_PERCENTQQMusicTV";
    public static final String downloadNumberAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_NUMBERQQMusicTV";
    public static final String downloadOkOrNotAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_OK_OR_NOTQQMusicTV";
    /**
     * Carries the prefix and ACTION_ segment but no trailing suffix. A string with the suffix
     * appended is a different action and would not match it.
     */
    public static final String downloadSongAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_SONG";
    public static final String downloadSongPausedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_SONG_PAUSEDQQMusicTV";
    public static final String downloadSongPayBlockAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_SONG_PAY_BLOCKQQMusicTV";
    public static final String downloadSongResumeAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_SONG_RESUMEQQMusicTV";
    public static final String downloadStopAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_STOPQQMusicTV";
    public static final String downloadTaskLastPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_TASK_LAST_PERCENTQQMusicTV";
    public static final String downloadTaskNameAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_TASK_NAMEQQMusicTV";
    public static final String downloadTaskPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_TASK_PERCENTQQMusicTV";
    public static final String downloadThirdApkAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_THIRD_APKQQMusicTV";
    public static final String downloadThirdApkFailAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_THIRD_APK_FAILQQMusicTV";
    /**
     * Holds exactly the same text as downloadThirdApkFinishedSecondAction on the next line. A
     * filter registered for either field therefore receives broadcasts sent under both, and a
     * receiver cannot tell from the action which field the sender used.
     */
    public static final String downloadThirdApkFinishedAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_THIRD_APK_FINISHEDQQMusicTV";
    public static final String downloadThirdApkFinishedSecondAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_THIRD_APK_FINISHEDQQMusicTV";
    public static final String downloadThirdApkPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_THIRD_APK_PERCENTQQMusicTV";
    public static final String downloadUpdatingPercentAction = "com.tencent.qqmusictv.ACTION_DOWNLOAD_UPDATING_PERCENTQQMusicTV";
    /**
     * Both edit keys use the prefix and the suffix but omit the ACTION_ segment. That omission is
     * what keeps each one from equalling an action of similar wording.
     */
    public static final String editDownFolderTypeKey = "com.tencent.qqmusictv.EDIT_DOWN_FOLDER_TYPEQQMusicTV";
    public static final String editPageTypeKey = "com.tencent.qqmusictv.EDIT_PAGE_TYPEQQMusicTV";
    /**
     * Has the ACTION_ segment and the suffix but no package prefix, so it is shorter than the
     * neighbouring actions. It would not match a filter built from the prefixed form.
     */
    public static final String enterForegroundAction = "ACTION_ENTER_FORDGROUNDQQMusicTV";
    public static final String fileNotExistErrChangedAction = "com.tencent.qqmusictv.ACTION_FILE_NOTEXIST_ERR_CHANGEDQQMusicTV";
    public static final String folderInfoKey = "com.tencent.qqmusictv.FOLDER_INFOQQMusicTV";
    public static final String forbiddenIpChangedAction = "com.tencent.qqmusictv.ACTION_FORBIDDEN_IP_CHANGEDQQMusicTV";
    /**
     * A dot sits between the upper-case name and the suffix here. The same holds for the MV load
     * and search begin/finish actions, so these values differ from the undotted shape used by most
     * actions.
     */
    public static final String handleVoiceAction = "com.tencent.qqmusictv.ACTION_HANDLE_VOICE.QQMusicTV";
    public static final String isSingleSongKey = "isSingleSong";
    public static final String listenAndDownloadFinishedAction = "com.tencent.qqmusictv.ACTION_LISTENANDDOWNLOAD_FINISHEDQQMusicTV";
    public static final String localDeleteSuccessAction = "com.tencent.qqmusictv.ACTION_LOCAL_DELETE_SUCCESSQQMusicTV";
    /**
     * Both media button actions use a lower-case action segment after the prefix and carry no
     * trailing suffix. They cannot be produced by the naming pattern the other actions follow.
     */
    public static final String mediaButtonInnerMusicMediaAction = "com.tencent.qqmusictv.action.MEDIA_BUTTON_INNER_MUSICMEDIA";
    public static final String mediaButtonInnerOnKeyAction = "com.tencent.qqmusictv.action.MEDIA_BUTTON_INNER_ONKEY";
    public static final String metaChangedAction = "com.tencent.qqmusictv.ACTION_META_CHANGEDQQMusicTV";
    /**
     * The MV keys carry the prefix but neither ACTION_ nor the suffix. A reader must pass the same
     * constant to fetch a value that a writer stored under it.
     */
    public static final String mvChannelIdKey = "com.tencent.qqmusictv.MV_CHANNEL_ID";
    public static final String mvFolderInfoKey = "com.tencent.qqmusictv.MV_FOLDER_INFO";
    public static final String mvIdKey = "com.tencent.qqmusictv.MV_ID";
    public static final String mvInfoKey = "com.tencent.qqmusictv.MV_INFO";
    public static final String mvLoadBeginAction = "com.tencent.qqmusictv.ACTION_MVLOAD_BEGIN.QQMusicTV";
    public static final String mvLoadFinishAction = "com.tencent.qqmusictv.ACTION_MVLOAD_FINISH.QQMusicTV";
    public static final String mvPlayListKey = "com.tencent.qqmusictv.MV_PLAY_LIST";
    public static final String mvPlayModeKey = "com.tencent.qqmusictv.MV_PLAY_MODE";
    public static final String mvPlayPositionKey = "com.tencent.qqmusictv.MV_PLAY_POSITION";
    public static final String mvPlayerTjtjReportKey = "com.tencent.qqmusictv.MV_PLAYER_TJTJREPORT";
    public static final String mvPlayerTypeKey = "com.tencent.qqmusictv.MV_PLAYER_TYPE";
    public static final String noMusicListPlaySongChangedAction = "com.tencent.qqmusictv.ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGEDQQMusicTV";
    public static final String noMusicListPlayStateChangedAction = "com.tencent.qqmusictv.ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGEDQQMusicTV";
    public static final String noMusicListStartPlayAction = "com.tencent.qqmusictv.ACTION_NO_MUSICLIST_START_PLAYQQMusicTV";
    public static final String offlineOverFinishedAction = "com.tencent.qqmusictv.ACTION_OFFLINE_OVER_FINISHEDQQMusicTV";
    public static final String openMiuiLockScreenAction = "com.tencent.qqmusictv.ACTION_OPEN_MIUI_LOCK_SCREENQQMusicTV";
    private static final String packagePrefix = "com.tencent.qqmusictv.";
    public static final String patchRestartDialogAction = "com.tencent.qqmusictv.ACTION_PATCH_RESTART_DIALOGQQMusicTV";
    public static final String paySongFlagChangeAction = "com.tencent.qqmusictv.ACTION_PAY_SONG_FLAG_CHANGEQQMusicTV";
    public static final String playErrorToastAction = "com.tencent.qqmusictv.ACTION_PLAY_ERROE_TOASTQQMusicTV";
    public static final String playErrorToastTypeAction = "com.tencent.qqmusictv.ACTION_PLAY_ERROE_TOAST_TYPEQQMusicTV";
    public static final String playForCheck2gAllowShowDialogAction = "com.tencent.qqmusictv.ACTION_PLAY_FOR_CHECK_2G_ALLOW_SHOW_DIALOGQQMusicTV";
    public static final String playForCheck2gNotAllowShowDialogAction = "com.tencent.qqmusictv.ACTION_PLAY_FOR_CHECK_2G_NOT_ALLOW_SHOW_DIALOGQQMusicTV";
    public static final String playForCheck2gSqAllowShowDialogAction = "com.tencent.qqmusictv.ACTION_PLAY_FOR_CHECK_2G_SQ_ALLOW_SHOW_DIALOGQQMusicTV";
    public static final String playModeChangedAction = "com.tencent.qqmusictv.ACTION_PLAYMODE_CHANGEDQQMusicTV";
    public static final String playSongChangedAction = "com.tencent.qqmusictv.ACTION_PLAYSONG_CHANGEDQQMusicTV";
    public static final String playerStateAlbumStateAnimAction = "com.tencent.qqmusictv.ACTION_PLAYER_STATE_ALBUM_STATE_ANIMQQMusicTV";
    public static final String playerStateAlbumStopAnimAction = "com.tencent.qqmusictv.ACTION_PLAYER_STATE_ALBUM_STOP_ANIMQQMusicTV";
    public static final String playlistChangedAction = "com.tencent.qqmusictv.ACTION_PLAYLIST_CHANGEDQQMusicTV";
    public static final String playlistChangedFor3rdInterfaceAction = "com.tencent.qqmusictv.ACTION_PLAYLIST_CHANGED_FOR_3RD_INTERFACEQQMusicTV";
    /**
     * Ends without the trailing suffix, unlike most of the surrounding actions, so the exact
     * literal here is what both sides must use.
     */
    public static final String popRateDialogAction = "com.tencent.qqmusictv.ACTION_POP_RATE_DIALOG";
    public static final String qplayAutoConnectSuccessAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_CONNECT_SUCCESSQQMusicTV";
    public static final String qplayAutoDisconnectCloseLockScreenAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_DISCONNECT_CLOSE_LOCK_SCREENQQMusicTV";
    public static final String qplayAutoDisconnectWithErrorAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_DISCONNECT_WITH_ERRORQQMusicTV";
    public static final String qplayAutoFordLoginAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_FORD_LOGINQQMusicTV";
    /**
     * Holds exactly the same text as qplayAutoGetCarBandUrlBaseActivitySecondAction on the next
     * line. Registering for either one delivers broadcasts sent under both.
     */
    public static final String qplayAutoGetCarBandUrlBaseActivityAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACITIVITYQQMusicTV";
    public static final String qplayAutoGetCarBandUrlBaseActivitySecondAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_GET_CAR_BAND_URL_BASE_ACITIVITYQQMusicTV";
    public static final String qplayAutoMetaChangedAction = "com.tencent.qqmusictv.ACTION_QPLAY_AUTO_META_CHANGEDQQMusicTV";
    public static final String qplayWatchConnectSuccessAction = "com.tencent.qqmusictv.ACTION_QPLAY_WATCH_CONNECT_SUCCESSQQMusicTV";
    public static final String qplayWatchDisconnectAction = "com.tencent.qqmusictv.ACTION_QPLAY_WATCH_DISCONNECTQQMusicTV";
    /**
     * Has the prefix and the suffix but no ACTION_ segment between them. It is not interchangeable
     * with a value that does include that segment.
     */
    public static final String radioHistoryChangedAction = "com.tencent.qqmusictv.RADIO_HISTORY_CHANGEDQQMusicTV";
    public static final String radioNextListChangedAction = "com.tencent.qqmusictv.ACTION_RADIO_NEXT_LIST_CHANGEDQQMusicTV";
    public static final String scanFinishedAction = "com.tencent.qqmusictv.ACTION_SCAN_FINISHQQMusicTV";
    public static final String searchBeginAction = "com.tencent.qqmusictv.ACTION_SEARCH_BEGIN.QQMusicTV";
    public static final String searchFinishAction = "com.tencent.qqmusictv.ACTION_SEARCH_FINISH.QQMusicTV";
    public static final String sdcardRemovedForPlayerAction = "com.tencent.qqmusictv.ACTION_SDCARD_REMOVED_FOR_PLAYERQQMusicTV";
    public static final String sdcardStateChangedAction = "com.tencent.qqmusictv.ACTION_SDCARD_STATE_CHANGEDQQMusicTV";
    /**
     * Has a permission segment in place of ACTION_ and no trailing suffix, so it names a
     * permission rather than an action. It should not be added to a filter as an action.
     */
    public static final String sendBroadcastPermission = "com.tencent.qqmusictv.permission.sendBroadcastPromission";
    public static final String seekChangedAction = "com.tencent.qqmusictv.ACTION_SEEK_CHANGEDQQMusicTV";
    public static final String serviceChangePlayModeTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_CHANGE_PLAY_MODE_TASKBARQQMusicTV";
    public static final String serviceCloseDeskLyricAction = "com.tencent.qqmusictv.ACTION_SERVICE_CLOSE_DESKLYRICQQMusicTV";
    public static final String serviceCloseTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_CLOSE_TASKBARQQMusicTV";
    public static final String serviceCmdNameAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_NAMEQQMusicTV";
    public static final String serviceCmdNextAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_NEXTQQMusicTV";
    public static final String serviceCmdPauseAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_PAUSEQQMusicTV";
    public static final String serviceCmdPauseNoFadingAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_PAUSE_NO_FADINGQQMusicTV";
    public static final String serviceCmdPreviousAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_PREVIOUSQQMusicTV";
    public static final String serviceCmdStopAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_STOPQQMusicTV";
    public static final String serviceCmdTogglePauseAction = "com.tencent.qqmusictv.ACTION_SERVICE_CMD_TOGGLE_PAUSEQQMusicTV";
    public static final String serviceDeskLyricTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_DESKLYRIC_TASKBARQQMusicTV";
    public static final String serviceExitAction = "com.tencent.qqmusictv.ACTION_SERVICE_EXITQQMusicTV";
    public static final String serviceExitAppTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_EXITAPP_TASKBARQQMusicTV";
    public static final String serviceKeyMessageAction = "com.tencent.qqmusictv.ACTION_SERVICE_KEY_MESSAGEQQMusicTV";
    public static final String serviceKeyPlayStateAction = "com.tencent.qqmusictv.ACTION_SERVICE_KEY_PLAYSTATEQQMusicTV";
    public static final String serviceKeySongInfoAction = "com.tencent.qqmusictv.ACTION_SERVICE_KEY_SONGINFOQQMusicTV";
    public static final String serviceLockDeskLyricAction = "com.tencent.qqmusictv.ACTION_SERVICE_LOCK_DESKLYRICQQMusicTV";
    public static final String serviceLyricLoadSucAction = "com.tencent.qqmusictv.ACTION_SERVICE_LYRIC_LOADSUCQQMusicTV";
    public static final String serviceLyricRollbackAction = "com.tencent.qqmusictv.ACTION_SERVICE_LYRIC_ROLLBACKQQMusicTV";
    public static final String serviceNextTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_NEXT_TASKBARQQMusicTV";
    public static final String serviceNextWidgetAction = "com.tencent.qqmusictv.ACTION_SERVICE_NEXT_WIDGETQQMusicTV";
    public static final String serviceNotifyUnlockAction = "com.tencent.qqmusictv.ACTION_SERVICE_NOTIFY_UNLOCKQQMusicTV";
    public static final String servicePreviousTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_PREVIOUS_TASKBARQQMusicTV";
    public static final String servicePreviousWidgetAction = "com.tencent.qqmusictv.ACTION_SERVICE_PREVIOUS_WIDGETQQMusicTV";
    public static final String serviceRadioNextReportAction = "com.tencent.qqmusictv.ACTION_SERVICE_RADIO_NEXT_REPORTQQMusicTV";
    public static final String serviceRefreshDeskLyricNotiAction = "com.tencent.qqmusictv.ACTION_SERVICE_REFRESH_DESKLYRIC_NOTIQQMusicTV";
    public static final String serviceRepaintWidgetAction = "com.tencent.qqmusictv.ACTION_SERVICE_REPAINT_WIDGETQQMusicTV";
    public static final String serviceShowDeskLyricAction = "com.tencent.qqmusictv.ACTION_SERVICE_SHOW_DESKLYRICQQMusicTV";
    public static final String serviceTogglePauseTaskbarAction = "com.tencent.qqmusictv.ACTION_SERVICE_TOGGLEPAUSE_TASKBARQQMusicTV";
    public static final String serviceTogglePauseWidgetAction = "com.tencent.qqmusictv.ACTION_SERVICE_TOGGLEPAUSE_WIDGETQQMusicTV";
    /**
     * The share keys come in two shapes: bare names ending in the suffix, and prefixed names
     * ending in the suffix, some with mixed-case segments. Each value is distinct, and matching is
     * case-sensitive, so the casing shown is part of the key.
     */
    public static final String shareDestKey = "BUNDLE_KEY_SHARE_DESTQQMusicTV";
    public static final String shareFolderInfoKey = "BUNDLE_KEY_SHARE_FOLDER_INFOQQMusicTV";
    public static final String shareMvInfoKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_MV_INFOQQMusicTV";
    public static final String shareThThReportKey = "BUNDLE_KEY_SHARE_THTHREPORTQQMusicTV";
    public static final String shareTypeExtraKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARETYPEQQMusicTV";
    public static final String shareTypeKey = "BUNDLE_KEY_SHARE_TYPEQQMusicTV";
    public static final String shareWebListIdKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_LISTIDQQMusicTV";
    public static final String shareWebPicUrlKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_PIC_URLQQMusicTV";
    public static final String shareWebRankNoKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_RankNoQQMusicTV";
    public static final String shareWebShareUrlKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_Share_UrlQQMusicTV";
    public static final String shareWebSubListIdKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_SUBLISTIDQQMusicTV";
    public static final String shareWebSubTitleKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_SubTitleQQMusicTV";
    public static final String shareWebTextKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_TEXTQQMusicTV";
    public static final String shareWebTitleKey = "com.tencent.qqmusictv.BUNDLE_KEY_SHARE_WEB_TitleQQMusicTV";
    public static final String shareWordKey = "BUNDLE_KEY_SHARE_WORDQQMusicTV";
    /**
     * Both dialog and auto-exit show actions follow the usual prefix, ACTION_ and suffix shape.
     * They stay distinct from autoExitAction because of their SHOW_ segment.
     */
    public static final String showAutoExitAction = "com.tencent.qqmusictv.ACTION_SHOW_AUTO_EXITQQMusicTV";
    public static final String showPushDialogAction = "com.tencent.qqmusictv.ACTION_SHOW_PUSH_DIALOGQQMusicTV";
    public static final String showSdcardDullDialogAction = "com.tencent.qqmusictv.ACTION_SHOW_SDCARD_DULL_DIALOGQQMusicTV";
    public static final String showUnicomDataUsageFreeConnectFailDialogAction = "com.tencent.qqmusictv.ACTION_SHOW_UNICOM_DATA_USAGE_FREE_CONNECT_FAIL_DIALOGQQMusicTV";
    public static final String showUnicomDataUsageFreeRebindDialogAction = "com.tencent.qqmusictv.ACTION_SHOW_UNICOM_DATA_USAGE_FREE_REBIND_DIALOGQQMusicTV";
    public static final String singleRadioBehaviorSourceAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_BEHAVIOR_SOURCEQQMusicTV";
    public static final String singleRadioDeleteSongAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_DELETE_SONGQQMusicTV";
    public static final String singleRadioPlaySongChangedAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGEDQQMusicTV";
    /**
     * These three values extend the text of singleRadioPlaySongChangedAction with an extra segment
     * before the suffix. They are separate strings, and equality with that action never holds.
     */
    public static final String singleRadioPlaySongChangedSongExtraAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_EXTRAQQMusicTV";
    public static final String singleRadioPlaySongChangedSongIdAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_IDQQMusicTV";
    public static final String singleRadioPlaySongChangedSongPlayTimeAction = "com.tencent.qqmusictv.ACTION_SINGLE_RADIO_PLAY_SONG_CHANGED_SONG_PLAY_TIMEQQMusicTV";
    /**
     * A bare-key group with no prefix or suffix; KEY_SONGKEY_LIST is the only upper-case one among
     * them. Each must be read back with exactly the text it was written under.
     */
    public static final String songFromInfoKey = "songFromInfo";
    public static final String songInfoKey = "songInfo";
    public static final String songKeyListKey = "KEY_SONGKEY_LIST";
    public static final String songListInfoKey = "songListInfo";
    public static final String songManagementTypeKey = "songManagementType";
    public static final String startFordLockScreenAction = "com.tencent.qqmusictv.ACTION_START_FORD_LOCK_SCREENQQMusicTV";
    public static final String startPlaySongAction = "com.tencent.qqmusictv.ACTION_START_PLAYSONGQQMusicTV";
    public static final String startQplayAutoLockScreenAction = "com.tencent.qqmusictv.ACTION_START_QPLAY_AUTO_LOCK_SCREENQQMusicTV";
    public static final String storagePathChangedAction = "com.tencent.qqmusictv.ACTION_STORAGE_PATH_CHANGEDQQMusicTV";
    public static final String storeIsFullAction = "com.tencent.qqmusictv.ACTION_STORE_IS_FULLQQMusicTV";
    /**
     * Uses a package namespace different from the one shared by the rest and has no trailing
     * suffix. A bulk change to the shared prefix must skip it.
     */
    public static final String tipsCenterShowAction = "com.tencent.qqmusic.business.push.TIPS_CENTER_SHOW_ACTION";
    /**
     * This value and unicomDataUsageRefreshAction both start at ACTION_ with no package prefix.
     * They end with the suffix and depend on exact text for a match.
     */
    public static final String trafficStatisticsTipAction = "ACTION_TRAFFIC_STATISTICS_TIPQQMusicTV";
    public static final String twoG3GStateChangedAction = "com.tencent.qqmusictv.ACTION_2G3G_STATE_CHANGEDQQMusicTV";
    public static final String unicomDataUsageRefreshAction = "ACTION_UNICOM_DATA_USAGE_REFRESHQQMusicTV";
    public static final String upgradeAction = "com.tencent.qqmusictv.ACTION_UPGRADEQQMusicTV";
    public static final String useUrlPlayerAction = "com.tencent.qqmusictv.ACTION_USE_URL_PLAYERQQMusicTV";
    public static final String userLoginOkAction = "com.tencent.qqmusictv.ACTION_USER_LOGIN_OKQQMusicTV";

    /**
     * Each name spells its own value; the fields are listed in alphabetical order of their names
     * rather than by value. No field holds 2. As compile-time int constants they are copied into
     * callers at compile time and are usable as switch case labels.
     */
    public static final int modeEight = 8;
    public static final int modeFive = 5;
    public static final int modeFour = 4;
    public static final int modeNine = 9;
    public static final int modeOne = 1;
    public static final int modeSeven = 7;
    public static final int modeSix = 6;
    public static final int modeTen = 10;
    public static final int modeThree = 3;

    /**
     * Each private getter below returns a literal that equals the public field with the matching
     * name; here that is serviceExitAction. The getters repeat the text instead of returning the
     * field, so editing a field leaves its getter returning the old value until both are changed
     * together.
     */
    private static String getServiceExitAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_EXITQQMusicTV";
    }

    private static String getStoreIsFullAction() {
        return "com.tencent.qqmusictv.ACTION_STORE_IS_FULLQQMusicTV";
    }

    private static String getServiceNextTaskbarAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_NEXT_TASKBARQQMusicTV";
    }

    private static String getServicePreviousTaskbarAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_PREVIOUS_TASKBARQQMusicTV";
    }

    private static String getServiceTogglePauseTaskbarAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_TOGGLEPAUSE_TASKBARQQMusicTV";
    }

    /**
     * Returns the same text as metaChangedAction. The two are kept equal only by having identical
     * literals, not by any reference between them.
     */
    private static String getMetaChangedAction() {
        return "com.tencent.qqmusictv.ACTION_META_CHANGEDQQMusicTV";
    }

    private static String getPlayModeChangedAction() {
        return "com.tencent.qqmusictv.ACTION_PLAYMODE_CHANGEDQQMusicTV";
    }

    private static String getPlaySongChangedAction() {
        return "com.tencent.qqmusictv.ACTION_PLAYSONG_CHANGEDQQMusicTV";
    }

    /**
     * Returns the same text as playlistChangedAction, which differs from
     * playlistChangedFor3rdInterfaceAction by its extra segment. Only the first of these two
     * actions is reachable through a getter.
     */
    private static String getPlaylistChangedAction() {
        return "com.tencent.qqmusictv.ACTION_PLAYLIST_CHANGEDQQMusicTV";
    }

    /**
     * Returns the same text as deleteSongCacheAction. Like every getter in this class it is
     * private, so code outside the class can obtain the value only through the public field.
     */
    private static String getDeleteSongCacheAction() {
        return "com.tencent.qqmusictv.ACTION_DELETE_SONG_CACHEQQMusicTV";
    }

    private static String getServiceKeyPlayStateAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_KEY_PLAYSTATEQQMusicTV";
    }

    private static String getServiceCloseTaskbarAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_CLOSE_TASKBARQQMusicTV";
    }

    /**
     * Returns the same text as serviceExitAppTaskbarAction, which is a different string from
     * serviceExitAction returned by getServiceExitAction. The two exit getters are not
     * interchangeable.
     */
    private static String getServiceExitAppTaskbarAction() {
        return "com.tencent.qqmusictv.ACTION_SERVICE_EXITAPP_TASKBARQQMusicTV";
    }
}

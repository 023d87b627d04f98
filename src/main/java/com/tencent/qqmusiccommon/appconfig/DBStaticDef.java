/*
 * Names the local database's tables and columns, gives SQL keyword fragments and defines a run of
 * integer codes. As interface members, every field is implicitly public, static and final, so each
 * is a compile-time constant usable in switch labels and concatenated SQL. The string values are
 * the real SQL identifiers. Changing one renames the table or column that queries use, and the new
 * name no longer matches databases already stored on the device unless they are migrated.
 */
package com.tencent.qqmusiccommon.appconfig;

/**
 * 保存数据库相关的静态变量
 */
public interface DBStaticDef {//NOSONAR

    String APP_NAME = "QQMusic";


    /**
     * Android's CursorAdapter requires a column with exactly this name, so its value must stay
     * "_id".
     */
    String ID_COLUMN = "_id";//NOSONAR

    /**
     * The keyword fragments carry a space on each side so conditions join directly: "a=1" +
     * SQL_AND + "b=2" gives "a=1 and b=2".
     */
    String SQL_NOT = " not ";//NOSONAR

    String SQL_AND = " and ";//NOSONAR

    String SQL_OR = " or ";//NOSONAR


    /**
     * CODE_1000 through CODE_1009 are ten consecutive ints, each name spelling out its own value.
     */
    int CODE_1000 = 1000;


    int CODE_1001 = 1001;


    int CODE_1002 = 1002;


    int CODE_1003 = 1003;


    int CODE_1004 = 1004;


    int CODE_1005 = 1005;


    int CODE_1006 = 1006;


    int CODE_1007 = 1007;


    int CODE_1008 = 1008;


    int CODE_1009 = 1009;

    /**
     * 本地的用户自建歌单表格
     */
    String USER_FOLDER_TABLE             = "User_Folder_table";
    /**
     * 本地的用户歌单和歌曲关联表格
     */
    String USER_FOLDER_SONG_TABLE        = "User_Folder_Song_table";
    /**
     * 歌曲表
     */
    String SONG_TABLE = "Song_table";

    // 歌单字段
    String FOLDER_ID      = "folderid";
    String FOLDER_NAME    = "foldername";
    String FOLDER_TYPE    = "foldertype";
    String IS_SHOW        = "isshow";
    String FAKE_TYPE = "faketype";
    String FOLDER_STATE        = "folderstate";
    String FID      = "fid";
    String PARENT_PATH      = "parentPath";

    // 歌单关联歌曲字段
    String POSITION    = "position";

    // Song_table字段
    String TYPE                    = "type";
    String ID                      = "id";
    String NAME                    = "name";
    String ALBUM_NAME              = "albumname";
    String SINGER_NAME             = "singername";
    String BELONG_CD               = "belongcd";
    String CD_INDEX                = "cdindex";
    String FILE                    = "file";
    String INTERVAL                = "interval";
    String SIZE48                  = "size48";
    String QUALITY                 = "quality";
    String CRTV                    = "crtv";
    String SEARCH_ID               = "searchid";
    String DOWNLOADS               = "downloads";
    String ALBUM_TRAN              = "album_tran";
    /**
     * ALBUM_TRAN_LEGACY has the same value as ALBUM_TRAN, so both names refer to one column. The
     * PAY_PLAY, PAY_DOWNLOAD and PAY_STATUS pairs below work the same way. The two names of a pair
     * cannot both be case labels in one switch, because equal string labels do not compile.
     */
    String ALBUM_TRAN_LEGACY              = "album_tran";
    String ALBUM_URL               = "albumUrl";
    String FAKE_SONG_ID            = "fakesongid";
    String KSONG_ID                = "ksongid";
    String KSONG_MID               = "ksongmid";
    String DOWNLOAD_URL            = "downloadurl";
    String LIVE_URL                = "liveurl";
    String WAP_DOWNLOAD_URL        = "wapdownloadurl";
    String WAP_LIVE_URL            = "wapliveurl";
    String SHOUFA                  = "shoufa";
    String SWITCH                  = "switch";
    String PUBLISH_TIME            = "publishtime";
    String ERR                     = "err";

    String ALERT                   = "alert";
    /**
     * The EXTEN columns differ only by their trailing digit, so each value must stay distinct
     * within its table.
     */
    String EXTEN0                   = "exten0";
    String EXTEN1                   = "exten1";
    String EXTEN2                   = "exten2";
    String EXTEN3                   = "exten3";
    String EXTEN4                   = "exten4";
    String PAY_MONTH               = "pay_month";
    String PAY_PRICE               = "pay_price";
    String PAY_ALBUM               = "pay_album";
    String PAY_ALBUM_PRICE         = "pay_album_price";
    String TRY_SIZE                = "try_size";
    String TRY_BEGIN               = "try_begin";
    String TRY_END                 = "try_end";

    String PAY_PLAY                =
            "pay_play";
    String PAY_PLAY_LEGACY                =
            "pay_play";
    String PAY_DOWNLOAD            =
            "pay_download";
    String PAY_DOWNLOAD_LEGACY            =
            "pay_download";
    String PAY_STATUS                    =
            "pay_status";
    String PAY_STATUS_LEGACY                    =
            "pay_status";
    String UIN                     = "uin";
    String HAS_PAID                = "has_paid";
    String ORDER_NAME              = "ordername";
    String RC_REASON               = "rc_reason";
    String GYL_REASON              = "gyl_reason";
    String GYL_PINGPONG            = "gyl_pingpong";
    String SINGER_VIP              = "singervip";
    String SONG_TRAN               = "song_tran";
    String SINGER_TRAN             = "singer_tran";
    String FOLDER_INT2   = "folderint2";
    String FOLDER_TEXT3  = "foldertext3";
    String FOLDER_TEXT4  = "foldertext4";
    String FOLDER_LONG1  = "folderlong1";
    String FOLDER_LONG2  = "folderlong2";
    String FOLDER_TEXT1  = "foldertext1";
    String FOLDER_TEXT2  = "foldertext2";
    String SONG_INT1               = "songint1";
    String SONG_INT2               = "songint2";
    String SONG_STRING8            = "songstring8";
    String SONG_STRING9            = "songstring9";
    String SONG_STRING10           = "songstring10";
    String SONG_STRING11           = "songstring11";
    String SONG_STRING12           = "songstring12";
    String SONG_STRING13           = "songstring13";

    //用户自建歌单的可变歌曲数据
    String COUNT                    = "count";
    String ADD_FOLDER_FLAG          = "addfolderflag";
    String ADD_SONG_FLAG            = "addsongflag";
    String USER_INT1               = "userint1";

    // 用户自建歌单标记更新
    String FOLDER_UPDATE            = "folderupdate";

    String FOLDER_INT1         = "folderint1";
    String SINGER_ID = "singerid";

    String GYL_REASON_ID = "gyl_reason_id";

    String FOLDER_TIME_TAG = "foldertimetag";

    String CD_COUNT = "cdcount";

    /**
     * The LONG_ADD and STRING_ADD groups are numbered from 1 to 5 in parallel; a column added to
     * one group has no counterpart in the other unless declared.
     */
    String LONG_ADD1   = "longadd1";
    String LONG_ADD2   = "longadd2";
    String LONG_ADD3   = "longadd3";
    String LONG_ADD4   = "longadd4";
    String LONG_ADD5   = "longadd5";
    String STRING_ADD1   = "stringadd1";
    String STRING_ADD2   = "stringadd2";
    String STRING_ADD3   = "stringadd3";
    String STRING_ADD4   = "stringadd4";
    String STRING_ADD5   = "stringadd5";
    String BUY_URL = "buy_url";
    String PRICE = "price";
}

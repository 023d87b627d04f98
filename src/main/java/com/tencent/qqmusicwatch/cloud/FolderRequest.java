/*
 * Builds folder-related cloud requests as named parameters on top of CloudFavoriteRequest, through
 * its inherited add methods. The constructor always adds new_format=1. Callers then add query
 * fields with setDissQuery or setDirQuery, a nested favor block with setFavorRequest, or single
 * flags such as ctx, max_song_num and local_time.
 */
package com.tencent.qqmusicwatch.cloud;

import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusic.login.user.LocalUser;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.network.request.XmlBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class FolderRequest extends CloudFavoriteRequest {
    public static final int DEFAULT_MAX_SONG_NUM = 500;

    private static final String KEY_OP_TYPE = "opType";
    private static final String KEY_ORDER_FROM_TO = "orderFromTo";
    private static final String KEY_QRY_UIN = "qryUin";
    private static final String KEY_QRY_DISS_ID = "qryDissID";
    private static final String KEY_HOST_UIN = "hostUin";
    private static final String KEY_DIR_ID = "dirID";
    private static final String KEY_CTX = "ctx";
    private static final String KEY_NEW_FORMAT = "new_format";
    private static final String KEY_REC_FLAG = "recflag";
    private static final String KEY_NEED_GAME_AD = "need_game_ad";
    private static final String KEY_LOCAL_TIME = "local_time";
    private static final String KEY_MAX_SONG_NUM = "max_song_num";

    /**
     * Serialises one folder into XML fields, some of them zeroed by dirType: type 2 sends id 0,
     * type 10 sends dv and crtv 0, and type 3 sends disstid 0 and an empty qq. A zero version or
     * createTime is sent as 1; for example, dirType 1 with version 0 sends dv 1.
     */
    private static XmlBuilder toRequestParams(FolderInfo folderInfo) {
        XmlBuilder xmlBuilder = new XmlBuilder();
        xmlBuilder.addLong("id", folderInfo.dirType != 2 ? folderInfo.id : 0L);
        xmlBuilder.addElement("n", folderInfo.getName() != null ? folderInfo.getName() : "", true);
        xmlBuilder.addLong("dv", folderInfo.dirType == 10 ? 0L : folderInfo.version == 0 ? 1L : folderInfo.version);
        xmlBuilder.addLong("crtv", folderInfo.dirType == 10 ? 0L : folderInfo.createTime == 0 ? 1L : folderInfo.createTime);
        xmlBuilder.addInt("dirtype", folderInfo.dirType);
        xmlBuilder.addLong("disstid", folderInfo.dirType == 3 ? 0L : folderInfo.dissId);
        xmlBuilder.addElement("qq", folderInfo.dirType == 3 ? "" : folderInfo.creatorQq, false);
        xmlBuilder.addInt("songnum", folderInfo.count);
        return xmlBuilder;
    }

    private void e() {
        addInt(KEY_NEED_GAME_AD, 1);
    }

    public FolderRequest(int dt, boolean pub) {
        super(dt, pub);
        addInt(KEY_NEW_FORMAT, 1);
    }

    public final void clear() {
        addInt(KEY_REC_FLAG, 1);
    }

    /**
     * Queries a folder by share id alone, with host uin "0" and dir id 0; tag becomes opType.
     */
    public final void setDissQuery(long dissId, int tag) {
        addInt(KEY_OP_TYPE, tag);
        addInt(KEY_ORDER_FROM_TO, 0);
        addInt(KEY_QRY_UIN, 0);
        addLong(KEY_QRY_DISS_ID, dissId);
        addElement(KEY_HOST_UIN, "0", false);
        addInt(KEY_DIR_ID, 0);
    }

    /**
     * Queries by the folder's dissId, creator qq and id, with tag as opType.
     */
    public final void setDirQuery(FolderInfo info, int tag) {
        addInt(KEY_OP_TYPE, tag);
        addInt(KEY_ORDER_FROM_TO, 0);
        addInt(KEY_QRY_UIN, 0);
        addLong(KEY_QRY_DISS_ID, info.dissId);
        addElement(KEY_HOST_UIN, info.creatorQq, false);
        addLong(KEY_DIR_ID, info.id);
    }

    /**
     * Builds a nested favor element that asks for own and ordered folders but not albums
     * (getOrderAlbums 0). qq is the current QQ, or empty when UserManager has no user.
     */
    public final void setFavorRequest(List<FolderInfo> folders, int its) {
        LocalUser user = UserManager.Companion.getInstance(MusicApplication.getContext()).getUser();
        XmlBuilder builder = new XmlBuilder();
        builder.addInt("reqtype", 4);
        builder.addInt("getSelfDirs", 1);
        builder.addInt("getOrderDirs", 1);
        builder.addInt("getOrderAlbums", 0);
        builder.addElement("qq", user != null ? user.getCurrQQ() : "", false);
        builder.addInt("dc", 0);
        addElement("favor", builder.build(), false);
    }

    public final void setCtx(boolean pub) {
        addInt(KEY_CTX, pub ? 1 : 0);
    }

    /**
     * Always sends 500, the same value as DEFAULT_MAX_SONG_NUM.
     */
    public final void setMaxSongNum() {
        addInt(KEY_MAX_SONG_NUM, 500);
    }

    public final void setLocalTime() {
        // Sends the current time in whole seconds, truncated; for example, 5999 ms becomes 5.
        addLong(KEY_LOCAL_TIME, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    }

}

/*
 * Maps the JSON reply for one song folder through Gson's SerializedName annotations, with nested
 * types for the creator, pictures, subscribers, category tags, ads and comment pages. parse is the
 * entry point. It deserializes the raw bytes, and when getDefaultCode returns 0 it replaces
 * several text fields with their decodeString result. It then fills songs by parsing the same
 * bytes a second time as a SongListResult. Any throwable leaves a response whose valid flag is
 * false, and parse never returns null. resultCode and message are inherited from CloudResponse;
 * setCode and urlDecode write them, and getDefaultCode and getStoreCount read them.
 */
package com.tencent.qqmusicwatch.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.remotesource.entity.SongListResult;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;
import com.tencent.qqmusicwatch.songinfo.SongInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Almost every accessor is private, so code outside this class reaches only parse, getDefaultCode,
 * the valid flag, the constants and the public members of the nested types; new readers need a
 * non-private getter.
 */
public class FolderDetailResp extends CloudResponse {

    /**
     * Result code values; CODE_OK is the 0 that parse checks before it decodes fields and fills
     * songs.
     */
    public static final int CODE_LIMITED = 100;
    public static final int CODE_OK = 0;
    private static final String TAG = "FolderDetailResqGson";

    /**
     * date, mtimeStr, title, introduction, adTitle, adUrl and the creator's name and order text
     * are replaced in place by their decodeString result when parse sees code 0.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("mtime")
    private long mtime;
    @SerializedName("mtimestr")
    private String mtimeStr;
    @SerializedName("listennum")
    private int listenNum;
    @SerializedName("sharenum")
    private int shareNum;
    @SerializedName("ordernum")
    private int orderNum;
    @SerializedName("commnum")
    private int commNum;
    @SerializedName("namedflag")
    private int namedFlag;
    @SerializedName("adTitle")
    private String adTitle;
    @SerializedName("adUrl")
    private String adUrl;
    @SerializedName("status")
    private int status;
    @SerializedName("edge_mark")
    private String edgeMark;
    @SerializedName("creator")
    private Creator creator;
    @SerializedName("picinfo")
    private PicInfo picInfo;
    @SerializedName("oldid_newid_size")
    private int oldIdNewIdSize;
    @SerializedName("song_num")
    private int songNum;
    @SerializedName("filter_song_num")
    private int filterSongNum;
    @SerializedName("orderlist")
    private List<OrderUser> orderList;
    @SerializedName("tag")
    private List<CategoryTag> tags;
    @SerializedName("ad_list")
    private List<AdItem> adList;

    /**
     * @see #isAd()
     */
    @SerializedName("isAd")
    private int isAd = 0;
    /**
     * Gson skips transient fields, so this list is never filled from the reply directly; parse
     * fills it from a second pass over the bytes. It starts empty, so it is never null.
     */
    protected final transient ArrayList<SongInfo> songs =
            new ArrayList<>();

    @SerializedName("disstype")
    private int dissType;
    /**
     * Defaults to true; parse sets it to false only when deserialization, decoding or song
     * conversion throws.
     */
    public boolean valid = true;
    /**
     * Defaults to 1 when the reply has no dir_show; isDirShow treats every value except 2 as
     * shown.
     */
    @SerializedName("dir_show")
    private int dirShow = 1;
    @SerializedName("dv2")
    private long dv2;
    @SerializedName("song_update_num")
    private int songUpdateNum;

    /**
     * Creator of the folder. Only name and orderNumStr have public accessors, and parse uses them
     * to decode both values in place.
     */
    public static final class Creator {
        @SerializedName("name")
        String name;
        @SerializedName("singerid")
        private int singerId;
        /**
         * Defaults to -1 when the reply omits singertype, so a missing value can be told apart
         * from 0.
         */
        @SerializedName("singertype")
        private int singerType = -1;
        @SerializedName("type")
        private int type;
        @SerializedName("OrderNumStr")
        String orderNumStr;
        @SerializedName("followflag")
        private int followFlag;
        @SerializedName("qq")
        private String qq;
        @SerializedName("encrypt_uin")
        private String encryptUin;
        @SerializedName("ifpicurl")
        private String ifPicUrl;
        @SerializedName("ai_uin")
        private String aiUin;
        @SerializedName("encrypt_ai_uin")
        private String encryptAiUin;
        /**
         * Read as a flag: isVip() is true only when the value is exactly 1.
         */
        @SerializedName("isVip")
        private int isVip = 0;
        @SerializedName("avatarUrl")
        private String avatarUrl;

        private void setType(int i) {
            this.type = i;
        }

        private void setSingerId(int i) {
            this.singerId = i;
        }

        private int getType() {
            return this.type;
        }

        private void setSingerType(int i) {
            this.singerType = i;
        }

        private void setAvatarUrl(String str) {
            this.avatarUrl = str;
        }

        private int getSingerId() {
            return this.singerId;
        }

        private void setVip(int i) {
            this.isVip = i;
        }

        private void setQq(String str) {
            this.qq = str;
        }

        private int getSingerType() {
            return this.singerType;
        }

        private void setFollowFlag(int i) {
            this.followFlag = i;
        }

        private void setEncryptUin(String str) {
            this.encryptUin = str;
        }

        private void setIfPicUrl(String str) {
            this.ifPicUrl = str;
        }

        private boolean isVip() {
            return this.isVip == 1;
        }

        private String getAvatarUrl() {
            return this.avatarUrl;
        }

        private void setAiUin(String str) {
            this.aiUin = str;
        }

        private int getFollowFlag() {
            return this.followFlag;
        }

        private void setEncryptAiUin(String str) {
            this.encryptAiUin = str;
        }

        private String getQq() {
            return this.qq;
        }

        private String getEncryptUin() {
            return this.encryptUin;
        }

        private String getIfPicUrl() {
            return this.ifPicUrl;
        }

        private String getAiUin() {
            return this.aiUin;
        }

        private String getEncryptAiUin() {
            return this.encryptAiUin;
        }

        public final String getOrderNumStr() {
            return this.orderNumStr;
        }

        public final void setOrderNumStr(String str) {
            this.orderNumStr = str;
        }

        public final String getName() {
            return this.name;
        }

        public final void setName(String str) {
            this.name = str;
        }
    }

    /**
     * Picture variants of the folder. Only srcPic is read from outside, by getDisplayPic, as the
     * fallback when bigPic is empty.
     */
    public static final class PicInfo {
        @SerializedName("m")
        private String mediumPic;
        @SerializedName("size")
        private List<String> size;
        @SerializedName("srcpic")
        String srcPic;
        @SerializedName("type")
        private String type;
        @SerializedName("mid")
        private String mid;

        private void setSrcPic(String str) {
            this.srcPic = str;
        }

        private void setSize(List<String> list) {
            this.size = list;
        }

        private String getType() {
            return this.type;
        }

        private void setType(String str) {
            this.type = str;
        }

        private String getMid() {
            return this.mid;
        }

        private void setMid(String str) {
            this.mid = str;
        }

        private String getMediumPic() {
            return this.mediumPic;
        }

        private void setMediumPic(String str) {
            this.mediumPic = str;
        }

        private List<String> getSize() {
            return this.size;
        }

        public final String getSrcPic() {
            return this.srcPic;
        }
    }

    public static final class OrderUser {
        @SerializedName("avatarUrl")
        private String avatarUrl;
        @SerializedName("qq")
        private String qq;
        @SerializedName("encrypt_uin")
        private String encryptUin;
        @SerializedName("name")
        private String name;

        private String getAvatarUrl() {
            return this.avatarUrl;
        }

        private void setAvatarUrl(String str) {
            this.avatarUrl = str;
        }

        private String getQq() {
            return this.qq;
        }

        private void setQq(String str) {
            this.qq = str;
        }

        private String getEncryptUin() {
            return this.encryptUin;
        }

        private void setEncryptUin(String str) {
            this.encryptUin = str;
        }

        private String getName() {
            return this.name;
        }

        private void setName(String str) {
            this.name = str;
        }
    }

    /**
     * One category tag of the folder, with its list of sorts.
     */
    public static final class CategoryTag {
        @SerializedName("categoryId")
        private int categoryId;
        @SerializedName("allsorts")
        private List<CategorySort> allSorts;
        @SerializedName("categoryName")
        private String categoryName;
        @SerializedName("categoryType")
        private int categoryType;

        private int getCategoryId() {
            return this.categoryId;
        }

        private void setCategoryId(int i) {
            this.categoryId = i;
        }

        private void setAllSorts(List<CategorySort> list) {
            this.allSorts = list;
        }

        private String getCategoryName() {
            // A null or empty name gives an empty string, so decodeString is called only on text
            // that is present.
            return TextUtils.isEmpty(this.categoryName) ? "" : BaseSessionParser.decodeString(this.categoryName);
        }

        private void setCategoryType(int i) {
            this.categoryType = i;
        }

        private int getCategoryType() {
            return this.categoryType;
        }

        private List<CategorySort> getAllSorts() {
            return this.allSorts;
        }

        public static final class CategorySort {
            @SerializedName("sortId")
            private int sortId;
            @SerializedName("sortName")
            private String sortName;

            private int getSortId() {
                return this.sortId;
            }

            private void setSortId(int i) {
                this.sortId = i;
            }

            private void setSortName(String str) {
                this.sortName = str;
            }

            private String getSortName() {
                return this.sortName;
            }
        }
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing FolderDetailResp
     * instance.
     */
    public final class AdItem {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("pic")
        private String pic;
        @SerializedName("ad_url")
        private String adUrl;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("ad_type")
        private int adType;
        @SerializedName("corporation_logo")
        private String corporationLogo;

        private String getId() {
            return this.id;
        }

        private String getTitle() {
            return this.title;
        }

        private String getDesc() {
            return this.desc;
        }

        private String getPic() {
            return this.pic;
        }

        private String getAdUrl() {
            return this.adUrl;
        }

        private int getProductType() {
            return this.productType;
        }

        private int getAdType() {
            return this.adType;
        }

        private String getCorporationLogo() {
            return this.corporationLogo;
        }

        /**
         * Two ads are equal when productType matches and title, desc, pic and adUrl are each
         * non-empty on this ad and equal to the other ad's values. In any other case it falls back
         * to Object identity. Example: two ads with identical fields but an empty desc are equal
         * only if they are the same object.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj != null) {
                if (obj instanceof AdItem) {
                    AdItem adItem = (AdItem) obj;
                    if (adItem.productType == this.productType && !TextUtils.isEmpty(this.title) && this.title.equals(adItem.title) && !TextUtils.isEmpty(this.desc) && this.desc.equals(adItem.desc) && !TextUtils.isEmpty(this.pic) && this.pic.equals(adItem.pic) && !TextUtils.isEmpty(this.adUrl) && this.adUrl.equals(adItem.adUrl)) {
                        return true;
                    }
                }
            }
            // Reached when any field check fails; AdItem extends Object directly, so this compares
            // references.
            return super.equals(obj);
        }
    }

    /**
     * Comment link data given as a key plus parameters, mapped from cmtURL_bykey.
     */
    public static final class CmtUrlByKey {
        @SerializedName("url_key")
        private String urlKey;
        @SerializedName("url_params")
        private String urlParams;

        private String getUrlKey() {
            return this.urlKey;
        }

        private void setUrlKey(String str) {
            this.urlKey = str;
        }

        private String getUrlParams() {
            return this.urlParams;
        }

        private void setUrlParams(String str) {
            this.urlParams = str;
        }
    }

    @SerializedName("cmtURL_bykey")
    private CmtUrlByKey cmtUrlByKey;

    @SerializedName("dirid")
    private long dirId;

    @SerializedName("opType")
    private int opType;
    @SerializedName("id")
    private long id;
    @SerializedName("coveradurl")
    private String coverAdUrl;
    @SerializedName("type")
    private int type;
    @SerializedName("cmtURL")
    private String cmtUrl;
    @SerializedName("show_hot_cmt")
    private int showHotCmt;
    @SerializedName("title")
    private String title;
    @SerializedName("picUrl")
    private String picUrl;
    @SerializedName("bigpic")
    private String bigPic;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("introurl")
    private String introUrl;
    @SerializedName("picUrl2")
    private String picUrl2;

    /**
     * Writes the inherited resultCode that getDefaultCode returns.
     */
    private void setCode(int value) {
        resultCode = value;
    }

    private void setId(long value) {
        this.id = value;
    }

    private void setCmtUrlByKey(CmtUrlByKey value) {
        this.cmtUrlByKey = value;
    }

    private void setCreator(Creator value) {
        this.creator = value;
    }

    private void setPicInfo(PicInfo value) {
        this.picInfo = value;
    }

    private void setOrderList(List<OrderUser> list) {
        this.orderList = list;
    }

    private void setOpType(int i) {
        this.opType = i;
    }

    private void setDirId(long j) {
        this.dirId = j;
    }

    /**
     * Stores the given text in the inherited message field, which getStoreCount reads. parse uses
     * the pair to replace message with its decoded form.
     */
    private void urlDecode(String str) {
        this.message = str;
    }

    private void setTags(List<CategoryTag> list) {
        this.tags = list;
    }

    private int getOpType() {
        return this.opType;
    }

    private void setType(int i) {
        this.type = i;
    }

    private void setMtime(long j) {
        this.mtime = j;
    }

    /**
     * Stores the given text in coverAdUrl, which getCoverAdUrl reads back; no date handling
     * happens here.
     */
    private void parseDate(String str) {
        this.coverAdUrl = str;
    }

    private void setAdList(List<AdItem> list) {
        this.adList = list;
    }

    private void setShowHotCmt(int i) {
        this.showHotCmt = i;
    }

    /**
     * Stores the given text in cmtUrl, which getCmtUrl reads back.
     */
    private void saveString(String str) {
        this.cmtUrl = str;
    }

    private long getId() {
        return this.id;
    }

    private void setListenNum(int i) {
        this.listenNum = i;
    }

    private void setTitle(String str) {
        this.title = str;
    }

    private String getCoverAdUrl() {
        return this.coverAdUrl;
    }

    private void setPicUrl(String str) {
        this.picUrl = str;
    }

    private void setShareNum(int i) {
        this.shareNum = i;
    }

    private long getDirId() {
        return this.dirId;
    }

    private void setBigPic(String str) {
        this.bigPic = str;
    }

    private void setOrderNum(int i) {
        this.orderNum = i;
    }

    private int getType() {
        return this.type;
    }

    private void setIntroduction(String str) {
        this.introduction = str;
    }

    private void setCommNum(int i) {
        this.commNum = i;
    }

    private int getShowHotCmt() {
        return this.showHotCmt;
    }

    private void setIntroUrl(String str) {
        this.introUrl = str;
    }

    private void setNamedFlag(int i) {
        this.namedFlag = i;
    }

    private String getCmtUrl() {
        return this.cmtUrl;
    }

    private void setDate(String str) {
        this.date = str;
    }

    private void setStatus(int i) {
        this.status = i;
    }

    private CmtUrlByKey getCmtUrlByKey() {
        return this.cmtUrlByKey;
    }

    private void setMtimeStr(String str) {
        this.mtimeStr = str;
    }

    private void setOldIdNewIdSize(int i) {
        this.oldIdNewIdSize = i;
    }

    private String getTitle() {
        return this.title;
    }

    private void setAdTitle(String str) {
        this.adTitle = str;
    }

    private void setSongNum(int i) {
        this.songNum = i;
    }

    private String getPicUrl() {
        return this.picUrl;
    }

    private void setAdUrl(String str) {
        this.adUrl = str;
    }

    private void setFilterSongNum(int i) {
        this.filterSongNum = i;
    }

    private String getBigPic() {
        return this.bigPic;
    }

    private void setEdgeMark(String str) {
        this.edgeMark = str;
    }

    private String getIntroduction() {
        return this.introduction;
    }

    private String getIntroUrl() {
        return this.introUrl;
    }

    private String getDate() {
        return this.date;
    }

    private long getMtime() {
        return this.mtime;
    }

    private String getMtimeStr() {
        return this.mtimeStr;
    }

    private int getListenNum() {
        return this.listenNum;
    }

    private int getShareNum() {
        return this.shareNum;
    }

    private int getOrderNum() {
        return this.orderNum;
    }

    private int getCommNum() {
        return this.commNum;
    }

    private int getNamedFlag() {
        return this.namedFlag;
    }

    private boolean isAd() {
        return this.isAd == 1;
    }

    private String getAdTitle() {
        return this.adTitle;
    }

    private String getAdUrl() {
        return this.adUrl;
    }

    private int getStatus() {
        return this.status;
    }

    private String getEdgeMark() {
        return this.edgeMark;
    }

    private Creator getCreator() {
        return this.creator;
    }

    private PicInfo getPicInfo() {
        return this.picInfo;
    }

    private int getOldIdNewIdSize() {
        return this.oldIdNewIdSize;
    }

    private int getSongNum() {
        return this.songNum;
    }

    private int getFilterSongNum() {
        return this.filterSongNum;
    }

    private List<OrderUser> getOrderList() {
        return this.orderList;
    }

    private List<CategoryTag> getTags() {
        return this.tags;
    }

    private List<AdItem> getAdList() {
        return this.adList;
    }

    private int getDissType() {
        return this.dissType;
    }

    private long getDv2() {
        return this.dv2;
    }

    private int getSongUpdateNum() {
        return this.songUpdateNum;
    }

    private String getPicUrl2() {
        return this.picUrl2;
    }

    /**
     * Returns the inherited message field, the counterpart of urlDecode.
     */
    private String getStoreCount() {
        return this.message;
    }

    /**
     * Only a dir_show of 2 hides. The default 1, 0 or any other value counts as shown.
     */
    private boolean isDirShow() {
        return this.dirShow != 2;
    }

    private boolean isAvailable() {
        // Available means a positive status that is neither 11 nor 500. For example, 1 or 12
        // passes, while 0, -3, 11 and 500 do not.
        return this.status > 0 && this.status != 11 && this.status != 500;
    }

    // Prefers the big picture, then the source picture, else an empty string.
    private String getDisplayPic() {
        // Example: with bigPic empty and srcPic set, the result is srcPic and one debug line is
        // logged. With both empty, the result is an empty string and two debug lines are logged.
        String str = this.bigPic;
        if (TextUtils.isEmpty(this.bigPic)) {
            Logger.debug("PicInfo", "In DissDetailRespJson, bigpic is null ");
            str = this.picInfo.srcPic;
        }
        if (TextUtils.isEmpty(str)) {
            Logger.debug("PicInfo", "In DissDetailRespJson, srcpic is null ");
            str = "";
        }
        return str;
    }

    private List<SongInfo> getSongs() {
        return this.songs;
    }

    /**
     * One page of comment items. hasMore is kept as the raw integer from the reply.
     */
    public static final class CommentPage {
        @SerializedName("hasmore")
        private int hasMore;
        @SerializedName("items")
        private List<CommentItem> items;

        private int getHasMore() {
            return this.hasMore;
        }

        private void setHasMore(int i) {
            this.hasMore = i;
        }

        private void setItems(List<CommentItem> list) {
            this.items = list;
        }

        private List<CommentItem> getItems() {
            return this.items;
        }

        /**
         * One comment entry; all of its fields are reachable only through private accessors.
         */
        public static final class CommentItem {
            @SerializedName("status")
            private int status;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("edge_mark")
            private String edgeMark;
            @SerializedName("reasoncode")
            private int reasonCode;
            @SerializedName("diss_name")
            private String dissName;
            @SerializedName("uin")
            private int uin;
            @SerializedName("pic")
            private String pic;
            @SerializedName("accessnum")
            private int accessNum;
            @SerializedName("tid")
            private long tid;

            private long getTid() {
                return this.tid;
            }

            private void setReasonCode(int i) {
                this.reasonCode = i;
            }

            private void setTid(long j) {
                this.tid = j;
            }

            private void setNickname(String str) {
                this.nickname = str;
            }

            private int getReasonCode() {
                return this.reasonCode;
            }

            private void setUin(int i) {
                this.uin = i;
            }

            private void setDissName(String str) {
                this.dissName = str;
            }

            private int getUin() {
                return this.uin;
            }

            private void setAccessNum(int i) {
                this.accessNum = i;
            }

            private void setPic(String str) {
                this.pic = str;
            }

            private String getNickname() {
                return this.nickname;
            }

            private void setStatus(int i) {
                this.status = i;
            }

            private void setEdgeMark(String str) {
                this.edgeMark = str;
            }

            private String getDissName() {
                return this.dissName;
            }

            private String getPic() {
                return this.pic;
            }

            private int getAccessNum() {
                return this.accessNum;
            }

            private int getStatus() {
                return this.status;
            }

            private String getEdgeMark() {
                return this.edgeMark;
            }
        }
    }

    /**
     * Deserializes data with GsonHelper into a new response. Only for code 0 does it decode the
     * text fields and fill songs. Failures are caught here rather than thrown to the caller, and
     * the caller always receives a non-null object whose valid flag reports the outcome.
     */
    public static FolderDetailResp parse(byte[] data, boolean isResolve100) {
        FolderDetailResp folderDetailResp = null;

        // Built before the try so the catch can log the raw reply text. It uses the platform
        // default charset.
        String str = new String(data);
        try {
            folderDetailResp = GsonHelper.fromJson(data, FolderDetailResp.class);
            if (folderDetailResp != null) {
                // Any other code, such as CODE_LIMITED (100), returns the object with the fields
                // as Gson set them and an empty songs list.
                if (folderDetailResp.getDefaultCode() == 0) {
                    // Reads message, decodes it and writes it back through urlDecode, so message
                    // holds the decoded text afterwards.
                    folderDetailResp.urlDecode(decodeString(folderDetailResp.getStoreCount()));
                    folderDetailResp.setTitle(decodeString(folderDetailResp.getTitle()));
                    folderDetailResp.setIntroduction(decodeString(folderDetailResp.getIntroduction()));
                    folderDetailResp.setDate(decodeString(folderDetailResp.getDate()));
                    folderDetailResp.setMtimeStr(decodeString(folderDetailResp.getMtimeStr()));
                    // A reply without a creator object makes this line throw. The catch then
                    // returns this object with valid set to false and the later fields undecoded.
                    folderDetailResp.getCreator().setName(decodeString(folderDetailResp.getCreator().getName()));
                    folderDetailResp.getCreator().setOrderNumStr(decodeString(folderDetailResp.getCreator().getOrderNumStr()));
                    folderDetailResp.setAdTitle(decodeString(folderDetailResp.getAdTitle()));
                    folderDetailResp.setAdUrl(decodeString(folderDetailResp.getAdUrl()));

                    List<SongInfo> songInfoList = folderDetailResp.getSongs();
                    // The same bytes are parsed again as a SongListResult because songs is
                    // transient and Gson skipped it. A null result passes null to SongInfoParser.
                    SongListResult result = GsonHelper.fromJson(data, SongListResult.class);
                    List<SongInfo> songInfos = SongInfoParser.toSongInfoList(result != null ? result.songList : null);
                    // songs is final and initialized, so it is cleared and refilled in place
                    // rather than replaced. A null converted list leaves it empty.
                    if (songInfoList != null) {
                        songInfoList.clear();
                        if (!(songInfoList == null || songInfos == null)) {
                            songInfoList.addAll(songInfos);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // If Gson itself threw, there is no object yet, so an empty one is created to carry
            // valid = false. If a later step threw, the partly decoded object is kept.
            if (folderDetailResp == null) {
                folderDetailResp = new FolderDetailResp();
            }
            folderDetailResp.valid = false;
            // The log line joins the raw reply text and the throwable's string form.
            Logger.error(TAG, "Raw: " + str + th);
        }
        // Covers a deserializer that returns null without throwing; a fresh response with valid
        // still true is returned instead of null.
        if (folderDetailResp == null) {
            return new FolderDetailResp();
        }
        return folderDetailResp;
    }

    /**
     * Returns the inherited resultCode, which parse compares against 0 and setCode writes.
     */
    @Override
    public final int getDefaultCode() {
        return resultCode;
    }
}

/*
 * Parses the JSON reply that lists a user's folders. The constructor reads the header counters and
 * ids. Only when the code is 0 does it turn each entry of the selfDirs, orderDirs and d arrays
 * into a DirInfo and each orderAlbums entry into an album FolderInfo, and then read tipinfo. Dir
 * and album entries are read by key position: the constructor fills dirKeys and albumKeys, and the
 * index constants pick values out of the sparse array built from them. The static toFolderItem
 * turns a DirInfo from getDirs into a FolderInfo for callers.
 */
package com.tencent.qqmusicwatch.cloud;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.request.DefaultRequestBase;
import com.tencent.qqmusicwatch.utils.JsonHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FolderInfoResponse {

    private final String logTag = "CloudFolder#GetFolderInfoResponseJson";
    private final String codeKey = "code";
    private final String qqKey = "qq";
    private final String seqKey = "seq";
    private final String dcKey = "dc";
    private final String orderKey = "order";
    private final String dKey = "d";
    private final String albumOrderKey = "albumOrder";
    private final String selfDirsKey = "selfDirs";
    private final String orderDirsKey = "orderDirs";
    private final String orderAlbumsKey = "orderAlbums";
    private final String favDirNumKey = "favdirnum";
    private final String favAlbumNumKey = "favalbumnum";
    private final String tipInfoKey = "tipinfo";
    private final String phoneTypeKey = "phonetype";
    private final String guidKey = "guid";
    private final String assetLightKey = "asset_light";

    /**
     * Positions into dirKeys. Each value must equal the index of its key in the array built in the
     * constructor, because parseDirInfo reads fields.get(index); for example, dvIndex 1 matches
     * "dv" and dv2Index 22 matches "dv2".
     */
    private final int idIndex = 0;
    private final int dvIndex = 1;
    private final int nameIndex = 2;
    private final int urlIndex = 3;
    private final int cIndex = 4;
    private final int oIndex = 5;
    private final int crtvIndex = 6;
    private final int dirTypeIndex = 7;
    private final int dissIdIndex = 8;
    private final int qqIndex = 9;
    private final int nicknameIndex = 10;
    private final int sortTimeIndex = 11;
    private final int dirShowIndex = 12;
    private final int bigPicIndex = 13;
    private final int edgeMarkIndex = 14;
    private final int encryptUinIndex = 15;
    private final int dissTypeIndex = 16;
    private final int isPinIndex = 17;
    private final int topTimeIndex = 18;
    private final int rTimeIndex = 19;
    private final int aiUinIndex = 20;
    private final int encryptAiUinIndex = 21;
    private final int dv2Index = 22;
    /**
     * Positions into albumKeys, counted from 0 again; for example, albumUrlIndex 4 matches "url"
     * in that array, not the "url" of dirKeys at index 3.
     */
    private final int albumIdIndex = 0;
    private final int albumNameIndex = 1;
    private final int singerIdIndex = 2;
    private final int singerNameIndex = 3;
    private final int albumUrlIndex = 4;
    private final int songNumIndex = 5;
    private final int pubTimeIndex = 6;
    private final int albumOIndex = 7;
    private final int orderTimeIndex = 8;
    private final int albumMidIndex = 9;
    private final int statusIndex = 10;
    private final int timeTagIndex = 11;

    private String[] dirKeys;
    private String[] albumKeys;

    /**
     * Filled only by parseDirsAndAlbums; both lists stay empty when the code is not 0 or the
     * constructor fails before parsing them.
     */
    private ArrayList<DirInfo> dirs = new ArrayList<>();
    private ArrayList<FolderInfo> albums = new ArrayList<>();
    /**
     * Starts at -1, which is kept when the constructor fails before reading the code key.
     */
    private int responseCode = -1;
    private String userQq = null;
    private int seq = 0;
    private int dc = 0;
    /**
     * Raw comma-separated id strings; parseIdList turns them into id lists on request.
     */
    private String order = null;
    private String albumOrder = null;
    private int favDirNum = 0;
    private int favAlbumNum = 0;
    private TipInfo tipInfo;
    private int assetLight = 0;

    /**
     * One folder entry whose fields parseDirInfo fills from a single JSON object; as an inner,
     * non-static class, each instance is tied to the FolderInfoResponse that created it.
     */
    public final class DirInfo {
        public String aiUin;
        public long songUpdateTime;
        public String encryptAiUin;
        // Representation of DirInfo
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("id:").append(dirId)
                    .append(" dissid:").append(dissId)
                    .append(" name:").append(name)
                    .append(" option:").append(option)
                    .append(" timetag:").append(version)
                    .append(" count:").append(count)
                    .append("dissType:").append(dissType)
                    .append(" is_pin:").append(isPin)
                    .append(" aiUin:").append(aiUin)
                    .append(" encryptAiUin").append(encryptAiUin)
                    .append(" songUpdateTime").append(songUpdateTime);
            return sb.toString();
        }

        public long dirId; // (number)歌单ID
        public long version; // (number)时间戳
        public String name; // (string)名称
        public String url; // (string)url链接，可以是空的
        public int count; // (number)歌曲数量
        public int dirType; // (number)列表类型
        public long dissId; // (number)列表的分享ID
        public long crtv;
        public long sortTime; // (number)时间戳
        public int option;
        public String qq; // (string)创建者qq
        public String nickname; // (string)创建者昵称
        public boolean dirShow; // dir_show 不为2时为true
        public String bigPic;
        public String edgeMark;
        public String encryptUin;
        public int dissType;
        public boolean isPin;
        public long topTime; // (number)数字，top_time
        public long recentTime; // (number)时间戳，rtime
    }

    /**
     * Only phoneType and guid are assigned in this class; the other fields keep their Java
     * defaults.
     */
    public final class TipInfo {
        public String phoneType = "";
        public long tipId;
        public long startTime;
        public long endTime;
        public String tipText;
        public int tipType;
        public int tipLevel;
        public String guid = "";
    }

    /**
     * Parses the whole reply at once. Any Exception from the header reads or the tipinfo block is
     * caught and printed rather than thrown, so a malformed reply gives an object whose remaining
     * fields keep their initial values.
     */
    public FolderInfoResponse(String response) {
        dirKeys = new String[] {"id", "dv", "n", "url", "c", "o", "crtv", "dirtype", "disstid", "qq", "nickname",
                "sorttime", "dir_show", "bigpic", "edge_mark", "encrypt_uin", "disstype", "is_pin", "top_time", "rtime",
                "ai_uin", "encrypt_ai_uin", "dv2"};
        albumKeys = new String[] {"albumid", "albumname", "singerid", "singername", "url", "songnum", "pubtime", "o",
                "ordertime", "albummid", "status", "timetag"};
        try {
            JsonHolder jsonHolder = new JsonHolder(response);
            responseCode = jsonHolder.getInt(codeKey);
            userQq = jsonHolder.getString(qqKey);
            seq = jsonHolder.getInt(seqKey);
            dc = jsonHolder.getInt(dcKey);
            order = jsonHolder.getString(orderKey);
            albumOrder = jsonHolder.getString(albumOrderKey);
            favDirNum = jsonHolder.getInt(favDirNumKey);
            favAlbumNum = jsonHolder.getInt(favAlbumNumKey);
            assetLight = jsonHolder.getInt(assetLightKey);
            // A non-zero code stops after the header, so dirs and albums stay empty and tipInfo
            // stays null.
            if (responseCode != 0) {
                return;
            }
            parseDirsAndAlbums(jsonHolder);
            // The inner catch logs a bad tipinfo object without discarding the dirs and albums
            // already parsed.
            try {
                JSONObject tipInfoObj = null;
                // With org.json, isNull is true both for a missing key and for an explicit JSON
                // null, so either case leaves tipInfo null.
                if (null != jsonHolder.json && !jsonHolder.json.isNull("tipinfo")) {
                    tipInfoObj = jsonHolder.json.getJSONObject("tipinfo");
                }
                if (tipInfoObj != null) {
                    // tipInfo is assigned before its fields are read. If phonetype or guid is
                    // missing, getString throws and tipInfo stays set, with the empty-string
                    // defaults for anything not yet read.
                    tipInfo = new TipInfo();
                    tipInfo.phoneType = tipInfoObj.getString("phonetype");
                    tipInfo.guid = tipInfoObj.getString("guid");
                }
            } catch (Throwable t) {
                Logger.error(logTag, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getResponseCode() {
        return responseCode;
    }

    /**
     * Splits a comma list into longs and silently skips tokens that fail to parse. For example,
     * "12,7,x" gives [12, 7], "1,,2" gives [1, 2], and " 7" with a space is skipped because
     * Long.parseLong does not trim. Null or blank input gives an empty list.
     */
    private static ArrayList<Long> parseIdList(String str) {
        if (str != null && str.trim().length() != 0) {
            ArrayList strList = new ArrayList(Arrays.asList(str.split(",")));
            Logger.debug("CloudFolder#GetFolderInfoResponseJson", str);
            ArrayList<Long> result = new ArrayList();
            Iterator iterator = strList.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                try {
                    long v = Long.parseLong(s);
                    result.add(Long.valueOf(v));
                } catch (Exception e) {
                    continue;
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Fills tipInfo from the tipinfo object the same way the constructor does: it logs any
     * Throwable, and because tipInfo is set before getString, a missing field leaves it with empty
     * strings.
     */
    private void parseTipInfo(JsonHolder jsonHolder) {
        try {
            JSONObject tipInfoObj = jsonHolder.getJsonObject("tipinfo");
            if (tipInfoObj != null) {
                tipInfo = new TipInfo();
                tipInfo.phoneType = tipInfoObj.getString("phonetype");
                tipInfo.guid = tipInfoObj.getString("guid");
            }
        } catch (Throwable t) {
            Logger.error(logTag, t);
        }
    }

    /**
     * Builds a DirInfo from one JSON object string. The parse calls pass 5 for option, 1 for
     * dirType and dir_show, and 0 or false for the other numbers as the fallback value. String
     * fields such as url, qq and bigPic are stored exactly as fields.get returns them.
     */
    private DirInfo parseDirInfo(String json) {
        DirInfo dirInfo = new DirInfo();
        SparseArray<String> fields = JsonHolder.parseSparseArray(json, dirKeys);
        dirInfo.version = DefaultRequestBase.parseLong(fields.get(dvIndex), 0);
        dirInfo.name = DefaultRequestBase.decodeString(fields.get(nameIndex));
        dirInfo.url = fields.get(urlIndex);
        dirInfo.count = DefaultRequestBase.parseInt(fields.get(cIndex), 0);
        dirInfo.option = DefaultRequestBase.parseInt(fields.get(oIndex), 5);
        dirInfo.crtv = DefaultRequestBase.parseLong(fields.get(crtvIndex), 0);
        dirInfo.dirType = DefaultRequestBase.parseInt(fields.get(dirTypeIndex), 1);
        dirInfo.dissId = DefaultRequestBase.parseLong(fields.get(dissIdIndex), 0);
        dirInfo.qq = fields.get(qqIndex);
        dirInfo.nickname = DefaultRequestBase.decodeString(fields.get(nicknameIndex));
        dirInfo.sortTime = DefaultRequestBase.parseLong(fields.get(sortTimeIndex), 0);
        // Folders of dirType 10 or 2 take the negated disstid as their id; every other type reads
        // the id key. For example, dirType 2 with disstid 123 gives dirId -123, while dirType 1
        // with id 45 gives 45.
        dirInfo.dirId = (dirInfo.dirType == 10 || dirInfo.dirType == 2)
                ? -DefaultRequestBase.parseLong(fields.get(dissIdIndex), 0)
                : DefaultRequestBase.parseLong(fields.get(idIndex), 0);
        // Only a dir_show of exactly 2 hides the folder; a missing key falls to 1 and shows it.
        dirInfo.dirShow = DefaultRequestBase.parseInt(fields.get(dirShowIndex), 1) != 2;
        dirInfo.bigPic = fields.get(bigPicIndex);
        dirInfo.edgeMark = fields.get(edgeMarkIndex);
        dirInfo.encryptUin = fields.get(encryptUinIndex);
        dirInfo.dissType = DefaultRequestBase.parseInt(fields.get(dissTypeIndex), 0);
        dirInfo.isPin = DefaultRequestBase.parseBoolean(fields.get(isPinIndex), false);
        dirInfo.topTime = DefaultRequestBase.parseLong(fields.get(topTimeIndex), 0);
        dirInfo.recentTime = DefaultRequestBase.parseLong(fields.get(rTimeIndex), 0);
        dirInfo.aiUin = fields.get(aiUinIndex);
        dirInfo.encryptAiUin = fields.get(encryptAiUinIndex);
        // dv2 is kept as songUpdateTime, separate from dv, which becomes version.
        dirInfo.songUpdateTime = DefaultRequestBase.parseLong(fields.get(dv2Index), 0);
        return dirInfo;
    }

    /**
     * Builds an album FolderInfo from one orderAlbums entry. dirType is fixed at 3, and albumid
     * fills both id and dissId, so the two are always equal for albums.
     */
    private FolderInfo parseAlbum(String json) {
        FolderInfo folderInfo = new FolderInfo();
        SparseArray<String> fields = JsonHolder.parseSparseArray(json, albumKeys);
        folderInfo.option = DefaultRequestBase.parseInt(fields.get(albumOIndex), 0);
        folderInfo.id = DefaultRequestBase.parseLong(fields.get(albumIdIndex), 0);
        folderInfo.dissId = DefaultRequestBase.parseLong(fields.get(albumIdIndex), 0);
        folderInfo.dirType = 3;
        folderInfo.name = DefaultRequestBase.decodeString(fields.get(albumNameIndex));
        folderInfo.coverUrl = fields.get(albumUrlIndex);
        folderInfo.count = DefaultRequestBase.parseInt(fields.get(songNumIndex), 0);
        // pubtime 以秒为单位，格式化为日期
        long pubTime = DefaultRequestBase.parseLong(fields.get(pubTimeIndex), 0);
        // Seconds are scaled to milliseconds for Date; for example, pubtime 86400 becomes 86400000
        // ms, one day after the epoch, formatted in the default time zone. A missing pubtime gives
        // 0 and so the epoch day.
        Date date = new Date(pubTime * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(date);
        folderInfo.publishDate = dateStr;
        folderInfo.singerId = DefaultRequestBase.parseLong(fields.get(singerIdIndex), 0);
        folderInfo.setCreatorName(DefaultRequestBase.decodeString(fields.get(singerNameIndex)));
        folderInfo.version = DefaultRequestBase.parseLong(fields.get(timeTagIndex), 0);
        // Negating ordertime puts the most recently ordered albums first in an ascending sort on
        // sortValue; for example, ordertime 200 and 100 give -200 and -100. createTime keeps the
        // positive value.
        folderInfo.sortValue = DefaultRequestBase.parseLong(fields.get(orderTimeIndex), 0) * -1;
        folderInfo.createTime = DefaultRequestBase.parseLong(fields.get(orderTimeIndex), 0);
        // ownerUin is the header qq, which the constructor reads before it calls
        // parseDirsAndAlbums, so this order must be kept.
        folderInfo.ownerUin = userQq;
        folderInfo.albumMid = fields.get(albumMidIndex);
        // Only status 1, which is also the value used when status is missing, marks the album
        // visible.
        folderInfo.setVisible(DefaultRequestBase.parseInt(fields.get(statusIndex), 1) == 1);
        return folderInfo;
    }

    /**
     * Rebuilds both lists from the reply. dirs collects selfDirs, orderDirs and d in that order,
     * and albums collects orderAlbums. A JSONException is printed, and the entries added before it
     * stay in the lists.
     */
    private void parseDirsAndAlbums(JsonHolder jsonHolder) {
        try {

            // Both lists are reset first so a repeated call does not append to an earlier result.
            if (dirs == null) {
                dirs = new ArrayList<>();
            } else if (dirs.size() > 0) {
                dirs.clear();
            }
            if (albums == null) {
                albums = new ArrayList<>();
            } else if (albums.size() > 0) {
                albums.clear();
            }
            JSONArray selfDirsJsonArray = jsonHolder.getJsonArray(selfDirsKey);
            JSONArray orderDirsJsonArray = jsonHolder.getJsonArray(orderDirsKey);
            JSONArray orderAlbumsJsonArray = jsonHolder.getJsonArray(orderAlbumsKey);
            JSONArray dJsonArray = jsonHolder.getJsonArray(dKey);

            if (selfDirsJsonArray != null && selfDirsJsonArray.length() > 0) {
                for (int i = 0; i < selfDirsJsonArray.length(); i++) {
                    // Each element is cast to JSONObject and re-serialised to text, because
                    // parseDirInfo and parseAlbum take a JSON string.
                    JSONObject obj = (JSONObject) selfDirsJsonArray.get(i);
                    dirs.add(parseDirInfo(obj.toString()));
                }
            }
            if (orderDirsJsonArray != null && orderDirsJsonArray.length() > 0) {
                for (int i = 0; i < orderDirsJsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) orderDirsJsonArray.get(i);
                    dirs.add(parseDirInfo(obj.toString()));
                }
            }
            if (dJsonArray != null && dJsonArray.length() > 0) {
                for (int i = 0; i < dJsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) dJsonArray.get(i);
                    dirs.add(parseDirInfo(obj.toString()));
                }
            }
            if (orderAlbumsJsonArray != null && orderAlbumsJsonArray.length() > 0) {
                for (int i = 0; i < orderAlbumsJsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) orderAlbumsJsonArray.get(i);
                    albums.add(parseAlbum(obj.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a parsed DirInfo into a FolderInfo. The owner is the currently logged-in music user
     * from UserManager, not the qq field of the reply.
     */
    public static FolderInfo toFolderItem(DirInfo dir) {
        FolderInfo folderItem = new FolderInfo();
        folderItem.ownerUin = UserManager.Companion.getInstance(MusicApplication.getContext()).getMusicUin();
        folderItem.name = dir.name;
        folderItem.count = dir.count;
        folderItem.dirType = dir.dirType;
        folderItem.dissId = dir.dissId;
        folderItem.setCreatorName(dir.nickname);
        folderItem.creatorQq = dir.qq;
        folderItem.picUrlBig = dir.bigPic;
        folderItem.version = dir.version;
        folderItem.setVisible(dir.dirShow);
        folderItem.createTime = dir.crtv;
        folderItem.edgeMark = dir.edgeMark;
        folderItem.encryptUin = dir.encryptUin;
        // An empty or null url leaves the coverUrl that FolderInfo starts with.
        if (!TextUtils.isEmpty(dir.url)) {
            folderItem.coverUrl = dir.url;
        }
        // Own folders (dirType 1) keep dirId; every other type gets the negated dissId, for
        // example dissId 123 gives -123. For dirType 2 or 10 this equals the dirId that
        // parseDirInfo already set.
        folderItem.id = folderItem.dirType == 1 ? dir.dirId : -dir.dissId;
        // sortValue is the negated sortTime, for example 500 gives -500. The exception is id 201,
        // which gets Long.MIN_VALUE and so comes before every other folder in an ascending sort.
        folderItem.sortValue = folderItem.id != 201L ? -dir.sortTime : Long.MIN_VALUE;
        folderItem.dissType = dir.dissType;
        folderItem.setPinned(dir.isPin);
        folderItem.topTime = dir.topTime;
        folderItem.setRecentTime(dir.recentTime);
        FolderInfo dest = folderItem;
        // latestVersion is only ever raised to dir.version here, never lowered.
        if (dir.version > dest.latestVersion) {
            dest.latestVersion = dir.version;
        }
        folderItem.aiUin = dir.aiUin;
        folderItem.encryptAiUin = dir.encryptAiUin;
        folderItem.songUpdateTime = dir.songUpdateTime;
        return folderItem;
    }

    public final String getUserQq() {
        return userQq;
    }

    public final ArrayList<DirInfo> getDirs() {
        return dirs;
    }

    private int getSeq() {
        return seq;
    }

    private int getDc() {
        return dc;
    }

    private TipInfo getTipInfo() {
        return tipInfo;
    }

    private ArrayList<FolderInfo> getAlbums() {
        return albums;
    }

    private int getFavDirNum() {
        return favDirNum;
    }

    private int getFavAlbumNum() {
        return favAlbumNum;
    }

    private ArrayList<Long> getAlbumOrderIds() {
        return parseIdList(albumOrder);
    }

    private ArrayList<Long> getOrderIds() {
        return parseIdList(order);
    }

    private int getAssetLight() {
        return assetLight;
    }
}

/*
 * Gson model for one page of running-radio playlists: the playlist entries plus a has_more flag.
 * RunningRadioListProtocol parses the get_disslist_by_classifyid payload into it and copies each
 * DissInfo into a FolderInfo, reusing several FolderInfo fields for values such as the picture URL
 * and the BPM.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DissListResponse {

    @SerializedName("vec_disc_info")
    public List<DissInfo> discInfos;

    @SerializedName("has_more")
    public int hasMore;

    /**
     * Only the value 1 means more pages; 0, any other number, or an absent field left at 0 means
     * none.
     */
    public final boolean isHasMore() {
        return hasMore == 1;
    }

    public final List<DissInfo> getDiscInfos() {
        return discInfos;
    }

    /**
     * One playlist entry; each field is filled from the JSON key in its SerializedName, and keys
     * missing from the payload leave Java defaults of 0 or null.
     */
    public final class DissInfo {
        @SerializedName("dissid")
        public long dissId;

        @SerializedName("frduin")
        public String ownerUin;

        @SerializedName("title")
        public String title;

        @SerializedName("nick")
        public String nick;

        @SerializedName("headurl")
        public String headUrl;

        @SerializedName("picurl")
        public String picUrl;

        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("runid")
        public long runId;

        @SerializedName("type")
        public int type;

        /**
         * Playlist BPM, which RunningRadioListProtocol copies into FolderInfo.extraCount.
         */
        @SerializedName("bpm")
        public int bpm;

        @SerializedName("num")
        public int songNum;

        @SerializedName("tag")
        public int tag;

        @SerializedName("timestamp")
        public long timestamp;

        public final long getDissId() {
            return dissId;
        }


        final String getOwnerUin() {
            return ownerUin;
        }

        final String getTitle() {
            return title;
        }

        final String getNick() {
            return nick;
        }

        public final String getPicUrl() {
            return picUrl;
        }

        public final String getHeadUrl() {
            return headUrl;
        }

        public final int getSongNum() {
            return songNum;
        }

        public final int getBpm() {
            return bpm;
        }

        public final int getTag() {
            return tag;
        }

        public final long getTimestamp() {
            return timestamp;
        }
    }

}

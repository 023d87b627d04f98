/*
 * Holds the data of one song list record: ids, names, counts, times, image URLs, owner details, a
 * singer list and a song list, with accessors that turn null strings into "" or clamp numbers.
 * Instances travel between Android components as a Parcel: writeToParcel sets a fixed field order,
 * and CREATOR.createFromParcel and the instance method readFromParcel read back in exactly that
 * order. copyFrom merges a second instance into this one, with a few guarded fields such as
 * songNum and lastAccessTime. reset restores only part of the state, and clone makes a shallow
 * copy. Fields outside the parcel, such as songs and the public block parsed from responses, are
 * lost in a Parcel round trip.
 */
package com.tencent.qqmusicwatch.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.Singer;

import java.util.ArrayList;
import java.util.List;

public final class FolderInfo
        implements Parcelable, Cloneable
{
    /**
     * The methods below test dataType and listType against bare numbers, not against these
     * constants, so changing a constant's value alters none of those checks.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_NONE = 0;
    public static final int LIMIT_SMALL = 100;
    public static final int LIMIT_PAGE = 101;
    public static final int STATUS_OK = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_CANCELED = 3;
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;
    public static final int SIZE_K = 1000;
    public static final int SIZE_TEN_K = 10000;
    public static final int CODE_ERROR = -1;
    public static final int CODE_NOT_FOUND = -2;
    public static final int CODE_DENIED = -3;
    public static final int CODE_TIMEOUT = -4;
    public static final int CODE_CANCEL = -100;
    public static final int TYPE_MY = 0x0A;
    public static final int TYPE_FAVORITE = 0x14;
    public static final int TYPE_RECENT = 0x1E;
    public static final int TYPE_SYSTEM = 1000;
    public static final int TYPE_SYSTEM_EXT = 1001;
    public static final int SOURCE_ONE = 1;
    public static final int SOURCE_TWO = 2;
    public static final int SOURCE_THREE = 3;
    public static final int SOURCE_FOUR = 4;
    public static final int SOURCE_FIVE = 5;
    public static final int SOURCE_SIX = 6;
    public static final int SOURCE_SEVEN = 7;
    /**
     * Parcel stores no field names, so every reader here must take values in exactly the order
     * writeToParcel wrote them. One read out of step shifts every later field onto the wrong
     * value.
     */
    public static final Parcelable.Creator<FolderInfo> CREATOR = new Creator() {

        // Reads the same field sequence as createFromParcel and the instance readFromParcel. A
        // change to the wire order has to be made in all three readers and in writeToParcel
        // together.
        private FolderInfo readFromParcel(Parcel parcel)
        {
            FolderInfo folderinfo = new FolderInfo();
            folderinfo.stringId = parcel.readString();
            folderinfo.id = parcel.readLong();
            folderinfo.name = parcel.readString();
            folderinfo.createTime = parcel.readLong();
            folderinfo.playCount = parcel.readLong();
            folderinfo.songNum = parcel.readInt();
            folderinfo.sourceId = parcel.readInt();
            folderinfo.count = parcel.readInt();
            folderinfo.ownerType = parcel.readInt();
            folderinfo.tagId = parcel.readInt();
            folderinfo.isDownloaded = parcel.readInt();
            folderinfo.recordTime = parcel.readLong();
            folderinfo.visibleCount = parcel.readInt();
            folderinfo.sourceType = parcel.readInt();
            folderinfo.sortType = parcel.readInt();
            folderinfo.dataType = parcel.readInt();
            folderinfo.dissId = parcel.readLong();
            folderinfo.remark = parcel.readString();
            folderinfo.creatorId = parcel.readString();
            folderinfo.summary = parcel.readString();
            // Booleans travel as ints. Only an exact 1 reads as true, and writeToParcel always
            // writes 1 or 0.
            folderinfo.isVisible = parcel.readInt() == 1;
            folderinfo.headUrl = parcel.readString();
            folderinfo.createUin = parcel.readLong();
            folderinfo.updateUin = parcel.readLong();
            folderinfo.isSelected = parcel.readInt() == 1;
            folderinfo.nickName = parcel.readString();
            folderinfo.avatarUrl = parcel.readString();
            folderinfo.introduction = parcel.readString();
            folderinfo.subtitle = parcel.readString();
            folderinfo.favCount = parcel.readInt();
            folderinfo.isPublic = parcel.readInt() == 1;
            folderinfo.isShared = parcel.readInt() == 1;
            folderinfo.bgUrl = parcel.readString();
            folderinfo.customCount = parcel.readInt();
            folderinfo.extraCount = parcel.readInt();
            folderinfo.picUrl = parcel.readString();
            folderinfo.picUrlBig = parcel.readString();
            // The list is always new and non-null after reading. A null or empty list on the
            // writing side arrives as an empty list.
            folderinfo.singers = new ArrayList<>();
            // Singer's class loader is passed so the array elements can be built. Each element is
            // cast to Singer, so anything else at this position throws ClassCastException.
            Parcelable[] parcelableArray = parcel.readParcelableArray(Singer.class.getClassLoader());
            if (parcelableArray != null && parcelableArray.length > 0)
            {
                for (Parcelable aParcelableArray : parcelableArray)
                {
                    folderinfo.singers.add((Singer) aParcelableArray);
                }
            }
            folderinfo.creatorName = parcel.readString();
            folderinfo.pageIndex = parcel.readInt();
            folderinfo.listType = parcel.readInt();
            folderinfo.totalTime = parcel.readLong();
            // isPinned is the only field written with writeByte, so it must be read with readByte
            // to stay aligned with the writer.
            folderinfo.isPinned = parcel.readByte() != 0;
            folderinfo.lastPlayTime = parcel.readLong();
            folderinfo.lastAccessTime = parcel.readLong();
            folderinfo.sortTime = parcel.readLong();
            folderinfo.readTime = parcel.readLong();
            folderinfo.coverUrl = parcel.readString();
            folderinfo.desc = parcel.readString();
            folderinfo.isFav = parcel.readInt() == 1;
            return folderinfo;
        }

        // Builds the same kind of empty array as newArray.
        private FolderInfo[] createArray(int size)
        {
            return new FolderInfo[size];
        }

        // The anonymous class implements the raw Creator type, so this override returns Object;
        // the generic type of CREATOR still hands callers a FolderInfo. Fields not carried in the
        // parcel keep the initializer values of the new instance: songs stays null, the extra*
        // strings stay "" or null, and the share fields stay null.
        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            FolderInfo folderinfo = new FolderInfo();
            folderinfo.stringId = parcel.readString();
            folderinfo.id = parcel.readLong();
            folderinfo.name = parcel.readString();
            folderinfo.createTime = parcel.readLong();
            folderinfo.playCount = parcel.readLong();
            folderinfo.songNum = parcel.readInt();
            folderinfo.sourceId = parcel.readInt();
            folderinfo.count = parcel.readInt();
            folderinfo.ownerType = parcel.readInt();
            folderinfo.tagId = parcel.readInt();
            folderinfo.isDownloaded = parcel.readInt();
            folderinfo.recordTime = parcel.readLong();
            folderinfo.visibleCount = parcel.readInt();
            folderinfo.sourceType = parcel.readInt();
            folderinfo.sortType = parcel.readInt();
            folderinfo.dataType = parcel.readInt();
            folderinfo.dissId = parcel.readLong();
            folderinfo.remark = parcel.readString();
            folderinfo.creatorId = parcel.readString();
            folderinfo.summary = parcel.readString();
            folderinfo.isVisible = parcel.readInt() == 1;
            folderinfo.headUrl = parcel.readString();
            folderinfo.createUin = parcel.readLong();
            folderinfo.updateUin = parcel.readLong();
            folderinfo.isSelected = parcel.readInt() == 1;
            folderinfo.nickName = parcel.readString();
            folderinfo.avatarUrl = parcel.readString();
            folderinfo.introduction = parcel.readString();
            folderinfo.subtitle = parcel.readString();
            folderinfo.favCount = parcel.readInt();
            folderinfo.isPublic = parcel.readInt() == 1;
            folderinfo.isShared = parcel.readInt() == 1;
            folderinfo.bgUrl = parcel.readString();
            folderinfo.customCount = parcel.readInt();
            folderinfo.extraCount = parcel.readInt();
            folderinfo.picUrl = parcel.readString();
            folderinfo.picUrlBig = parcel.readString();
            folderinfo.singers = new ArrayList<>();
            Parcelable[] parcelableArray = parcel.readParcelableArray(Singer.class.getClassLoader());
            if (parcelableArray != null && parcelableArray.length > 0)
            {
                for (Parcelable aParcelableArray : parcelableArray)
                {
                    folderinfo.singers.add((Singer) aParcelableArray);
                }
            }
            folderinfo.creatorName = parcel.readString();
            folderinfo.pageIndex = parcel.readInt();
            folderinfo.listType = parcel.readInt();
            folderinfo.totalTime = parcel.readLong();
            folderinfo.isPinned = parcel.readByte() != 0;
            folderinfo.lastPlayTime = parcel.readLong();
            folderinfo.lastAccessTime = parcel.readLong();
            folderinfo.sortTime = parcel.readLong();
            folderinfo.readTime = parcel.readLong();
            folderinfo.coverUrl = parcel.readString();
            folderinfo.desc = parcel.readString();
            folderinfo.isFav = parcel.readInt() == 1;
            return folderinfo;
        }

        // Returns an array of the requested length with every slot null, for the Parcel code to
        // fill.
        @Override
        public final Object[] newArray(int i)
        {
            return new FolderInfo[i];
        }

    };
    private final static long serialVersionUID = 1242855438959426794L;
    private static final String TAG = "FolderInfo";
    public String stringId;
    public long id;
    public String name;
    public long createTime;
    /**
     * Only copyFrom and setSongNumIfEmpty change this, and both do so only while it is still 0.
     */
    int songNum;
    public int count;
    int tagId;
    long recordTime;
    /**
     * getVisibleCount and copyFrom cap this at count.
     */
    int visibleCount;
    int sortType;
    String coverUrl;
    String desc;
    // song info
    public ArrayList<SongInfo> songs;
    String ownerName;
    boolean isFav;
    private String extraTitle;
    private String extraSubTitle;
    private String extraDesc;
    private int extraFlag;
    public int extraCount;
    String picUrl;
    String picUrlBig;
    String creatorName;
    List<Singer> singers;
    String tagName;
    public String remark = "";
    long playCount = 0L;
    public int ownerType = 0;
    int isDownloaded = 0;
    /**
     * reset leaves this default of 101 untouched, so a reset instance keeps whatever sourceType it
     * had.
     */
    int sourceType = 101;
    /**
     * With the default of -1, isCommonListType, isSystemList, isOwnDissFlag and isTypeSpecial all
     * return false for a fresh instance. isRemovable returns true, because listType starts at 0.
     */
    public int dataType = -1;
    int listType = 0;
    long lastPlayTime = 0L;
    boolean isPinned = false;
    long lastAccessTime = 0L;
    private int extraIndex = 0;
    private String extraTag = "";
    /**
     * With the default of -1, isOwnDissFlag cannot pass its dataType 1 branch until a positive
     * dissId is set.
     */
    public long dissId = -1L;
    String creatorId = "";
    boolean isPublic = false;
    boolean isShared = false;
    String bgUrl = "";
    public String summary = "";
    boolean isVisible = true;
    String headUrl = "";
    long createUin = 0L;
    private String ownerTag = "";
    long updateUin = 1L;
    boolean isSelected = false;
    int favCount = 0;
    public String nickName = "";
    String avatarUrl = "";
    String introduction = "";
    private boolean isEdited = false;
    private String errorMsg = null;
    int pageIndex = 0;
    private boolean isLocked = false;
    String subtitle = null;
    private int loadingState = 0;
    /**
     * reset writes 0x63 back to this field, the same 99.
     */
    public int customCount = 99;
    // Fields of the folder and album lists that FolderInfoResponse parses; not parcelled.
    public int option, dirType, dissType, classifyId;
    public long version, latestVersion, singerId, sortValue, topTime, recentTime, songUpdateTime;
    public String creatorQq, ownerUin, publishDate, albumMid, edgeMark, encryptUin, aiUin, encryptAiUin;
    /**
     * This is the only setter for the public response fields above. The rest are assigned directly
     * and are neither parcelled nor copied by copyFrom.
     */
    public final void setRecentTime(long l) { recentTime = l; }
    /**
     * The initializer is -1, but reset sets 0, so a reset instance differs from a new one here.
     */
    int sourceId = -1;
    private String extraKey = "";
    long totalTime = 0L;
    long sortTime = 0L;
    long readTime = 0L;
    private String shareUrl = null;
    private String shareTitle = null;

    /**
     * Every field takes its declared initializer. stringId, name, songs and singers start as null.
     */
    public FolderInfo()
    {
    }

    /**
     * The first argument goes into isPublic and the second into isShared. Both travel through the
     * parcel as 1/0 ints.
     */
    public FolderInfo(boolean haveSongList,boolean haveRadioList)
    {
        this.isPublic = haveSongList;
        this.isShared = haveRadioList;
    }

    private String getExtraKey() {
        return extraKey;
    }
    public void setCreatorName(String name)
    {
        creatorName = name;
    }
    private int getOwnerType()
    {
        return ownerType;
    }
    private String getStringId()
    {
        return stringId;
    }
    /**
     * A negative tagId reads as 0; for example -5 gives 0 and 7 gives 7. copyFrom applies the same
     * rule.
     */
    private int getTagId()
    {
        return tagId >= 0 ? tagId : 0;
    }
    private boolean isDownloadedFlag()
    {
        return isDownloaded == 1;
    }
    private boolean isCommonListType()
    {
        // dataType 5 counts here as well as in isSystemList.
        return dataType == 1 || dataType == 2 || dataType == 5 || dataType == 1001;
    }
    private String getCreatorId()
    {
        return creatorId != null ? creatorId : "";
    }
    private String getSummary()
    {
        // null gives "", and surrounding whitespace is trimmed on each read; for example "  hits "
        // gives "hits".
        return summary != null ? summary.trim() : "";
    }
    private FolderInfo getSelf()
    {
        return this;
    }
    private boolean isVisibleFlag()
    {
        return isVisible;
    }
    private String getHeadUrl()
    {
        return headUrl;
    }
    private long getCreateUin()
    {
        return createUin;
    }
    private String getOwnerTag()
    {
        return ownerTag;
    }
    private long getUpdateUin()
    {
        return updateUin;
    }
    private boolean isSelectedFlag()
    {
        return isSelected;
    }
    private int getFavCount()
    {
        return favCount;
    }
    private String getNickName()
    {
        return nickName;
    }
    private String getAvatarUrl()
    {
        return avatarUrl;
    }
    private String getBgUrl()
    {
        return bgUrl;
    }
    // dissId, data type and id joined into one key
    private String getUniqueKey()
    {
        // dataType and id are joined with no separator between them. For example dissId 5,
        // dataType 2 and id 7 give "5@27", and a fresh instance gives "-1@-10".
        return dissId + "@" + dataType + id;
    }
    private String getIntroduction()
    {
        return introduction != null ? introduction.trim() : "";
    }
    private String getErrorMsg()
    {
        return errorMsg;
    }
    private int getPageIndex()
    {
        return pageIndex;
    }
    private String getShareUrl()
    {
        return shareUrl;
    }
    private String getShareTitle()
    {
        return shareTitle;
    }
    private void setSingers(List<Singer> list)
    {
        singers = list;
    }
    public final long getPlayCount()
    {
        return playCount;
    }
    public final void setListType(int type)
    {
        listType = type;
    }

    public final void setLastPlayTime(long time) {
        lastPlayTime = time;
    }
    /**
     * Overwrites this instance in place, in the same order as writeToParcel. singers is replaced
     * with a new list, so code still holding the old list does not see the read singers. Fields
     * outside the parcel keep their current values.
     */
    public final void readFromParcel(Parcel parcel)
    {
        stringId = parcel.readString();
        id = parcel.readLong();
        name = parcel.readString();
        createTime = parcel.readLong();
        playCount = parcel.readLong();
        songNum = parcel.readInt();
        sourceId = parcel.readInt();
        count = parcel.readInt();
        ownerType = parcel.readInt();
        tagId = parcel.readInt();
        isDownloaded = parcel.readInt();
        recordTime = parcel.readLong();
        visibleCount = parcel.readInt();
        sourceType = parcel.readInt();
        sortType = parcel.readInt();
        dataType = parcel.readInt();
        dissId = parcel.readLong();
        remark = parcel.readString();
        creatorId = parcel.readString();
        summary = parcel.readString();
        isVisible = parcel.readInt() == 1;
        headUrl = parcel.readString();
        createUin = parcel.readLong();
        updateUin = parcel.readLong();
        isSelected = parcel.readInt() == 1;
        nickName = parcel.readString();
        avatarUrl = parcel.readString();
        introduction = parcel.readString();
        subtitle = parcel.readString();
        favCount = parcel.readInt();
        isPublic = parcel.readInt() == 1;
        isShared = parcel.readInt() == 1;
        bgUrl = parcel.readString();
        customCount = parcel.readInt();
        extraCount = parcel.readInt();
        picUrl = parcel.readString();
        picUrlBig = parcel.readString();
        singers = new ArrayList<>();
        Parcelable[] parcelableArray = parcel.readParcelableArray(Singer.class.getClassLoader());
        if (parcelableArray != null && parcelableArray.length > 0)
        {
            for (Parcelable aParcelableArray : parcelableArray)
            {
                singers.add((Singer) aParcelableArray);
            }

        }
        creatorName = parcel.readString();
        pageIndex = parcel.readInt();
        listType = parcel.readInt();
        totalTime = parcel.readLong();
        isPinned = parcel.readByte() != 0;
        lastPlayTime = parcel.readLong();
        lastAccessTime = parcel.readLong();
        sortTime = parcel.readLong();
        readTime = parcel.readLong();
        coverUrl = parcel.readString();
        desc = parcel.readString();
        isFav = parcel.readInt() == 1;
    }
    public final void setStringId(String s)
    {
        stringId = s;
    }
    public final void setPinned(boolean flag)
    {
        isPinned = flag;
    }
    public final long getId()
    {
        return id;
    }
    public final void setOwnerType(int i)
    {
        ownerType = i;
    }
    public final void setRecordTime(long l)
    {
        recordTime = l;
    }
    public final void setName(String s)
    {
        name = s;
    }
    public final void setVisible(boolean flag)
    {
        isVisible = flag;
    }
    public final String getName()
    {
        // Returns "" for a null name, which toIdString, toString and getDisplayName rely on to
        // avoid printing "null".
        return (name == null) ? "" : name;
    }
    public final void setCount(int i)
    {
        count = i;
    }
    public final void setPlayCount(long l)
    {
        playCount = l;
    }
    public final void setRemark(String s)
    {
        remark = s;
    }
    /**
     * Object.clone copies field by field, so the clone shares the same singers and songs lists as
     * the original. The class implements Cloneable, so super.clone succeeds; the catch branch
     * would return null.
     */
    @Override
    public final Object clone()
    {
        Object obj;
        try
        {
            obj = super.clone();
        }
        catch (CloneNotSupportedException clonenotsupportedexception)
        {
            clonenotsupportedexception.printStackTrace();
            obj = null;
        }
        return obj;
    }
    public final long getCreateTime()
    {
        return createTime;
    }
    public final void setTagId(int i)
    {
        tagId = i;
    }
    /**
     * An equal timestamp also replaces the stored value: with 100 stored, 100 is written again,
     * while 99 is ignored. setReadTimeIfNewer instead needs a strictly larger value.
     */
    public final void setLastAccessTimeIfNewer(long l)
    {
        boolean flag;
        if (l < lastAccessTime)
        {
            flag = false;
        } else
        {
            flag = true;
        }
        if (flag)
        {
            lastAccessTime = l;
        }
    }
    public final void setCreatorId(String s)
    {
        // A null argument is ignored and the previous creatorId stays, so creatorId keeps its
        // non-null "" default unless a parcel reads in null.
        if (s != null)
        {
            creatorId = s;
        }
    }
    @Override
    public final int describeContents()
    {
        return 0;
    }
    public final int getCount()
    {
        return count;
    }
    public final void setDataType(int i)
    {
        dataType = i;
    }
    public final void setId(long l)
    {
        id = l;
    }
    public final void setSummary(String s)
    {
        summary = s;
    }
    public final int getListDataType()
    {
        return dataType;
    }
    public final void setCustomCount(int i)
    {
        customCount = i;
    }
    public final void setCreateTime(long l)
    {
        createTime = l;
    }
    public final void setHeadUrl(String s)
    {
        headUrl = s;
    }
    public final long getDissId()
    {
        return dissId;
    }
    public final void setExtraCount(int i)
    {
        extraCount = i;
    }

    public final void setDissId(long dissid)
    {
        dissId = dissid;
    }
    public final void setNickName(String s)
    {
        nickName = s;
    }
    public final String getRemark()
    {
        return remark;
    }
    public final void setCreateUin(long l)
    {
        createUin = l;
    }
    public final void setAvatarUrl(String s)
    {
        avatarUrl = s;
    }
    public final void setSortTime(long l)
    {
        sortTime = l;
    }
    public final void setIntroduction(String s)
    {
        introduction = s;
    }
    /**
     * dataType 5 alone; such an instance also passes isCommonListType.
     */
    public final boolean isSystemList()
    {
        return dataType == 5;
    }
    public final String toIdString()
    {
        // An instance with id 3, name "Mix", dissId -1 and count 0 gives "id=3 name=Mix  dissId=-1
        // count=0", with two spaces before dissId.
        return (new StringBuilder("id=")).append(id).append(" name=").append(getName()).append("  dissId=").append(dissId).append(" count=").append(count).toString();
    }
    /**
     * Only a strictly larger value is stored: with 100 stored, 100 is ignored and 101 is kept.
     */
    public final void setReadTimeIfNewer(long l)
    {
        boolean flag;
        if (l > readTime)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            readTime = l;
        }
    }
    public final void setOwnerName(String s)
    {
        ownerName = s;
    }
    public final void setTagName(String s)
    {
        tagName = s;
    }
    public final void setCoverUrl(String s)
    {
        coverUrl = s;
    }
    public final void setDesc(String s)
    {
        desc = s;
    }
    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // dissId is boxed to Long for %d. For dissId 42 and name "Mix" the result is "{dissid=42,
        // name=Mix}".
        stringbuilder.append("{dissid=%d, name=%s}");
        Object aobj[] = new Object[2];
        aobj[0] = dissId;
        aobj[1] = getName();
        return String.format(stringbuilder.toString(), aobj);
    }
    /**
     * This order is the wire format for all three readers in this class. Adding, removing or
     * reordering a write needs the same change in each of them.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(stringId);
        out.writeLong(id);
        out.writeString(name);
        out.writeLong(createTime);
        out.writeLong(playCount);
        out.writeInt(songNum);
        out.writeInt(sourceId);
        out.writeInt(count);
        out.writeInt(ownerType);
        out.writeInt(tagId);
        out.writeInt(isDownloaded);
        out.writeLong(recordTime);
        out.writeInt(visibleCount);
        out.writeInt(sourceType);
        out.writeInt(sortType);
        out.writeInt(dataType);
        out.writeLong(dissId);
        out.writeString(remark);
        out.writeString(creatorId);
        out.writeString(summary);
        out.writeInt(isVisible ? 1 : 0);
        out.writeString(headUrl);
        out.writeLong(createUin);
        out.writeLong(updateUin);
        out.writeInt(isSelected ? 1 : 0);
        out.writeString(nickName);
        out.writeString(avatarUrl);
        out.writeString(introduction);
        out.writeString(subtitle);
        out.writeInt(favCount);
        out.writeInt(isPublic ? 1 : 0);
        out.writeInt(isShared ? 1 : 0);
        out.writeString(bgUrl);
        out.writeInt(customCount);
        out.writeInt(extraCount);
        out.writeString(picUrl);
        out.writeString(picUrlBig);
        // A null list and an empty list are both written as a null array. The readers turn that
        // back into an empty list.
        if (singers != null && !singers.isEmpty()) {
            Singer[] arrayOfSinger = this.singers.toArray(new Singer[this.singers.size()]);
            out.writeParcelableArray(arrayOfSinger, flags);
        } else {
            out.writeParcelableArray(null, flags);
        }
        out.writeString(creatorName);
        out.writeInt(pageIndex);
        out.writeInt(listType);
        out.writeLong(totalTime);
        // Written as a byte, unlike the other flags, to match the readByte in the readers.
        out.writeByte((byte) (isPinned ? 1 : 0));
        out.writeLong(lastPlayTime);
        out.writeLong(lastAccessTime);
        out.writeLong(sortTime);
        out.writeLong(readTime);
        out.writeString(coverUrl);
        out.writeString(desc);
        out.writeInt(isFav ? 1 : 0);
    }

    /**
     * Merges another instance into this one. It returns true only when the argument is non-null; a
     * null argument leaves this instance untouched and returns false. Fields that are never
     * assigned here keep this instance's values, among them picUrl, singers, songs, favCount,
     * extraCount, bgUrl, isPublic, isShared, totalTime and readTime.
     */
    private boolean copyFrom(FolderInfo folderinfo) {
        boolean flag = false;
        FolderInfo folderinfo2 = folderinfo;
        if (null != folderinfo2) {
            id = folderinfo2.id;
            stringId = folderinfo2.stringId;
            // Going through getName turns a null source name into "".
            setName(folderinfo2.getName());
            createTime = folderinfo2.createTime;
            playCount = folderinfo2.playCount;
            // Copied only while this songNum is still 0. If this has 12 and the source has 30, it
            // stays 12; if this has 0, it becomes 30.
            if (0 == songNum)
             {
                songNum = folderinfo2.songNum;
            }
            count = folderinfo2.count;
            ownerType = folderinfo2.ownerType;
            recordTime = folderinfo2.recordTime;
            // The clamp is applied to the source object itself, so the argument changes too. For a
            // source with count 5 and visibleCount 8, both instances end with visibleCount 5.
            if (folderinfo2.visibleCount > folderinfo2.count) {
                folderinfo2.visibleCount = folderinfo2.count;
            }
            visibleCount = folderinfo2.visibleCount;
            // A negative source tagId becomes 0 here, the same rule getTagId applies.
            tagId = 0;
            if (folderinfo2.tagId >= 0) {
                tagId = folderinfo2.tagId;
            }
            sourceType = folderinfo2.sourceType;
            sortType = folderinfo2.sortType;
            dataType = folderinfo2.dataType;
            dissId = folderinfo2.dissId;
            remark = folderinfo2.remark;
            // The null check turns a null source creatorId into "", so setCreatorId always stores
            // a value.
            setCreatorId(folderinfo2.creatorId != null ? folderinfo2.creatorId : "");
            // Null becomes "", and the text is trimmed at copy time, matching getSummary.
            summary = folderinfo2.summary != null ? folderinfo2.summary.trim() : "";
            isVisible = folderinfo2.isVisible;
            createUin = folderinfo2.createUin;
            ownerTag = folderinfo2.ownerTag;
            updateUin = folderinfo2.updateUin;
            isSelected = folderinfo2.isSelected;
            avatarUrl = folderinfo2.avatarUrl;
            isDownloaded = folderinfo2.isDownloaded;
            headUrl = folderinfo2.headUrl;
            createUin = folderinfo2.createUin;
            updateUin = folderinfo2.updateUin;
            isSelected = folderinfo2.isSelected;
            nickName = folderinfo2.nickName;
            avatarUrl = folderinfo2.avatarUrl;
            introduction = folderinfo2.introduction != null ? folderinfo2.introduction.trim() : "";
            subtitle = folderinfo2.subtitle;
            customCount = folderinfo2.customCount;
            flag = true;
            sourceId = folderinfo2.sourceId;
            extraKey = folderinfo2.extraKey;
            extraDesc = folderinfo2.extraDesc;
            extraSubTitle = folderinfo2.extraSubTitle;
            picUrlBig = folderinfo2.picUrlBig;
            creatorName = folderinfo2.creatorName;
            ownerName = folderinfo2.ownerName;
            listType = folderinfo2.listType;
            extraTag = folderinfo2.extraTag;
            extraIndex = folderinfo2.extraIndex;
            lastPlayTime = folderinfo2.lastPlayTime;
            isPinned = folderinfo2.isPinned;
            // lastAccessTime moves only forward or stays level. If this has 200 and the source has
            // 150, it stays 200.
            setLastAccessTimeIfNewer(folderinfo2.lastAccessTime);
            sortTime = folderinfo2.sortTime;
            coverUrl = folderinfo2.coverUrl;
            desc = folderinfo2.desc;
            isFav = folderinfo2.isFav;
        }
        return flag;
    }
    private boolean isEditedFlag()
    {
        return isEdited;
    }
    private String getSubtitle()
    {
        return subtitle;
    }
    private String getDisplayName()
    {
        // Name "Mix" with subtitle "Live" gives "Mix (Live)". A null or empty subtitle gives just
        // "Mix".
        return TextUtils.isEmpty(subtitle) ? getName() : (new StringBuilder()).append(getName()).append(" (").append(subtitle).append(")").toString();
    }
    private boolean isLockedFlag()
    {
        return isLocked;
    }
    private boolean isLoading()
    {
        // Only setLoading(true) sets loadingState to 1; reset does not clear it.
        return loadingState == 1;
    }
    private boolean isSpecialSource()
    {
        return dataType == 6 || dataType == 20;
    }
    private int getCustomCount()
    {
        return customCount;
    }
    private int getExtraCount()
    {
        return extraCount;
    }
    private String getPicUrl()
    {
        // Returns "" for null. setPicUrl also stores "0" as "", so both cases read as empty.
        return picUrl != null ? picUrl : "";
    }
    @Nullable
    private String getPicUrlBig()
    {
        return picUrlBig;
    }
    private String getExtraTitle()
    {
        return extraTitle;
    }
    private boolean isOwnDissFlag()
    {
        // True for dataType 2, 3, 10 or 30. dataType 1 counts only with a positive dissId, so
        // dataType 1 with the default dissId -1 gives false.
        return (dataType == 2 || ((dataType == 1) && (dissId > 0L))) || ((dataType == 3) || (dataType == 10) || (dataType == 30));
    }
    private List<Singer> getSingers()
    {
        return singers;
    }
    private String getCreatorName()
    {
        return creatorName;
    }
    private String getOwnerName()
    {
        return ownerName;
    }
    private String getTagName()
    {
        return tagName;
    }
    private boolean isListTypeOne()
    {
        return listType == 1;
    }
    private boolean isListTypeTwo()
    {
        return listType == 2;
    }
    private boolean isRemovable()
    {
        // This equals listType != 2 combined with the negation of isTypeSpecial. For example,
        // dataType 1 with listType 0 gives true, while dataType 4 or listType 2 gives false.
        if (listType != 2)
        {
            if (!(dataType == 6 || dataType == 3 || dataType == 20 || dataType == 30 || dataType == 4 || dataType == 1000))
                return true;
        }
        return false;
    }
    private long getSortTime()
    {
        return sortTime;
    }
    private long getReadTime()
    {
        return readTime;
    }
    private String getCoverUrl()
    {
        return coverUrl;
    }
    private String getDesc()
    {
        return desc;
    }
    private boolean isFavFlag()
    {
        return isFav;
    }

    private void setSelected(boolean flag) {
        isSelected = flag;
    }
    private void setEdited(boolean flag) {
        isEdited = flag;
    }
    private void setLocked(boolean flag) {
        isLocked = flag;
    }
    private void setLoading(boolean flag) {
        loadingState = flag ? 1 : 0;
    }
    private void setFav(boolean flag) {
        isFav = flag;
    }
    private void setExtraIndex(int i) {
        extraIndex = i;
    }
    private void setVisibleSortType(int i) {
        sortType = i;
    }
    private void setVisibleCount(int i) {
        visibleCount = i;
    }
    private int getListType() {
        return listType;
    }
    private void setSourceType(int i) {
        sourceType = i;
    }
    private void setUpdateUin(long l) {
        updateUin = l;
    }
    private long getLastPlayTime() {
        return lastPlayTime;
    }
    /**
     * Same first-value-wins rule that copyFrom uses for songNum.
     */
    private void setSongNumIfEmpty(int i) {
        if (0 == songNum)
            songNum = i;
    }
    private int getExtraIndex() {
        return extraIndex;
    }
    private void setSourceId(int i) {
        sourceId = i;
    }
    private String getExtraTag() {
        return extraTag;
    }
    private void setDownloaded(int i) {
        isDownloaded = i;
    }
    private void setExtraTag(String s) {
        extraTag = s;
    }
    private int getSortType() {
        return sortType;
    }
    private void setFavCountValue(int i) {
        favCount = i;
    }
    private void setExtraSubTitle(String s) {
        extraSubTitle = s;
    }
    /**
     * Restores only part of the state, and not always to the initializer values: stringId and
     * subtitle become "" rather than null, and sourceId becomes 0 rather than -1. playCount,
     * dataType, sourceType, listType, singers, songs, isFav and the owner and URL fields such as
     * headUrl and avatarUrl are left as they are.
     */
    private void reset()
    {
        stringId = "";
        id = 0L;
        name = null;
        createTime = 0L;
        count = 0;
        isDownloaded = 0;
        tagId = 0;
        songNum = 0;
        sourceId = 0;
        recordTime = 0L;
        visibleCount = 0;
        ownerType = 0;
        dissId = -1L;
        remark = "";
        creatorId = "";
        summary = "";
        introduction = "";
        isVisible = true;
        subtitle = "";
        // 0x63 is 99, the same as customCount's initializer.
        customCount = 0x63;
        extraCount = 0;
        picUrl = "";
        picUrlBig = "";
        extraKey = "";
        totalTime = 0L;
        isPinned = false;
        lastAccessTime = 0L;
        sortTime = 0L;
        readTime = 0L;
        coverUrl = "";
        desc = "";
    }
    private void setPageIndex(int i) {
        pageIndex = i;
    }
    private void setExtraDesc(String s) {
        extraDesc = s;
    }

    private void setExtraFlag(int i)
    {
        extraFlag = i;
    }
    private void setExtraKey(String s)
    {
        extraKey = s;
    }

    private boolean isTypeSpecial()
    {
        // The same dataType set that isRemovable excludes.
        return dataType == 6 || dataType == 3 || dataType == 20 || dataType == 30 || dataType == 4 || dataType == 1000;
    }
    private int getVisibleCount()
    {
        // The clamp is written back, so with count 3 and visibleCount 7 the field becomes 3 and
        // stays 3 even if count later grows.
        if (visibleCount > count)
            visibleCount = count;
        return visibleCount;
    }
    private void setOwnerTag(String s)
    {
        ownerTag = s;
    }

    private long getRecordTime()
    {
        return recordTime;
    }
    private void setBgUrl(String bgUrl)
    {
        this.bgUrl = bgUrl;
    }
    private int getSourceType()
    {
        return sourceType;
    }
    private void setErrorMsg(String s)
    {
        errorMsg = s;
    }
    private int getSongNum()
    {
        return songNum;
    }
    private void setShareUrl(String s)
    {
        shareUrl = s;
    }
    private int getSourceId()
    {
        return sourceId;
    }
    private void setShareTitle(String s)
    {
        shareTitle = s;
    }
    private void setSubtitle(String s)
    {
        subtitle = s;
    }
    private boolean isPinnedFlag()
    {
        return isPinned;
    }
    private long getLastAccessTime()
    {
        return lastAccessTime;
    }
    private void setPicUrl(String s)
    {
        // "0" is stored as "". null is stored as null, which getPicUrl then returns as "".
        String s1 = "0".equals(s) ? "" : s;
        picUrl = s1;
    }
    private String getExtraSubTitle()
    {
        return extraSubTitle;
    }

    private void setPicUrlBig(String s)
    {
        picUrlBig = s;
    }
    private String getExtraDesc()
    {
        return extraDesc;
    }


    private void setExtraTitle(String s)
    {
        extraTitle = s;
    }

}

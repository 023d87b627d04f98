/*
 * Answers yes/no questions about a song from the icon2 flag word on its TrackAction, reached
 * through the INSTANCE singleton. Every public check ends in isMatch2 with one mask and returns
 * false for a null song, action or icon2. Some checks combine others: hasAiSourceMask ORs the
 * three AI bits, and isLongAudioExclusive ORs the three source bits. The int masks widen to long
 * for the test, and two masks sit at bit 31 and bit 32, so the test is done in 64 bits.
 */
package com.tencent.qqmusic.openapisdk.model.util;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.TrackAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description: 歌曲行为信息中的icon
 */
public final class SongActionIcon {

    private SongActionIcon() {

    }

    @NotNull
    public static final SongActionIcon INSTANCE;

    /**
     * 是否包月
     */
    private final static int ICON_MONTH_PAY = 0x800000;

    /**
     * 是否是数字专辑
     */
    private final static int ICON_DIGITAL_ALBUM = 0x1000000;

    /**
     * 是否去灰
     */
    private final static int ICON_WIPE_GRAY = 0x200000;

    /**
     * 是否付费无门槛
     */
    private final static int ICON_WUMIAN = 0x400000;

    /**
     * 是否灰色
     */
    private final static int ICON_BIT_GRAY = 0x80000;

    /**
     * 是否支持ringtone
     */
    private final static int ICON_SHOW_RING_TONE = 0x020000;

    /**
     * 是否支持vip标识
     */
    private final static int ICON_SHOW_VIP = 0x040000;

    /**
     * long_track是否支持vip
     */
    private final static int ICON_LONG_TRACK_VIP = 0x02000000;

    /**
     * 是否限免
     */
    private final static int ICON_LIMIT_FREE = 0x04000000;

    /**
     * VIP仅提供精编版播放
     */
    private final static int ICON_BIT_LOCK_FREE = 0x10000000;

    /**
     * 是否VIP只免费
     */
    private final static int ICON_BIT_SEND_FREE_VIP = 0x20000000;

    /**
     * 新VIP标识
     */
    private final static int ICON_IS_NEW_VIP = 0x2000;

    /**
     * 是否有歌曲版权
     */
    private final static int ICON_SONG_HAS_COPYRIGHT = 0x01;

    /**
     * 是否广告标识
     */
    private final static int ICON_BIT_AD = 0x08000000;

    /**
     * 该单曲不发布
     */
    private final static int ICON_NOT_PUBLISH = 0x4000;

    // ================= icon2掩码定义 =====================================================

    /**
     * 是否绿钻可以播放360ra
     */
    private final static int ICON2_BIT_SUPER_GREEN_PLAY_360RA = 0x01;

    /**
     * 是否绿钻可以下载360ra
     */
    private final static int ICON2_BIT_SUPER_GREEN_DOWN_360RA = 0x02;

    /**
     * 古典音乐icon
     */
    private final static int ICON2_BIT_CLASSICAL_MUSIC = 0x08;

    /**
     * NFT
     */
    private final static int ICON2_BIT_NFT = 0x40;

    /**
     * 懒人源
     */
    private final static int ICON2_BIT_LANREN = 0x100;

    /**
     * 酷狗源
     */
    private final static int ICON2_BIT_KUGOU = 0x200;

    /**
     * 酷我源
     */
    private final static int ICON2_BIT_KUWO = 0x400;

    /**
     * svip标识
     */
    private final static int ICON2_BIT_SUPER_VIP = 0x800;

    /**
     * 是否能svip播放360ra
     */
    private final static int ICON2_BIT_SUPER_VIP_PLAY_360RA = 0x1000;

    /**
     * 全景声限免
     */
    private final static long ICON2_BIT_DOLBY_LIMITED_FREE = 0x1_0000_0000L;

    /**
     * 黑胶唱片相关歌曲
     */
    private final static long ICON2_BIT_RELATE_TO_VINYL_SONGS = 0x8000_0000L;

    /**
     * 长音频 - 亲子歌曲掩码
     */
    private final static int ICON2_BIT_LONGAUDIO_CHILDREN_SONG_MASK = 0x1_00_0000;

    /**
     * 长音频 - 免费模式掩码
     */
    private final static int ICON2_BIT_LONGAUDIO_FREEMOD_MASK = 0x2_0000;

    /**
     * AI魔法音效
     */
    private final static int ICON2_BIT_AI_MAGIC_SOUND_MASK = 0x1000_0000;

    /**
     * 原声嗨唱
     */
    private final static int ICON2_BIT_AI_INSPIRATION_MASK = 0x2000_0000;

    /**
     * AI创造
     */
    private final static int ICON2_BIT_AI_CREATION_MASK = 0x4000_0000;

    /**
     * PAY20歌曲掩码
     */
    private final static int ICON2_BIT_PAY20_TRACK_MASK = 0x800_0000;

    /**
     * 原唱消除/禁伴唱和纯伴奏
     */
    private final static int ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_ACCOM_MASK = 0x400_0000;

    /**
     * 禁伴唱和纯人声
     */
    private final static int ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_VOCAL_MASK = 0x200_0000;

    /**
     * 是否有AI来源掩码
     */
    public final boolean hasAiSourceMask(@Nullable SongInfo songInfo) {
        // A null songInfo is caught here first, though each helper would also return false for it;
        // icon2 is read up to three times, once per bit.
        return songInfo != null && (isAiMagicSoundMask(songInfo) || isAiInspirationMask(songInfo) || isAiCreationMask(songInfo));
    }

    /**
     * The null test in this check and the similar ones below repeats the test in isMatch2, so the
     * result for null is false either way.
     */
    public final boolean isLanRenSource(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_LANREN);
    }

    public final boolean isKugouSource(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_KUGOU);
    }

    public final boolean isKuwoSource(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_KUWO);
    }

    /**
     * There is no songInfo null test here; isMatch2 returns false for null.
     */
    public final boolean isLongAudioFreeMode(@Nullable SongInfo songInfo) {
        // The int masks are all positive, so widening them to long sets no high bits. Any new int
        // mask must stay below bit 31 for this to hold.
        return isMatch2(songInfo, ICON2_BIT_LONGAUDIO_FREEMOD_MASK);
    }

    /**
     * True when any of the three source bits is set; the free-mode bit and the children-song bit
     * don't count here.
     */
    public final boolean isLongAudioExclusive(@Nullable SongInfo songInfo) {
        return isLanRenSource(songInfo) || isKugouSource(songInfo) || isKuwoSource(songInfo);
    }

    /**
     * The three AI checks test bits 28, 29 and 30, all of which fit in a positive int.
     */
    public final boolean isAiMagicSoundMask(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_AI_MAGIC_SOUND_MASK);
    }

    public final boolean isAiInspirationMask(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_AI_INSPIRATION_MASK);
    }

    public final boolean isAiCreationMask(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_AI_CREATION_MASK);
    }

    public final boolean forbidVocalAccomPureAccom(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_ACCOM_MASK);
    }

    public final boolean forbidVocalAccomPureVocal(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_VOCAL_MASK);
    }

    public final boolean isLongAudioChildrenSong(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_LONGAUDIO_CHILDREN_SONG_MASK);
    }

    /**
     * Tests the bit named ICON2_BIT_PAY20_TRACK_MASK, bit 27 (0x800_0000).
     */
    public final boolean isLimitFreeVipSong(@Nullable SongInfo songInfo) {
        return songInfo != null && isMatch2(songInfo, ICON2_BIT_PAY20_TRACK_MASK);
    }

    /**
     * These checks have no null guard of their own; isMatch2 supplies it.
     */
    public final boolean isGreenPlay360Ra(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_SUPER_GREEN_PLAY_360RA);
    }

    public final boolean isGreenDownload360Ra(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_SUPER_GREEN_DOWN_360RA);
    }

    public final boolean isNFT(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_NFT);
    }

    public final boolean isSuperVipPlay360Ra(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_SUPER_VIP_PLAY_360RA);
    }

    /**
     * Bit 32 fits only in a long, so this relies on isMatch2 taking a long mask and reading icon2
     * as a Long.
     */
    public final boolean isDolbyLimitedFree(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_DOLBY_LIMITED_FREE);
    }

    /**
     * The L suffix matters: the int literal 0x80000000 is negative and would widen to a mask with
     * bits 31 to 63 all set, and isMatch2 would then require all of those bits together.
     */
    public final boolean isRelatedVinylSongs(@Nullable SongInfo songInfo) {
        return isMatch2(songInfo, ICON2_BIT_RELATE_TO_VINYL_SONGS);
    }

    /**
     * Requires every bit of mask to be set in icon2, not just one of them. Example: icon2 0x300
     * with mask 0x200 gives 0x200 == 0x200, so true; with mask 0x400 it gives 0, so false. A mask
     * of 0 would be true for any non-null icon2.
     */
    private final boolean isMatch2(SongInfo song, long mask) {
        TrackAction action;
        Long iconNum;
        // The assignments inside the condition call getAction and getIcon2 once each, and
        // short-circuiting means iconNum is unboxed only after its null test.
        return song != null && (action = song.getAction()) != null &&
                ((iconNum = action.getIcon2()) != null && (iconNum & mask) == mask);
    }

    /**
     * 是否是古典音乐
     * 已停用
     */
    @Deprecated
    public final boolean isClassical(@Nullable SongInfo songInfo) {
        // Still reads bit 3 (0x08) like the other checks; the deprecation marks the method but
        // does not change its result.
        return isMatch2(songInfo, ICON2_BIT_CLASSICAL_MUSIC);
    }
    static {
        // Built in the static initializer, so INSTANCE is set once when the class loads, before
        // any access to it returns.
        SongActionIcon songActionIcon = new SongActionIcon();
        INSTANCE = songActionIcon;
    }
}

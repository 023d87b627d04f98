/*
 * Mutable request object describing one cover or singer image load: target view, song, size flag,
 * effect option, and a placeholder resource id or preloaded bitmap. Three public constructors all
 * funnel into one private constructor, so the defaults for each call style are set in one place.
 * Fields such as skipCache, targetWidth, targetHeight and cacheKey are public and left for callers
 * to set afterwards. ResolvedImage later reads songInfo and sizeFlag to choose a URL.
 */
package com.tencent.qqmusicwatch.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.component.song.SongInfo;

public final class ImageOptions {
    public ImageView imageView;
    public String url;
    public String localPath;
    public int defaultResId;
    public boolean skipCache = false;
    public int effectOption;
    public boolean encrypt;
    public int sizeFlag;
    public SongInfo songInfo;
    public Bitmap bitmap;
    public int targetWidth;
    public int targetHeight;
    public String cacheKey;

    private ImageOptions(ImageView imageView, String url, String localPath, int defaultResId, Bitmap bitmap, int effectOption, boolean encrypt, int sizeFlag, SongInfo songInfo) {
        this.imageView = imageView;
        this.url = null;
        this.localPath = null;
        this.defaultResId = defaultResId;
        this.effectOption = effectOption;
        this.encrypt = false;
        this.sizeFlag = sizeFlag;
        this.songInfo = songInfo;
        this.bitmap = bitmap;
    }

    /**
     * Song-only request: no view and no bitmap, with defaultResId -1 and effectOption 0.
     */
    public ImageOptions(SongInfo songInfo, int sizeFlag) {
        this(null, null, null, -1, null, 0, false, sizeFlag, songInfo);
    }

    /**
     * View request that shows the resource defaultResId as its placeholder.
     */
    public ImageOptions(ImageView imageView, SongInfo songInfo, int defaultResId, int sizeFlag, int effectOption) {
        this(imageView, null, null, defaultResId, null, effectOption, false, sizeFlag, songInfo);
    }

    /**
     * Returns "" when there is no song and the title otherwise, so two different songs with the
     * same title give the same key.
     */
    public final String getSongKey() {
        return this.songInfo != null ? this.songInfo.getTitle() : "";
    }

    @Override
    public final String toString() {
        // Prints only the song's title, and leaves out bitmap, skipCache and the target and cache
        // fields.
        return "ImageOptions{imageView=" + this.imageView + ", url='" + this.url + '\'' + ", localPath='" + this.localPath + '\'' + ", defaultResId=" + this.defaultResId + ", effectOption=" + this.effectOption + ", encrypt=" + this.encrypt + ", songInfo=" + (this.songInfo != null ? this.songInfo.getTitle() : "") + ", sizeFlag=" + this.sizeFlag + '}';
    }

    /**
     * View request that carries a ready bitmap; defaultResId is fixed at -1 here.
     */
    public ImageOptions(ImageView imageView, SongInfo songInfo, Bitmap bitmap, int sizeFlag, int effectOption) {
        this(imageView, null, null, -1, bitmap, effectOption, false, sizeFlag, songInfo);
    }
}

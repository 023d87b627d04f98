/*
 * Loads a song's album or singer image into an ImageView through Glide, and asks the server for
 * image URLs when the song alone gives none. loadAlbumImage wraps its arguments in ImageOptions
 * and calls loadAlbumImageWithType. That method either loads a resolved URL at once, or shows the
 * default resource and calls fetchAlbumUrl. fetchAlbumUrl reuses a ResponseWrapper cached under
 * the song's key or sends an AlbumRequest. Both paths end in loadAlbumImageByInfo, which picks a
 * URL, caches the response and hands off to loadImageRequest.
 */
package com.tencent.qqmusicwatch.album;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.Network;
import com.tencent.qqmusic.innovation.network.model.CgiResult;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

import java.util.Hashtable;

public final class AlbumImageLoader {
    /**
     * Created by getInstance on its first call and kept in this static field for later calls.
     */
    private static AlbumImageLoader instance;
    private static final String TAG = "AlbumImageLoader";
    /**
     * Server responses keyed by AlbumImageUrlFormatter.getCacheKey. Entries are added in
     * loadAlbumImageByInfo, and no code in this class removes them.
     */
    private final Hashtable<String, ResponseWrapper> albumInfoCache = new Hashtable<>();

    private AlbumImageLoader() {
    }

    public static AlbumImageLoader getInstance() {
        if (instance == null) {
            instance = new AlbumImageLoader();
        }
        return instance;
    }

    /**
     * Delegates to AlbumImageUrlFormatter.getCacheKey, the same key scheme that albumInfoCache
     * uses.
     */
    private static String getAlbumCacheKey(SongInfo songInfo) {
        return AlbumImageUrlFormatter.getCacheKey(songInfo);
    }

    /**
     * Same as loadAlbumImage with effectOption 0, which reaches the plain center-cropped load in
     * loadImageRequest.
     */
    private void loadAlbumImageDefault(ImageView imageView, SongInfo songInfo, int defaultResId, int sizeFlag) {
        this.loadAlbumImage(imageView, songInfo, defaultResId, sizeFlag, 0);
    }

    /**
     * Loads imageOptions.url into imageOptions.imageView. Effect 1 adds a circle crop, effects 2
     * and 3 return without starting a load, and any other value, 0 included, does a plain center
     * crop.
     */
    private void loadImageRequest(ImageOptions imageOptions) {
        switch (imageOptions.effectOption) {
            case 1: {
                AlbumImageLoader.applyRequestOptions(imageOptions, RequestOptions.bitmapTransform(new CircleCrop()));
                return;
            }
            case 2: 
            case 3: {
                return;
            }
        }
        ((RequestBuilder)Glide.with(MusicApplication.get()).load(imageOptions.url).centerCrop()).into(imageOptions.imageView);
    }

    /**
     * imageType selects the image kind: 1 for album, 2 for singer. A null song logs and returns
     * without touching the view.
     */
    private void loadAlbumImageWithType(ImageOptions imageOptions, int imageType) {
        if (imageOptions.songInfo == null) {
            Logger.error(TAG, "loadAlbum: songinfo is null!!!!! " + imageOptions);
            return;
        }
        // An empty url on this ResolvedImage sends the lookup to the server. A non-empty one is
        // loaded right away.
        ResolvedImage resolvedImage = new ResolvedImage(imageOptions, imageType);
        if (TextUtils.isEmpty(resolvedImage.url)) {
            Logger.warning(TAG, " get album url from server...." + imageOptions.songInfo.getTitle());
            // Effect 1 loads defaultResId with a circle crop while the server lookup runs.
            // Other effects show defaultResId, but only when it is positive and a view exists.
            if (imageOptions.defaultResId > 0 && imageOptions.imageView != null) {
                switch (imageOptions.effectOption) {
                    case 1: {
                        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                        ((RequestBuilder)Glide.with(MusicApplication.get()).load(imageOptions.defaultResId).centerCrop()).apply(options).into(imageOptions.imageView);
                        break;
                    }
                    default: {
                        imageOptions.imageView.setImageResource(imageOptions.defaultResId);
                    }
                }
            }
            // Runs after the default image is set, so the placeholder is already in the view when
            // the lookup may finish later on a callback.
            this.fetchAlbumUrl(imageOptions, imageType);
        } else {
            // loadImageRequest reads the address only from imageOptions.url, so the resolved value
            // must be copied there first.
            imageOptions.url = resolvedImage.url;
            this.loadImageRequest(imageOptions);
        }
    }

    /**
     * Center crops first, then applies the given options, such as the circle transform.
     */
    private static void applyRequestOptions(ImageOptions imageOptions, RequestOptions options) {
        ((RequestBuilder)Glide.with(MusicApplication.get()).load(imageOptions.url).centerCrop()).apply(options).into(imageOptions.imageView);
    }

    /**
     * Singer variant: imageType 2 makes loadAlbumImageByInfo use the SingerImageUrlFormatter
     * builders.
     */
    private void loadAlbumImageFromNetwork(ImageView imageView, SongInfo songInfo, int defaultResId, int sizeFlag, int effectOption) {
        this.loadAlbumImageWithType(new ImageOptions(imageView, songInfo, defaultResId, sizeFlag, effectOption), 2);
    }

    private void fetchAlbumUrl(final ImageOptions imageOptions, final int imageType) {
        // A cache hit skips the network. Two songs whose key fields are all equal share one cached
        // entry.
        ResponseWrapper responseWrapper = this.albumInfoCache.get(AlbumImageUrlFormatter.getCacheKey(imageOptions.songInfo));
        if (responseWrapper != null) {
            Logger.debug(TAG, "AlbumId : " + imageOptions.songInfo.getFileSize());
            // The cached path and the network path both load only when getFileSize() is above
            // zero. Otherwise nothing more is drawn.
            if (imageOptions.songInfo.getFileSize() > 0L) {
                this.loadAlbumImageByInfo(responseWrapper, imageOptions, imageType);
            }
        } else {
            Logger.warning(TAG, " send request to get album url: " + imageOptions.getSongKey() + " AlbumId : " + imageOptions.songInfo.getFileSize());
            AlbumRequest albumRequest = new AlbumRequest(imageOptions.songInfo);
            // The anonymous callback captures imageOptions and imageType, so the reply is applied
            // to the view that asked for it.
            Network.getInstance().sendRequest(albumRequest, new ResponseCallback.Stub(){

                @Override
                public final void onSuccess(CgiResult cgiResult) {
                    ResponseWrapper responseWrapper = (ResponseWrapper)cgiResult.getData();
                    if (imageOptions.songInfo.getFileSize() > 0L) {
                        AlbumImageLoader.this.loadAlbumImageByInfo(responseWrapper, imageOptions, imageType);
                    }
                }

                @Override
                public final void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * Album variant with imageType 1. sizeFlag 0 selects the small resolver in
     * loadAlbumImageByInfo, and 1 or 2 the HD one.
     */
    public final void loadAlbumImage(ImageView imageView, SongInfo songInfo, int defaultResId, int sizeFlag, int effectOption) {
        this.loadAlbumImageWithType(new ImageOptions(imageView, songInfo, defaultResId, sizeFlag, effectOption), 1);
    }

    // imageType: 1 = album image, 2 = singer image
    void loadAlbumImageByInfo(ResponseWrapper responseWrapper, ImageOptions imageOptions, int imageType) {
        // Example: sizeFlag 2 with imageType 1 calls resolveHdAlbumOptions, which tries the
        // primary, secondary, tertiary and then the fallback URL. A sizeFlag outside 0 to 2, or an
        // imageType other than 1 or 2, leaves resolvedImage null.
        Logger.error(TAG, "startLoadAlbumImage song is:  " + imageOptions.getSongKey() + " album info:  " + responseWrapper);
        ResolvedImage resolvedImage = null;
        switch (imageOptions.sizeFlag) {
            case 0: {
                switch (imageType) {
                    case 1: {
                        resolvedImage = AlbumImageUrlFormatter.resolveAlbumOptions(imageOptions.songInfo, responseWrapper);
                        break;
                    }
                    case 2: {
                        resolvedImage = SingerImageUrlFormatter.buildMiniSingerImage(imageOptions.songInfo, responseWrapper);
                    }
                }
                break;
            }
            case 1: {
                switch (imageType) {
                    case 1: {
                        resolvedImage = AlbumImageUrlFormatter.resolveHdAlbumOptions(imageOptions.songInfo, responseWrapper);
                        break;
                    }
                    case 2: {
                        resolvedImage = SingerImageUrlFormatter.buildHdSingerImage(imageOptions.songInfo, responseWrapper);
                    }
                }
                break;
            }
            case 2: {
                switch (imageType) {
                    case 1: {
                        resolvedImage = AlbumImageUrlFormatter.resolveHdAlbumOptions(imageOptions.songInfo, responseWrapper);
                        break;
                    }
                    case 2: {
                        resolvedImage = SingerImageUrlFormatter.buildHdSingerImage(imageOptions.songInfo, responseWrapper);
                    }
                }
                break;
            }
        }
        // When nothing resolves, imageOptions.url keeps whatever value it had, and
        // loadImageRequest still runs with it.
        if (resolvedImage != null && !TextUtils.isEmpty(resolvedImage.url)) {
            imageOptions.url = resolvedImage.url;
        } else {
            Logger.error(TAG, "@@@@@@@@@@@ albumOptions is null!!! : " + imageOptions.songInfo.getTitle());
        }
        // The response is cached even when no URL was found, so later calls for the same key reuse
        // it without a new request.
        this.albumInfoCache.put(AlbumImageUrlFormatter.getCacheKey(imageOptions.songInfo), responseWrapper);
        this.loadImageRequest(imageOptions);
    }

}

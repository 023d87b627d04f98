/*
 * Network request that posts a song's details to the album-info CGI and parses the reply into a
 * ResponseWrapper. initParams sets the proxy and WNS endpoints and the CGI id. checkRequest
 * serializes requestBody under a root element as the post content, and getDataObject parses the
 * raw reply bytes. writeToParcel and the Parcel constructor handle only parent state, so a request
 * rebuilt from a Parcel has a null requestBody.
 */
package com.tencent.qqmusicwatch.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.SerializeUtil;
import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

import java.security.InvalidParameterException;

public final class AlbumRequest extends CgiRequest implements Parcelable {
    private static final String TAG = "AlbumRequest";
    public static final Parcelable.Creator<AlbumRequest> CREATOR = new Parcelable.Creator(){

        private static AlbumRequest fromParcel(Parcel parcel) {
            return new AlbumRequest(parcel);
        }

        private static AlbumRequest[] newArrayOf(int size) {
            return new AlbumRequest[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AlbumRequest(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AlbumRequest[size];
        }
    };
    /**
     * Set only by the SongInfo constructor and read by checkRequest.
     */
    AlbumRequestBody requestBody;

    protected AlbumRequest(Parcel parcel) {
        super(parcel);
    }

    public AlbumRequest(SongInfo songInfo) {
        this.requestBody = new AlbumRequestBody(songInfo);
    }

    @Override
    public final void checkRequest() {
        String content = null;
        try {
            content = SerializeUtil.serialize(this.requestBody, "root");
            Logger.info(TAG, "content : " + content.trim());
        }
        catch (Exception exception) {
            Logger.error(TAG, " E : ", exception);
        }
        // When serialization throws, the exception is logged and the post content is left unset
        // rather than set to null.
        if (content != null) {
            this.setPostContent(content);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final ResponseData getDataObject(byte[] data) {
        // Null or empty bytes throw InvalidParameterException before any parsing is tried.
        if (data == null || data.length == 0) {
            throw new InvalidParameterException();
        }
        try {
            return SerializeUtil.deserialize(ResponseWrapper.class, new String(data));
        } catch (Exception e) { // deserialize declares Exception; a parse failure still reaches the caller
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void initParams() {
        this.mUrl = QQMusicCgi.CGI_GET_IMUSIC.getProxyUrl();
        this.mPriority = 0;
        this.mWnsUrl = QQMusicCgi.CGI_GET_IMUSIC.getWnsUrl();
        this.isCompressed = true;
        // The CGI id 226 matches the baseUrl "226" that AlbumRequestBody sets.
        this.setCid(226);
        super.initParams();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

}

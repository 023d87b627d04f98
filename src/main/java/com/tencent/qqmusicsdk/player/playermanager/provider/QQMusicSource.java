/*
 * Builds streaming requests for songs by turning the song's URL into a list of backup play URLs
 * from PlayerCdnManager, paired with the song's ekey. It fails when that list yields no first URL,
 * then picks a stream type from the song type and ekey and parses every URL into a Uri. It accepts
 * any play arguments, and each instance owns one cache strategy created in the constructor.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import static com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgKeys.BITRATE_KEY;
import static com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgKeys.EKEY_ENCRYPT_KEY;
import static com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgKeys.P2P_PLAY_KEY;
import static com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgKeys.URI_KEY;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamUrlInfo;
import com.tencent.qqmusicsdk.player.playermanager.PlayerCdnManager;
import com.tencent.qqmusicsdk.player.playermanager.cache.ICacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.cache.QQMusicCacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.ArrayList;
import java.util.List;

public class QQMusicSource implements IPlaySource {
    public static final String TAG = "QQMusicSource";
    public static final String SOURCE_ID = "QQMusicSource";
    /**
     * Created once per instance, so getCacheStrategy returns this same object on every call, and
     * sources built separately by SourceProvider do not share it.
     */
    public final QQMusicCacheStrategy cacheStrategy;


    public QQMusicSource() {
        cacheStrategy = new QQMusicCacheStrategy();
    }

    @Override
    @NonNull
    public String getId() {
        return SOURCE_ID;
    }


    @NonNull
    @Override
    public StreamingRequest createStreamingRequest(@NonNull PlayArgs playArgs) throws StreamSourceException {
        playArgs.extras.getInt(BITRATE_KEY);
        String uri = playArgs.extras.getString(URI_KEY);
        SongInfomation songInfomation = playArgs.songInfo;
        // The ekey and p2p flags are only logged here; the request built below does not depend on
        // them.
        MLog.r(TAG, "[createStreamingRequest]: useEKeyEncrypt " + playArgs.extras.getBoolean(EKEY_ENCRYPT_KEY, false)+ " p2pPlay "
                + playArgs.extras.getBoolean(P2P_PLAY_KEY, false)+" songInfo = " + songInfomation);
        MLog.r(TAG, "defaultUri: " + uri + ", songInfo.getUrl(): " + songInfomation.getUrl());
        AudioStreamUrlInfo audioStreamUrlInfo = new AudioStreamUrlInfo(
                PlayerCdnManager.INSTANCE.getBackUpPlayUrls(songInfomation.getUrl()), songInfomation.getEkey()
        );

        // TextUtils.isEmpty is true for null or "", so a missing first URL and an empty one both
        // end the build with StreamSourceException.
        if (TextUtils.isEmpty(audioStreamUrlInfo.getFirstUrl())) {
            MLog.r(TAG, "[createStreamingRequest]: get audioStreamUrlInfo null");
            throw new StreamSourceException(TAG, "external link song error!!!");
        }

        // Song type 113 is checked first and wins over the ekey, so a type-113 song that also has
        // an ekey still gets 2. Otherwise a non-empty ekey gives 4, and neither condition leaves
        // 0.
        int streamType = 0;
        if(songInfomation.getType() == 113){//标识开启了抗盗源
            streamType = 2;
        }else if (!TextUtils.isEmpty(audioStreamUrlInfo.getEKey())) {
            streamType = 4;
        }

        List<String> mStreamingUris= audioStreamUrlInfo.getUrls();
        ArrayList<Uri> mUris = new ArrayList<>();
        // A null URL list leaves mUris empty rather than failing here, and a non-null list keeps
        // its order.
        if (mStreamingUris != null) {
            for (String mStreamingUri : mStreamingUris) {
                mUris.add(Uri.parse(mStreamingUri));
            }
        }
        //创建任务
        return new StreamingRequest(mUris,null,audioStreamUrlInfo.getEKey(),streamType);
    }

    @NonNull
    @Override
    public ICacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @Override
    public boolean canHandle(@NonNull PlayArgs playArgs) {
        return true;//目前认为QQMusicSource能handle所有
    }

    @Override
    public String toString() {
        return getId();
    }
}

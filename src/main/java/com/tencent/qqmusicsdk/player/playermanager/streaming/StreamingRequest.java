/*
 * Carries what one streaming playback needs: one or more URIs, optional request headers, a key and
 * a decryption method constant. The constructors copy the given URIs into an internal list. getUri
 * returns the first one and getUris returns a fresh copy of the list. isP2PPlay and isReady are
 * mutable flags that callers set after construction, while the other fields are fixed at creation.
 */
package com.tencent.qqmusicsdk.player.playermanager.streaming;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.CryptoMethods;

import java.util.ArrayList;
import java.util.Map;

/**
 * 流播放请求
 */
public class StreamingRequest {

    /**
     * 播放url
     */
    @NonNull
    public final ArrayList<Uri> uris = new ArrayList<>();

    /**
     * 播放url请求头
     */
    @Nullable
    public final Map<String, String> headers;

    /**
     * 是否是p2p 播放
     */
    public boolean isP2PPlay = false;

    /**
     * 解密方法{@link CryptoMethods}
     */
    @CryptoMethods
    public final int decryptMethod;

    /**
     * 密钥
     */
    @Nullable
    public final String eKey;

    /**
     * Nothing in this class sets or reads this flag, so its meaning comes from the callers that
     * change it.
     */
    public boolean isReady = false;

    public StreamingRequest(@NonNull Uri uri,
            @Nullable Map<String, String> headers,
            @Nullable String eKey,
            @CryptoMethods int decryptMethod
    ) {
        // The single-URI form becomes a one-element list, so getUri returns this same uri.
        this.uris.add(uri);
        this.headers = headers;
        this.decryptMethod = decryptMethod;
        this.eKey = eKey;
    }

    public StreamingRequest(@NonNull ArrayList<Uri> uris,
            @Nullable Map<String, String> headers,
            @Nullable String eKey,
            @CryptoMethods int decryptMethod) {
        // Copies the elements, so later changes to the caller's list do not reach this request;
        // the Uri objects themselves are shared.
        this.uris.addAll(uris);
        this.headers = headers;
        this.decryptMethod = decryptMethod;
        this.eKey = eKey;
    }

    /**
     * 播放url
     */
    @NonNull
    public Uri getUri() {
        if (!this.uris.isEmpty()) {
            return this.uris.get(0);
        }
        // With no URIs, an empty parsed Uri is returned instead of null, which keeps the @NonNull
        // contract.
        return Uri.parse("");
    }

    /**
     * 播放url列表
     */
    public ArrayList<Uri> getUris() {
        // Returns a copy, so adding to or removing from the result leaves this request unchanged.
        return new ArrayList<>(this.uris);
    }

    @Override
    public String toString() {
        return "StreamingRequest{" +
                "uri = '" + uris + '\'' +
                ", ekey = " + eKey +
                ", headers = " + headers +
                ", decryptMethod = " + decryptMethod +
                ", isP2PPlay = " + isP2PPlay +
                '}';
    }
}

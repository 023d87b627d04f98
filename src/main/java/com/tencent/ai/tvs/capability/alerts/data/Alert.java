/*
 * Holds one alert built from a set-alert directive, adding loop settings, a background asset, an
 * asset-id-to-url map, an asset play order and ringtone, TTS and content fields to the token, type
 * and time kept by the base class. The constructor converts the scheduled time string to epoch
 * milliseconds once, storing 0 if parsing fails. Equality and hash code depend only on the token,
 * so alerts with the same token collide in sets and maps whatever their other fields hold. The
 * asset map and play-order list are mutable and handed out directly by their getters.
 */
package com.tencent.ai.tvs.capability.alerts.data;

import com.tencent.ai.tvs.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meta data structure of alert.
 */
public class Alert extends AlertBaseInfo {

    /**
     * The basic information field of alert.
     */
    public final String backgroundAsset;
    public final int loopCount;
    public final int loopPauseMillis;
    public final long scheduledTimeUnix;
    /**
     * Keyed by asset id; putAssetList overwrites an existing entry when an id repeats, so the last
     * url for an id wins.
     */
    public Map<String, String> assets = new HashMap<>();
    public List<String> assetPlayOrder = new ArrayList<>();
    /**
     * State of alert.
     */
    private int state;
    // An ID identifying the alert.
    private long id;
    /**
     * The start time of ringtone of alert.
     */
    public long mRingStartTime;
    /**
     * The resource url of background.
     */
    public String mBackgroundUrl;
    /**
     * The resource url of ringtone.
     */
    public String mRingUrl;
    /**
     * The resource url of tts.
     */
    public String mTTSUrl;
    /**
     * The content of alert.
     */
    public String mContent;
    /**
     * The end time of ringtone of alert.
     */
    public long mRingEndTime;

    public Alert(String token, SetAlertMessageBody.AlertType type, String scheduledTime,
        int loopCount, int loopPauseMillis, String backgroundAsset) {
        super(token, type, scheduledTime);
        // A temporary is needed because the final field may be assigned only once, and assigning
        // it in both the try and catch blocks would not compile.
        long tmpScheduledTimeUnix;
        try {
            tmpScheduledTimeUnix = DateUtil.parse(scheduledTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure yields 0, the epoch, so the alert looks long past due rather than
            // throwing.
            tmpScheduledTimeUnix = 0;
        }
        scheduledTimeUnix = tmpScheduledTimeUnix;
        this.loopCount = loopCount;
        this.loopPauseMillis = loopPauseMillis;
        this.backgroundAsset = backgroundAsset;
    }

    private void setState(int state) {
        this.state = state;
    }

    private void putAssets(Map<String, String> assets) {
        this.assets.putAll(assets);
    }

    private void setId(long id) {
        this.id = id;
    }

    /**
     * The pipe is escaped because split takes a regex; "tts|ring" gives [tts, ring], trailing
     * empty pieces are dropped, and null leaves the list empty.
     */
    private void parseAssetPlayOrder(String assetPlayOrder) {
        this.assetPlayOrder.clear();
        if (assetPlayOrder != null) {
            String[] value = assetPlayOrder.split("\\|");
            for (int i = 0; i < value.length; i++) {
                this.assetPlayOrder.add(value[i]);
            }
        }
    }

    private long getRingEndTime() {
        return mRingEndTime;
    }

    private String getContent() {
        return mContent;
    }

    private long getId() {
        return id;
    }

    private int getState() {
        return state;
    }

    /**
     * Inverse of parseAssetPlayOrder: [tts, ring] becomes "tts|ring", and an empty list gives "".
     */
    private String serializeAssetPlayOrder() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < assetPlayOrder.size(); i++) {
            result.append(assetPlayOrder.get(i));
            if (i < assetPlayOrder.size() - 1) {
                result.append("|");
            }
        }
        return result.toString();
    }

    public final long getRingStartTime() {
        return mRingStartTime;
    }

    public final void setRingStartTime(long ms) {
        mRingStartTime = ms;
    }

    public final void setBackgroundUrl(String backgroundUrl) {
        mBackgroundUrl = backgroundUrl;
    }

    /**
     * Adds to existing entries rather than replacing the map; a null list throws
     * NullPointerException from the loop.
     */
    public final void putAssetList(List<SetAlertMessageBody.AlertAsset> assetList) {
        for (SetAlertMessageBody.AlertAsset asset : assetList) {
            assets.put(asset.assetId, asset.url);
        }
    }

    public final String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public final void setRingEndTime(long ms) {
        mRingEndTime = ms;
    }

    public final void setTtsUrl(String ttsUrl) {
        mTTSUrl = ttsUrl;
    }

    /**
     * Clears first and copies the elements, so later changes to the caller's list do not reach
     * this alert.
     */
    public final void setAssetPlayOrder(List<String> assetPlayOrder) {
        this.assetPlayOrder.clear();
        this.assetPlayOrder.addAll(assetPlayOrder);
    }

    public final String getTtsUrl() {
        return mTTSUrl;
    }

    public final void setRingUrl(String ringUrl) {
        mRingUrl = ringUrl;
    }

    public final String getRingUrl() {
        return mRingUrl;
    }

    public final void setContent(String content) {
        mContent = content;
    }

    public final long getScheduledTimeUnix() {
        return scheduledTimeUnix;
    }

    /**
     * Only the token is compared; the getClass check makes an Alert unequal to any subclass
     * instance even with the same token.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alert other = (Alert) obj;
        if (token == null) {
            if (other.token != null) {
                return false;
            }
        } else if (!token.equals(other.token)) {
            return false;
        }
        return true;
    }

    public final int getLoopCount() {
        return loopCount;
    }

    public final int getLoopPauseMillis() {
        return loopPauseMillis;
    }

    public final String getBackgroundAsset() {
        return backgroundAsset;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the token, with 0 for a null token.
        return (token == null) ? 0 : token.hashCode();
    }

    public final Map<String, String> getAssets() {
        return assets;
    }

    public final List<String> getAssetPlayOrder() {
        return assetPlayOrder;
    }
}

package com.tencent.ai.tvs.capability.alerts.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;
import java.util.List;

/**
 * The message data structure of Set Alert directive
 * The directive object of Set Alert.
 */
public class SetAlertMessageBody extends MessageBody {

    /**
     * Type of alert to set.
     */
    public AlertType type;
    /**
     * The asset to play in the background when the alert is active.
     */
    public String backgroundAlertAsset;
    /**
     * Time count for alerts loop playback.
     */
    public int loopCount;
    /**
     * The loop playback interval(in milliseconds) of the loop playback alarm.
     */
    public int loopPauseInMilliSeconds;
    /**
     * Array of asset types, making up the order in which to render the multimedia elements
     * during the specified alert.
     */
    public List<String> assetPlayOrder;
    /**
     * An alert token.
     */
    public String token;
    /**
     * The scheduled time of alert.
     */
    public String scheduledTime;
    /**
     * A content.
     */
    public String content;
    /**
     * Array of custom data.
     */
    public List<AlertAsset> assets;

    private void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private void setLoopPauseInMilliSeconds(int loopPauseInMilliSeconds) {
        this.loopPauseInMilliSeconds = loopPauseInMilliSeconds;
    }

    /**
     * Upper-cases before lookup, so "alarm" maps to ALARM. An unknown name throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    private void setType(String type) {
        this.type = AlertType.valueOf(type.toUpperCase());
    }

    private void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private void setBackgroundAlertAsset(String backgroundAlertAsset) {
        this.backgroundAlertAsset = backgroundAlertAsset;
    }

    public final String getToken() {
        return token;
    }

    public final AlertType getType() {
        return type;
    }

    public final String getScheduledTime() {
        return scheduledTime;
    }

    public final String getContent() {
        return content;
    }

    public final int getLoopCount() {
        return loopCount;
    }

    public final int getLoopPauseInMilliSeconds() {
        return loopPauseInMilliSeconds;
    }

    public final String getBackgroundAlertAsset() {
        return backgroundAlertAsset;
    }

    /**
     * Returns the stored list itself, which is null if it was never set.
     */
    public final List<String> getAssetPlayOrder() {
        return assetPlayOrder;
    }

    /**
     * Returns the stored list itself, which is null if it was never set.
     */
    public final List<AlertAsset> getAssets() {
        return assets;
    }

    @Override
    public String toString() {
        // Only token, type and scheduledTime are printed. Content, assets and loop settings are
        // left out.
        return "SetAlertMessageBody{"
            + "token='" + token + '\''
            + ", type=" + type
            + ", scheduledTime='" + scheduledTime + '\''
            + '}';
    }

    /**
     * AlertType
     */
    public enum AlertType {
        /**
         * Constant names must equal the upper-cased type strings read by setType, so renaming one
         * breaks parsing of that type.
         */
        ALARM, TIMER, REMINDER
    }

    /**
     * AlertAsset
     */
    public static final class AlertAsset implements Serializable {
        /**
         * Alert.putAssetList uses assetId as the map key and url as its value.
         */
        public String assetId;
        public String url;
    }
}

/*
 * Reads a channel id and a two-bit switch mask from the channel.ini asset, then reconciles that id
 * with the current and original ids kept in ConfigPreferences. setAppContext has to run before the
 * first getChannelId, since loadChannelFromAssets opens the asset through appContext; with it
 * unset the load fails, is logged, and channelId stays null. resolveChannelName returns the stored
 * original id when one exists, and otherwise records one from the stored current id or the asset
 * id.
 */
package com.tencent.config;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager;
import com.tencent.qqmusiccommon.ConfigPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ChannelConfig {
    public static final String TAG = "ChannelConfig";
    public static final String CHANNEL_FILE_NAME = "channel.ini";
    public static final String CHANNEL_PREFIX = "CHANNEL=";
    public static String channelId = null;
    public static String cachedChannel = null;
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    /**
     * Both stay -1 until a load reaches the bit decoding, then become 0 or 1.
     */
    public static int switchOneEnabled = -1;
    public static int switchTwoEnabled = -1;

    public static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static String getChannelId() {
        // A failed load leaves channelId null, so the next call reads the asset again; a
        // successful one stores a trimmed non-null string, possibly empty.
        if (channelId == null) {
            loadChannelFromAssets();
        }
        return channelId;
    }

    public static String resolveChannelName() {
        String channel = ChannelConfig.getChannelId();
        try {
            // Reassigned from storage on every call, so cachedChannel does not skip this lookup;
            // if getOrigId throws, the value from an earlier call is kept and, when non-null,
            // skips the block below.
            cachedChannel = ConfigPreferences.getInstance().getOrigId();
        } catch (Exception e) {
            MLog.exception(TAG, e);
        }
        if (cachedChannel == null) {
            String current = ConfigPreferences.getInstance().getCurrentChId();
            // Nothing stored yet: the asset id, or "0000" when loading failed, becomes both
            // current and original.
            if (current == null) {
                if (channel == null) {
                    channel = "0000";
                }
                ConfigPreferences.getInstance().setCurrentChId(channel);
                ConfigPreferences.getInstance().setOrigId(channel);
                cachedChannel = channel;
            } else if (!current.equalsIgnoreCase(channel)) {
                ConfigPreferences.getInstance().setOrigId(current);
                cachedChannel = current;
                ConfigPreferences.getInstance().setCurrentChId(channel);
            } else {
                // Same id as stored: fall back to the current id when no original was saved.
                cachedChannel = ConfigPreferences.getInstance().getOrigId();
                if (cachedChannel == null) {
                    cachedChannel = current;
                }
            }
        }
        return cachedChannel;
    }

    public static void loadChannelFromAssets() {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            long start = NTPTimeManager.INSTANCE.getCurrentTimeMillis();
            // Throws when the asset is missing or appContext is null; the outer catch logs it and
            // leaves channelId unset.
            isr = new InputStreamReader(ChannelConfig.appContext.getResources().getAssets().open(CHANNEL_FILE_NAME));
            br = new BufferedReader(isr);
            try {
                String line = br.readLine();
                // replaceAll takes a regex, but "CHANNEL=" has no special characters, so each
                // occurrence is removed, e.g. "CHANNEL=1234 " becomes "1234 " and then "1234"
                // after the trim below.
                channelId = line != null ? line.replaceAll(CHANNEL_PREFIX, "") : null;
                MLog.info(TAG, "[initChannelConfig] channelId= " + channelId);
            } catch (Exception e) {
                MLog.error(TAG, "[initChannelConfig] parse channel id: " + e.toString());
            }
            String trim;
            if (channelId != null) {
                trim = channelId.trim();
            } else {
                trim = "";
            }
            channelId = trim;
            int switchBits = 0;
            try {
                String switchLine = br.readLine();
                if (switchLine != null) {
                    // The second line is read as base 2: "10" gives 2, so only switchTwoEnabled
                    // becomes 1; "11" sets both; non-binary text throws, is logged, and leaves
                    // both at 0.
                    switchBits = Integer.valueOf(switchLine, 2).intValue();
                } else {
                    switchBits = 0;
                }
                MLog.info(TAG, "[initChannelConfig] switch= " + switchBits);
            } catch (Exception e) {
                MLog.error(TAG, "[initChannelConfig] parse switch code: " + e.toString());
            }
            switchOneEnabled = (switchBits & 1) > 0 ? 1 : 0;
            switchTwoEnabled = (switchBits & 2) > 0 ? 1 : 0;
            MLog.debug(TAG, String.format("[initChannelConfig]%s, %d, %d, %d", new Object[]{channelId, Integer.valueOf(switchOneEnabled), Integer.valueOf(switchTwoEnabled), Long.valueOf(NTPTimeManager.INSTANCE.getCurrentTimeMillis() - start)}));
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    MLog.error(TAG, "[initChannelConfig] isr.close() " + e.toString());
                }
            }
            if (br == null) {
                return;
            }
            try {
                br.close();
            } catch (Exception e) {
                MLog.error(TAG, "[initChannelConfig] br.close() " + e.toString());
            }
        } catch (Exception e) {
            MLog.error(TAG, "[initChannelConfig] " + e.toString());
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception closeError) {
                    MLog.error(TAG, "[initChannelConfig] isr.close() " + closeError.toString());
                }
            }
            if (br == null) {
                return;
            }
            try {
                br.close();
            } catch (Exception closeError) {
                MLog.error(TAG, "[initChannelConfig] br.close() " + closeError.toString());
            }
        } catch (Throwable th) {
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    MLog.error(TAG, "[initChannelConfig] isr.close() " + e.toString());
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    MLog.error(TAG, "[initChannelConfig] br.close() " + e.toString());
                }
            }
            throw th;
        }
    }
}

/*
 * Reads a channel id and two switch bits from the channel.ini asset, caches them in static fields,
 * and reconciles that id with ids kept in preferences. setContext must run before loadChannelId,
 * because the asset is opened through the stored context. Without it the open throws, the error is
 * logged, and null is returned with nothing cached, so a later call tries again. resolveChannelId
 * calls loadChannelId, then prefers a stored original id, then a stored current id. On first run
 * it writes the file id as both the current and the original id.
 */
package com.tencent.qqmusiccommon.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimplePreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ChannelConfig {
    private static final String TAG = "ChannelConfig";
    private static final String CHANNEL_FILE = "channel.ini";
    /**
     * Removed from the first line wherever it occurs; it has no regex metacharacters, so
     * replaceAll treats it literally.
     */
    private static final String CHANNEL_PREFIX = "CHANNEL=";
    private static final int FLAG_BIT_ONE = 0x01;
    private static final int FLAG_BIT_TWO = 0x02;
    /**
     * Result of resolveChannelId, which also reads it back; stays null until that method runs.
     */
    public static String channelId = null;
    /**
     * Cache for loadChannelId: null means not yet read, while a successfully opened file leaves a
     * non-null value, possibly empty.
     */
    private static String fileChannelId = null;
    private static Context appContext;

    /**
     * -1 until the asset has been read, then 0 or 1 taken from bit 0x01 of the second line
     * (switchTwo from bit 0x02).
     */
    private static int switchOne = -1;
    private static int switchTwo = -1;

    public static String loadChannelId() {
        // Only a null cache triggers a read, so an empty id from a file that was read is kept and
        // not reread.
        if (fileChannelId == null) {
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                long t = System.currentTimeMillis();
                isr = new InputStreamReader(appContext.getResources().getAssets().open(CHANNEL_FILE));
                br = new BufferedReader(isr);
                try {
                    String channelToken = br.readLine();
                    // For example, a first line of "CHANNEL=abc" yields "abc", and a missing line
                    // yields null.
                    fileChannelId = channelToken != null ? channelToken.replaceAll(CHANNEL_PREFIX, "") : null;
                    Logger.debug(TAG, "[initChannelConfig] channelId= " + fileChannelId);
                } catch (Exception e) {
                    Logger.error(TAG, "[initChannelConfig] parse channel id: " + e.toString());
                }
                // A missing first line becomes an empty string, which marks the cache as read;
                // surrounding whitespace is trimmed.
                fileChannelId = (fileChannelId == null) ? "" : fileChannelId.trim();

                int switchFlag = 0;
                try {
                    String switchToken = br.readLine();
                    // The second line is parsed as binary. "10" gives 2, so switchOne is 0 and
                    // switchTwo is 1; "11" gives 3, so both are 1. Text that is not binary throws,
                    // is logged, and leaves the flag at 0.
                    switchFlag = switchToken != null ? Integer.valueOf(switchToken, 2) : 0;
                    Logger.debug(TAG, "[initChannelConfig] switch= " + switchFlag);
                } catch (Exception e) {
                    Logger.error(TAG, "[initChannelConfig] parse switch code: " + e.toString());
                }
                switchOne = ((switchFlag & FLAG_BIT_ONE) > 0) ? 1 : 0;
                switchTwo = ((switchFlag & FLAG_BIT_TWO) > 0) ? 1 : 0;

                Logger.info(TAG, String.format("[initChannelConfig]%s, %d, %d, %d", fileChannelId, switchOne, switchTwo, (System.currentTimeMillis() - t)));
            } catch (Exception e) {
                Logger.error(TAG, "[initChannelConfig] " + e.toString());
            } finally {
                // Each close has its own try, so a failure closing one reader still lets the other
                // be closed.
                try {
                    if (isr != null)
                        isr.close();
                } catch (Exception e) {
                    Logger.error(TAG, "[initChannelConfig] isr.close() " + e.toString());
                }
                try {
                    if (br != null)
                        br.close();
                } catch (Exception e) {
                    Logger.error(TAG, "[initChannelConfig] br.close() " + e.toString());
                }
            }
        }

        return fileChannelId;
    }


    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Does the same asset read and parsing as loadChannelId but runs unconditionally, overwriting
     * fileChannelId and both switches each time.
     */
    private static void initChannelConfig() {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            long t = System.currentTimeMillis();
            isr = new InputStreamReader(appContext.getResources().getAssets().open(CHANNEL_FILE));
            br = new BufferedReader(isr);
            try {
                String channelToken = br.readLine();
                fileChannelId = channelToken != null ? channelToken.replaceAll(CHANNEL_PREFIX, "") : null;
                Logger.debug(TAG, "[initChannelConfig] channelId= " + fileChannelId);
            } catch (Exception e) {
                Logger.error(TAG, "[initChannelConfig] parse channel id: " + e.toString());
            }
            fileChannelId = (fileChannelId == null) ? "" : fileChannelId.trim();

            int switchFlag = 0;
            try {
                String switchToken = br.readLine();
                switchFlag = switchToken != null ? Integer.valueOf(switchToken, 2) : 0;
                Logger.debug(TAG, "[initChannelConfig] switch= " + switchFlag);
            } catch (Exception e) {
                Logger.error(TAG, "[initChannelConfig] parse switch code: " + e.toString());
            }
            switchOne = ((switchFlag & FLAG_BIT_ONE) > 0) ? 1 : 0;
            switchTwo = ((switchFlag & FLAG_BIT_TWO) > 0) ? 1 : 0;


            Logger.info(TAG, String.format("[initChannelConfig]%s, %d, %d, %d", fileChannelId, switchOne, switchTwo, (System.currentTimeMillis() - t)));

        } catch (Exception e) {
            Logger.error(TAG, "[initChannelConfig] " + e.toString());
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (Exception e) {
                Logger.error(TAG, "[initChannelConfig] isr.close() " + e.toString());
            }
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
                Logger.error(TAG, "[initChannelConfig] br.close() " + e.toString());
            }
        }
    }

    private static String resolveChannelId() {
        // Local asset id that shadows the static cache; it is null if the asset could not be
        // opened.
        String fileChannelId = loadChannelId();
        try {
            // A non-empty stored original id is returned directly, skipping the reconciliation
            // below. A throw is logged and leaves channelId at its previous value.
            channelId = ConfigPreferences.getInstance().getOrigId();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (TextUtils.isEmpty(channelId)) {
            ConfigPreferences pref = ConfigPreferences.getInstance();
            // The stored current id is looked up in ConfigPreferences first, and in the "qqmusic"
            // SimplePreference store only if that is empty.
            String sOldChannelId = pref.getString("QQMUSIC_CURRENT_CHID", "");
            if (TextUtils.isEmpty(sOldChannelId)) {
                SharedPreferences sp = SimplePreference.of("qqmusic").preferences;
                if (null != sp && sp.contains("QQMUSIC_CURRENT_CHID")) {
                    sOldChannelId = SimplePreference.of("qqmusic")
                            .getString("QQMUSIC_CURRENT_CHID", "");
                }
            }
            // A null or empty stored id is treated as a first run: the file id, or "0000" if there
            // is none, becomes both the current and the original id.
            if (TextUtils.isEmpty(sOldChannelId)) {
                if (fileChannelId == null) {
                    fileChannelId = "0000";
                }
                ConfigPreferences.getInstance().setCurrentChannelId(fileChannelId);
                ConfigPreferences.getInstance().setOrigId(fileChannelId);
                channelId = fileChannelId;
            } else {
                // The stored id and the file id match, ignoring case: keep the stored original id,
                // falling back to the stored current id if it is empty.
                if (sOldChannelId.equalsIgnoreCase(fileChannelId)) {
                    channelId = ConfigPreferences.getInstance().getOrigId();
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = sOldChannelId;
                    }
                } else {
                    // The ids differ, so the stored id becomes the original and is returned, and
                    // the file id is recorded as current. For example, stored "1000" and file
                    // "2000" return "1000" and set current to "2000".
                    ConfigPreferences.getInstance().setOrigId(sOldChannelId);
                    channelId = sOldChannelId;

                    ConfigPreferences.getInstance().setCurrentChannelId(fileChannelId);
                }
            }
        }
        return channelId;
    }
}

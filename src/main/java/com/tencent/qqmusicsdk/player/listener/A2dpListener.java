/*
 * Bridges broadcast player-settings requests to the player service's single play mode.
 * registerReceiver installs a receiver for the settings request action. For a "get" request it
 * dispatches the sub-command through a static send helper to a notify method, which builds a reply
 * intent and broadcasts it through the shared context. For a "set" request it writes the
 * attribute/value byte pairs into the play mode via setValidAttributes, then replies with the
 * current values of the same attributes. Repeat and shuffle are the only attributes served, and
 * both read and write the one value behind getPlayMode/setPlayMode.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.Arrays;

/**
 * An instance holds the context used to register the receiver and to send every reply, plus the
 * current receiver registration.
 */
final class A2dpListener {

    public static final String TAG = "A2dpListener";
    public static final String PLAY_STATUS_REQUEST_ACTION =
            "org.codeaurora.android.music.playstatusrequest";
    public static final String PLAY_STATUS_RESPONSE_ACTION =
            "org.codeaurora.music.playstatusresponse";
    public static final String PLAYER_SETTINGS_REQUEST_ACTION =
            "org.codeaurora.music.playersettingsrequest";
    public static final String PLAYER_SETTINGS_RESPONSE_ACTION =
            "org.codeaurora.music.playersettingsresponse";
    public static final String SET_ADDRESSED_PLAYER_ACTION =
            "org.codeaurora.music.setaddressedplayer";
    public static final String COMMAND_SET = "set";
    public static final String COMMAND_GET = "get";
    /**
     * Sub-command codes are matched against commandExtra of a get request and echoed in the
     * Response extra of each reply. Codes 0–4 select a get handler. SET_VALUES_COMMAND only labels
     * the reply to a set request.
     */
    public static final int GET_ATTRIBUTES_COMMAND = 0;
    public static final int GET_VALUE_IDS_COMMAND = 1;
    public static final int GET_ATTRIBUTE_TEXTS_COMMAND = 2;
    public static final int GET_VALUE_TEXTS_COMMAND = 3;
    public static final int GET_VALUES_COMMAND = 4;
    public static final int COMMAND_CODE_5 = 5;
    public static final int SET_VALUES_COMMAND = 6;
    /**
     * Fallback when a get request carries no commandExtra; it matches no case, so the request is
     * logged as invalid and gets no reply.
     */
    public static final int NO_COMMAND_EXTRA = 0xFF;
    /**
     * Fallback when the Attribute extra is absent; it is neither the repeat nor the shuffle id, so
     * the handlers treat it as unsupported.
     */
    public static final byte DEFAULT_ATTRIBUTE_ID = (byte) 0x7F;

    // Intent extras
    private static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESPONSE = "Response";
    public static final String EXTRA_ATTRIBUTE = "Attribute";
    public static final String EXTRA_VALUE_STRINGS = "ValueStrings";
    public static final String EXTRA_ATTRIB_VALUE_PAIRS = "AttribValuePairs";
    public static final String EXTRA_COMMAND_EXTRA = "commandExtra";
    public static final String EXTRA_ATTRIBUTE_STRINGS = "AttributeStrings";
    public static final String EXTRA_VALUES = "Values";
    public static final String EXTRA_ATTRIBUTES = "Attributes";

    /**
     * Attribute ids double as indexes into ATTRIBUTE_NAMES, which is why that array starts with an
     * empty entry at index 0.
     */
    public static final byte ATTRIBUTE_EQUALIZER = 0x01;
    public static final byte ATTRIBUTE_REPEAT_MODE = 0x02;
    public static final byte ATTRIBUTE_SHUFFLE_MODE = 0x03;
    public static final byte ATTRIBUTE_SCAN_MODE = 0x04;

    public static final byte REPEAT_VALUE = 0x02;
    public static final byte SHUFFLE_VALUE = 0x03;

    /**
     * Shuffle value bytes used by shuffleValueToPlayMode and playModeToShuffleValue.
     */
    public static final byte SHUFFLE_OFF_VALUE = 0x01;
    public static final byte SHUFFLE_ON_VALUE = 0x02;

    public static final String[] ATTRIBUTE_NAMES = {"", "Equalizer", "Repeat Mode",
            "Shuffle Mode", "Scan Mode"};
    /**
     * Advertised in every GET_ATTRIBUTES reply, whatever the request contained.
     */
    public static final byte[] SUPPORTED_ATTRIBUTE_IDS = { ATTRIBUTE_REPEAT_MODE,
            ATTRIBUTE_SHUFFLE_MODE};
    public static final byte[] REPEAT_VALUE_IDS = {0x02, 0x03};
    /**
     * Indexed directly by value id in notifyAttributeValueTexts; a 0 entry yields an empty string
     * instead of a resource lookup.
     */
    public static final int[] REPEAT_VALUE_STRING_RES = {0, R.string.d,
            R.string.c};
    public static final byte[] SHUFFLE_VALUE_IDS = {0x01, 0x02};
    public static final int[] SHUFFLE_VALUE_STRING_RES = {0, R.string.f};
    public static final byte[] NO_VALUE_IDS = {0x00};

    /**
     * Null until registerReceiver runs and reset to null by unregisterReceiver, so a second
     * unregister does nothing.
     */
    public BroadcastReceiver receiver;

    public final Context context;

    public A2dpListener(Context context) {
        this.context = context;
    }

    /**
     * Only 0x02 maps to play mode 101; 0x03 and any other byte fall through to 103.
     */
    public final int repeatValueToPlayMode(byte value) {
        switch (value) {

            case 0x02:
                return 101;

            case 0x03:
            default:
                return 103;
        }
    }

    /**
     * Only play mode 101 reports repeat value 0x02; every other mode, including 105, reports 0x03.
     */
    public final byte playModeToRepeatValue(int repeatMode) {
        switch (repeatMode) {
            case 101:
                return 0x02;
            case 103:
            default:
                return 0x03;
        }
    }

    /**
     * 0x02 gives play mode 105, while 0x01 and any unknown byte give 103.
     */
    public final int shuffleValueToPlayMode(byte value) {
        switch (value) {
            case SHUFFLE_OFF_VALUE:
                return 103;
            case SHUFFLE_ON_VALUE:
                return 105;
            default:
                return 103;
        }
    }

    /**
     * Only play mode 105 counts as shuffle on, so both 101 and 103 report SHUFFLE_OFF_VALUE.
     */
    public final byte playModeToShuffleValue(int shuffleMode) {
        switch (shuffleMode) {
            case 105:
                return SHUFFLE_ON_VALUE;
            default:
                return SHUFFLE_OFF_VALUE;
        }
    }

    public final void notifyAttributes(String what) {
        MLog.debug(TAG, "notifying attributes, what=" + what);
        Intent intent = new Intent(what);
        intent.putExtra(EXTRA_RESPONSE, GET_ATTRIBUTES_COMMAND);
        intent.putExtra(EXTRA_ATTRIBUTES, SUPPORTED_ATTRIBUTE_IDS);
        sendBroadcast(intent);
    }

    /**
     * Builds an (attribute, value) byte-pair array. The array is sized for every requested id, but
     * the write index j advances by two only for repeat and shuffle. For example, attrIds {2, 3,
     * 9} gives six bytes [2, r, 3, s, 0, 0], with unknown ids leaving zero pairs at the end. The
     * cmd parameter lets the same builder answer both get-values and set requests.
     */
    public final void notifyAttributeValues(String what, byte[] attrIds, int cmd) {
        MLog.info(TAG, "notifyAttributeValues, what=" + what + ", extra=" + cmd);
        MLog.debug(TAG, "notifyAttributeValues attrIds " + Arrays.asList(attrIds));
        Intent intent = new Intent(what);
        intent.putExtra(EXTRA_RESPONSE, cmd);
        byte retValarray[] = new byte[attrIds.length * 2];
        for(int i = 0; i < retValarray.length; i++)
            retValarray[i] = 0;

        byte repeValue, shuffleVal;
        int j = 0;

        try {
            for(int i = 0; i < attrIds.length; i++) {
                switch (attrIds[i]) {
                    case ATTRIBUTE_REPEAT_MODE:
                        retValarray[j] = attrIds[i];
                        // The value is read live from the player service at reply time, not cached
                        // from an earlier set.
                        repeValue = playModeToRepeatValue(QQMusicServiceHelper.playerService.getPlayMode());
                        retValarray[j + 1] = repeValue;
                        MLog.debug(TAG, "retValarray[j] = " + retValarray[j] + ", retValarray[j + 1] = " + retValarray[j+1]);
                        j++;
                        j++;
                        break;
                    case ATTRIBUTE_SHUFFLE_MODE:
                        retValarray[j] = attrIds[i];
                        shuffleVal = playModeToShuffleValue(QQMusicServiceHelper.playerService.getPlayMode());
                        retValarray[j + 1] = shuffleVal;
                        MLog.debug(TAG, "retValarray[j] = " + retValarray[j] + ", retValarray[j + 1] = " + retValarray[j+1]);
                        j++;
                        j++;
                        break;
                    default:
                        MLog.warn(TAG, "Unknown attribute" + attrIds[i]);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/A2dpListener",
                    "notifyAttributeValues");
            MLog.error(TAG, e);
        }
        intent.putExtra(EXTRA_ATTRIB_VALUE_PAIRS, retValarray);
        MLog.debug(TAG, "notifyAttributeValues retValarray " + Arrays.asList(retValarray));
        sendBroadcast(intent);
    }

    /**
     * Produces one string per requested value id, in request order, so the reply lines up
     * index-for-index with valIds.
     */
    public final void notifyAttributeValueTexts(String what, int attribute, byte[] valIds) {
        MLog.info(TAG, "notifyAttributeValuesText, what=" + what + ", attribute=" + attribute);
        MLog.debug(TAG, "notifyAttributeValuesText valIds " + Arrays.asList(valIds));
        Intent intent = new Intent(what);
        String[] valueStrings = new String[valIds.length];
        intent.putExtra(EXTRA_RESPONSE, GET_VALUE_TEXTS_COMMAND);
        intent.putExtra(EXTRA_ATTRIBUTE, attribute);
        MLog.warn(TAG, "attrib is " + attribute);
        int[] stringList;
        // Any attribute other than repeat or shuffle leaves stringList null, which makes every
        // returned string empty.
        switch(attribute) {
            case ATTRIBUTE_REPEAT_MODE:
                stringList = REPEAT_VALUE_STRING_RES;
                break;
            case ATTRIBUTE_SHUFFLE_MODE:
                stringList = SHUFFLE_VALUE_STRING_RES;
                break;
            default:
                stringList = null;
                break;
        }
        for (int i=0; i < valIds.length; i++) {
            // A byte can be negative, and the tables are short, so ids outside 0..length-1 get an
            // empty string instead of an index exception.
            if (stringList != null &&
                    valIds[i] >= 0 && valIds[i] < stringList.length) {
                int resId = stringList[valIds[i]];
                // For example, with the repeat table, value id 1 looks up R.string.d, while id 0
                // hits the 0 entry and returns "".
                valueStrings[i] = (resId != 0) ? context.getString(resId) : "";
            } else {
                MLog.warn(TAG, "value id is" + valIds[i] +
                        "which is not supported");
                valueStrings[i] = "";
            }
        }
        MLog.debug(TAG, "notifyAttributeValuesText valueStrings " + Arrays.asList(valueStrings));
        intent.putExtra(EXTRA_VALUE_STRINGS, valueStrings);
        sendBroadcast(intent);
    }

    /**
     * Maps each id through ATTRIBUTE_NAMES. For example, {2, 3} becomes ["Repeat Mode", "Shuffle
     * Mode"], and 5 or any negative id becomes "".
     */
    public final void notifyAttributeTexts(String what, byte[] attrIds) {
        MLog.info(TAG, "notifying attributes text, what=" + what);
        MLog.debug(TAG, "notifying attributes " + Arrays.asList(attrIds));
        String[] attrStrings = new String[attrIds.length];
        Intent intent = new Intent(what);
        intent.putExtra(EXTRA_RESPONSE, GET_ATTRIBUTE_TEXTS_COMMAND);
        for (int i=0; i < attrIds.length; i++) {
            if (attrIds[i] < 0 || attrIds[i] >= ATTRIBUTE_NAMES.length) {
                MLog.warn(TAG, "attrib id is" + attrIds[i] +
                        "which is not supported");
                attrStrings[i] = "";
            } else {
                attrStrings[i] = ATTRIBUTE_NAMES[attrIds[i]];
            }
        }
        MLog.debug(TAG, "notifying attribute texts "
                + Arrays.asList(attrIds));
        intent.putExtra(EXTRA_ATTRIBUTE_STRINGS, attrStrings);
        sendBroadcast(intent);
    }

    /**
     * Lists the selectable value ids for one attribute, echoing the attribute id back so the
     * requester can match the reply.
     */
    public final void notifyValueIds(String what, byte attrId) {
        MLog.debug(TAG, "notifying valueIDs, what=" + what + ", attribute=" + attrId);
        Intent intent = new Intent(what);
        intent.putExtra(EXTRA_RESPONSE, GET_VALUE_IDS_COMMAND);
        intent.putExtra(EXTRA_ATTRIBUTE, attrId);
        switch (attrId) {
            case ATTRIBUTE_REPEAT_MODE:
                intent.putExtra(EXTRA_VALUES, REPEAT_VALUE_IDS);
                break;
            case ATTRIBUTE_SHUFFLE_MODE:
                intent.putExtra(EXTRA_VALUES, SHUFFLE_VALUE_IDS);
                break;
            default:
                // unsupported attribute: reply with a single zero value
                MLog.warn(TAG, "unsupported attribute" + attrId);
                intent.putExtra(EXTRA_VALUES, NO_VALUE_IDS);
                break;
        }
        sendBroadcast(intent);
    }


    /**
     * The flag constant passed to the registration helper triggers the lint check suppressed here.
     */
    @SuppressLint("WrongConstant")
    public void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the settings request action is handled. A request whose command is neither
                // "get" nor "set" is logged and produces no reply.
                String action = intent.getAction();
                String command = intent.getStringExtra(EXTRA_COMMAND);
                MLog.info(TAG, "onReceive: action=" + action + ", cmd=" + command);
                if (PLAYER_SETTINGS_REQUEST_ACTION.equals(action)) {
                    if(COMMAND_GET.equals(command)) {
                        // process get
                        int getCommand = intent.getIntExtra(EXTRA_COMMAND_EXTRA,
                                NO_COMMAND_EXTRA);
                        MLog.info(TAG, "onReceive: getCommand=" + getCommand);
                        switch (getCommand) {
                            case GET_ATTRIBUTES_COMMAND:
                                sendAttributes(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION);
                                break;

                            case GET_VALUE_IDS_COMMAND: {
                                // A missing attribute falls back to DEFAULT_ATTRIBUTE_ID, which
                                // notifyValueIds answers with the unsupported-attribute reply.
                                byte attrId = intent.getByteExtra(EXTRA_ATTRIBUTE,
                                        DEFAULT_ATTRIBUTE_ID);
                                sendValueIds(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION, attrId);
                                break;
                            }

                            case GET_ATTRIBUTE_TEXTS_COMMAND: {
                                byte[] attrIds = intent.getByteArrayExtra(EXTRA_ATTRIBUTES);
                                sendAttributeTexts(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION, attrIds);
                                break;
                            }

                            case GET_VALUE_TEXTS_COMMAND: {
                                byte attribute = intent.getByteExtra(EXTRA_ATTRIBUTE,
                                        DEFAULT_ATTRIBUTE_ID);
                                byte[] valIds = intent.getByteArrayExtra(EXTRA_VALUES);
                                sendAttributeValueTexts(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION,
                                        attribute, valIds);
                                break;
                            }

                            case GET_VALUES_COMMAND: {
                                byte[] attrIds = intent.getByteArrayExtra(EXTRA_ATTRIBUTES);
                                // The reply reuses the value-pair builder with GET_VALUES_COMMAND
                                // as its response code.
                                sendAttributeValues(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION, attrIds,
                                        GET_VALUES_COMMAND);
                                break;
                            }

                            default:
                                MLog.warn(TAG, "invalid getCommand" + getCommand);
                        }
                    } else if (COMMAND_SET.equals(command)) {
                        // process set
                        byte[] attrValPairs = intent.getByteArrayExtra(EXTRA_ATTRIB_VALUE_PAIRS);
                        // The set must be applied before the reply is built, because
                        // notifyAttributeValues reads the play mode afresh and should report the
                        // new state.
                        setValidAttributesStatic(A2dpListener.this, attrValPairs);

                        // Takes the even-indexed bytes as attribute ids. For example, {2, 2, 3, 1}
                        // gives {2, 3}, and an odd-length array drops its trailing byte.
                        int shiftarray = (attrValPairs.length / 2);
                        byte retValarray[] = new byte[shiftarray];
                        for(int i = 0; i < shiftarray; i++)
                            retValarray[i] = attrValPairs[i * 2];

                        sendAttributeValues(A2dpListener.this, PLAYER_SETTINGS_RESPONSE_ACTION, retValarray,
                                SET_VALUES_COMMAND);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(PLAYER_SETTINGS_REQUEST_ACTION);

        // Only the request action is filtered. Requests come from the Bluetooth service, another
        // process, so the receiver is global and exported, and replies go out globally too.
        BroadcastUtils.INSTANCE.registerGlobalReceiver(context, receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Every reply goes through this single context broadcast with no receiver permission or target
     * package set.
     */
    public final void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Walks the pairs two bytes at a time, stopping before a trailing unpaired byte. Repeat and
     * shuffle both write the same play mode, so when one request carries both, the later pair
     * wins. For example, {2, 2, 3, 2} ends with play mode 105.
     */
    public final void setValidAttributes(byte[] attrValPairs) {

        byte attrId, attrValue;
        try {

            // walk the (attribute, value) pairs
            for(int i = 0; i < attrValPairs.length - 1; i += 2) {

                attrId = attrValPairs[i]; attrValue = attrValPairs[i+1];
                MLog.debug(TAG, "attrib = " + attrId + ", value = " + attrValue);

                switch (attrId) {
                    case ATTRIBUTE_REPEAT_MODE:
                        int repeat = repeatValueToPlayMode(attrValue);
                        QQMusicServiceHelper.playerService.setPlayMode(repeat);
                        break;
                    case ATTRIBUTE_SHUFFLE_MODE:
                        int shuffle = shuffleValueToPlayMode(attrValue);
                        QQMusicServiceHelper.playerService.setPlayMode(shuffle);
                        break;
                    default:
                        MLog.warn(TAG, "Unknown attribute" + attrId);
                }
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/A2dpListener",
                    "setValidAttributes");
            MLog.error(TAG, e);
        }
    }

    /**
     * The static helpers only forward to the instance methods; the receiver calls them with
     * A2dpListener.this.
     */
    public static void sendAttributes(A2dpListener listener, String action) {
        listener.notifyAttributes(action);
    }

    public static void sendValueIds(A2dpListener listener, String action, byte attrId) {
        listener.notifyValueIds(action, attrId);
    }

    public static void sendAttributeTexts(A2dpListener listener, String action, byte[] attrIds) {
        listener.notifyAttributeTexts(action, attrIds);
    }

    public static void sendAttributeValueTexts(A2dpListener listener, String action, int attribute,
            byte[] valIds) {
        listener.notifyAttributeValueTexts(action, attribute, valIds);
    }

    public static void sendAttributeValues(A2dpListener listener, String action, byte[] attrIds, int cmd) {
        listener.notifyAttributeValues(action, attrIds, cmd);
    }

    public static void setValidAttributesStatic(A2dpListener listener, byte[] attrValPairs) {
        listener.setValidAttributes(attrValPairs);
    }

    /**
     * Uses the same context that registered the receiver, and only when a registration is held.
     */
    public void unregisterReceiver() {

       if (receiver != null) {

           context.unregisterReceiver(receiver);
           receiver = null;
       }
    }
}

/*
 * Schedules, rings and reports device alerts, both alarms and reminders, as directed by server
 * directives. SetAlert and DeleteAlert directives pass through handleDirective into addAlert and
 * deleteAlert, which keep one AlertEntry per token in alertSchedulers and send success or failure
 * events. When an alert fires, onAlert picks the ring source, either an asset URL or a resource
 * looked up by a request whose reply arrives in onResponse, and playAlert then starts the ring
 * channel and arms a heartbeat on a background handler. handleMessage and the two player listeners
 * then drive the loop: alarms ring in timed windows separated by pauses, while reminders alternate
 * ring and TTS rounds, and both count against the alert's loopCount until stopAlert tears the
 * alert down. The current token, the ringing alert, the counters and alertState are shared by
 * handler messages, player callbacks and directive handling.
 */
package com.tencent.ai.tvs.capability.alerts;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.ai.tvs.capability.alerts.data.Alert;
import com.tencent.ai.tvs.capability.alerts.data.AlertBaseInfo;
import com.tencent.ai.tvs.capability.alerts.data.AlertMessageBody;
import com.tencent.ai.tvs.capability.alerts.data.AlertsStateMessageBody;
import com.tencent.ai.tvs.capability.alerts.data.DeleteAlertMessageBody;
import com.tencent.ai.tvs.capability.alerts.data.SetAlertMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;
import com.tencent.ai.tvs.tvsinterface.AlertCallbacks;
import com.tencent.ai.tvs.tvsinterface.ConnectionCallback;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ResponseCallback;
import com.tencent.ai.tvs.util.DateUtil;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the handler's callback so heartbeat and delayed-alert messages land in handleMessage, as
 * the global alert listener (registered through SdkConfig) so firing alerts reach onAlert, and as
 * the response callback for ring-resource lookups in onResponse.
 */
public final class AlertsCapability extends Capability implements Handler.Callback, AlertListener, ResponseCallback {
    private static final String TAG = "AlertsCapability";
    /**
     * Maps each token to its scheduled entry. Entries are replaced when a token is set again and
     * removed on stop, delete, drop and the same-second alarm drop in onAlert. The concurrent map
     * lets the values be iterated while other paths remove entries.
     */
    public final Map<String, AlertEntry> alertSchedulers;
    /**
     * Holds the tokens whose alerts have started ringing. playAlert adds tokens under this
     * object's monitor, buildAlertsState reads them under that same monitor, and stopAlertNow
     * removes them.
     */
    public final Set<String> activeTokens;
    /**
     * The lock is static, so it is shared by every instance; it guards alertList.
     */
    private static final Object lock = new Object();
    /**
     * Holds the registered connection callbacks, which are iterated under lock when an alert
     * starts or stops and cleared at deactivation.
     */
    private List<ConnectionCallback> alertList;
    private final AlertCallbacks alertProvider;
    private ChannelController ringChannel;
    private MediaChannelObserver ringFocus;
    private ChannelController ttsChannel;
    /**
     * The alert that is currently being rung, or null when no alert is ringing. onAlert and
     * playAlert set it, and stopAlertNow clears it only when the stopped token matches.
     */
    private Alert ringingAlert;
    /**
     * Fade counters, which resetFadeSettings sets back to zero whenever the ringing alert is
     * stopped.
     */
    private int fadeCount;
    private int fadeLevel;
    private Handler handler;
    private long lastTimeMillis;
    /**
     * The token of the alert being started or rung. It stays non-null from onAlert until
     * stopAlertNow runs for any token.
     */
    private String currAlertToken;
    /**
     * Counts the alarm ring windows that have completed; handleMessage compares it against the
     * alert's loopCount.
     */
    private long currentRingCount;
    private boolean currentReminderPlayRing;
    /**
     * Counts the TTS plays in the current reminder round; a round ends after three plays.
     */
    private long currentReminderTTSCount;
    /**
     * Counts completed reminder rounds; handleMessage compares it against loopCount.
     */
    private long reminderLoopCount;
    private boolean useDefaultRing;
    private boolean resetFlag;
    /**
     * Holds the resource id taken from a "res:" background asset. onResponse applies a lookup
     * reply only while this is non-null, and stopAlertNow clears it.
     */
    private String resourceId;
    /**
     * Records the wall-clock time in milliseconds at which onAlert began handling the current
     * alert.
     */
    private long startAlertTime = 0;
    /**
     * playAlert sets this flag, and the ring channel's first onStart consumes it, so message 4 is
     * posted to the handler only once per playAlert call.
     */
    private boolean ttsPending = false;
    // 铃声状态
    enum AlertState {
        /**
         * 铃声正在播放，或者正准备开始播放
         */
        PLAYING,
        /**
         * 被打断.
         */
        INTERRUPTED,
        /**
         * 铃声已停止，或者倒数期间.
         */
        FINISHED
    }

    /**
     * Starts as FINISHED. For alarms, FINISHED also marks the pause between ring windows, which is
     * why ringListener ignores completions while in that state.
     */
    private AlertState alertState;

    public AlertsCapability(final ChannelController ringChannel,
                            final ChannelController ttsChannel,
                            final AlertCallbacks alertProvider,
                            final RequestSender requestSender,
                            final CapabilityHost capabilityHost) {
        super("Alerts", requestSender, capabilityHost);
        // These starting values match what resetPlaybackState and onAlert restore before each
        // alert.
        this.alertState = AlertState.FINISHED;
        this.fadeCount = 0;
        this.fadeLevel = 0;
        this.lastTimeMillis = 0L;
        this.currentRingCount = 0L;
        this.currentReminderPlayRing = true;
        this.currentReminderTTSCount = 0;
        this.reminderLoopCount = 0;
        this.useDefaultRing = true;
        this.resetFlag = false;
        this.alertSchedulers = new ConcurrentHashMap<String, AlertEntry>();
        this.activeTokens = new HashSet<String>();

        this.ringingAlert = null;
        this.ttsChannel = ttsChannel;
        this.ringChannel = ringChannel;
        if (this.ringChannel != null) {
            // Created only when a ring channel exists, so ringFocus is otherwise null. On gaining
            // foreground it plays the current token, and on reset it cancels that token.
            this.ringFocus = new MediaChannelObserver(ringChannel, true) {
                @Override
                public final void onForeground(final String reserve) {
                    ringChannel.play(AlertsCapability.this.currAlertToken);
                }

                @Override
                public final void onReset() {
                    ringChannel.cancelPlay(AlertsCapability.this.currAlertToken);
                }
            };
            // This listener is removed again in onDeactivate.
            this.ringChannel.addListener(this.ringListener);
        }

        if (this.ttsChannel != null) {
            this.ttsChannel.addListener(this.ttsListener);
        }

        this.alertProvider = alertProvider;
        // The list is created under the same lock that the notify methods and onDeactivate use.
        synchronized (lock) {
            this.alertList = Collections.synchronizedList(new ArrayList<ConnectionCallback>());
        }
        // Registers this instance globally, so firing alerts arrive in onAlert.
        SdkConfig.setAlertListener(this);
        // Restores previously scheduled alerts. Each alert with a parseable scheduledTime is
        // re-added silently (isQuery true, so no SetAlert result event is sent) unless it is more
        // than 30 minutes overdue. For example, an alert set for 10:00 and checked at 10:31 gives
        // 10:30 < 10:31, so it is skipped and reported as AlertStopped. Alerts whose time is empty
        // or fails to parse are neither added nor reported.
        AlertCallbacks.AlertListener queryListener = new AlertCallbacks.AlertListener() {
            public final void onAlertsCleared() {
            }

            public final void onAlertsReceived(final List<Alert> scheduledAlerts) {
                if (scheduledAlerts != null && scheduledAlerts.size() > 0) {
                    List<Alert> alertsToSkip = new LinkedList<Alert>();
                    for (Alert alert : scheduledAlerts) {
                        final String scheduledTime = alert.getScheduledTime();
                        if (scheduledTime != null && scheduledTime.length() > 0) {
                            try {
                                final Date scheduledDate = DateUtil.parse(scheduledTime);
                                if (scheduledDate.getTime() + 30 * 60 * 1000 < System.currentTimeMillis()) {
                                    alertsToSkip.add(alert);
                                } else {
                                    addAlert(alert, true);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The stop events are sent only after the restore loop finishes, so every
                    // skipped alert is collected first.
                    for (final Alert alert : alertsToSkip) {
                        sendAlertEvent("AlertStopped", alert.getToken());
                    }
                }
            }
        };

        // Every timer message runs on this worker thread's looper, and onDeactivate quits that
        // looper.
        final HandlerThread handlerThread = new HandlerThread("AlertsDeviceModuleWorker");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);

    }


    /**
     * At most one heartbeat is ever pending, because any earlier one is removed first. For
     * example, startTimer(10000) followed by startTimer(60000) leaves only the 60-second message.
     */
    private void startTimer(final long delay) {
        Logger.debug("AlertsCapability", "startTimer : " + delay);
        handler.removeMessages(MSG_RING_FADE_TIMER_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_RING_FADE_TIMER_HEARTBEAT, delay);
    }

    private void cancelTimer() {
        handler.removeMessages(MSG_RING_FADE_TIMER_HEARTBEAT);
    }


    /**
     * Reports the AlertsState context, which lists every scheduled alert and the subset that is
     * active.
     */
    @Override
    public final CapabilityContext getContext() {
        final Header header = new Header("Alerts", "AlertsState");
        AlertsStateMessageBody body = buildAlertsState();
        return new CapabilityContext(header, body);
    }

    private void notifyAlertStarted(final String alertToken) {
        synchronized (lock) {
            for (final ConnectionCallback connectionCallback : alertList) {
            }
        }
    }

    private void notifyAlertStopped(final String alertToken) {
        synchronized (lock) {
            for (final ConnectionCallback connectionCallback : alertList) {
            }
        }
    }

    /**
     * Wraps the token in an AlertMessageBody under a UUIDHeader in the Alerts namespace and sends
     * the result through mChannelConfig.
     */
    private void sendAlertEvent(final String name, final String token) {
        final Header header = new UUIDHeader("Alerts", name);
        final AlertMessageBody payload = new AlertMessageBody(token);
        final Event event = new Event(header, payload);
        this.mChannelConfig.sendEvent(event);
    }

    private void sendAlertStopped(String token) {
        sendAlertEvent("AlertStopped", token);
    }

    /**
     * Every scheduled entry goes into the all-alerts list, and entries whose token is in
     * activeTokens are also added to the active list. Both lists are built from the same pass over
     * alertSchedulers.
     */
    private AlertsStateMessageBody buildAlertsState() {
        synchronized (this) {
            List<AlertBaseInfo> allAlerts = new ArrayList<AlertBaseInfo>(
                    alertSchedulers.size());
            List<AlertBaseInfo> activeAlerts = new ArrayList<AlertBaseInfo>(
                    activeTokens.size());
            for (AlertEntry entry : alertSchedulers.values()) {
                Alert alert = entry.alert;
                allAlerts.add(new AlertBaseInfo(alert.getToken(), alert
                        .getType(), alert.getScheduledTime()));
                if (activeTokens.contains(alert.getToken())) {
                    activeAlerts.add(new AlertBaseInfo(alert.getToken(), alert
                            .getType(), alert.getScheduledTime()));
                }
            }
            return new AlertsStateMessageBody(allAlerts,
                    activeAlerts);
        }
    }

    /**
     * Sends SetAlertSucceeded or SetAlertFailed for the given token.
     */
    private void sendSetAlertResult(String token, boolean success) {
        sendAlertEvent(success ? "SetAlertSucceeded"
                : "SetAlertFailed", token);
    }

    /**
     * Sends DeleteAlertSucceeded or DeleteAlertFailed for the given token.
     */
    private void sendDeleteAlertResult(String token, boolean success) {
        sendAlertEvent(success ? "DeleteAlertSucceeded"
                : "DeleteAlertFailed", token);
    }


    /**
     * Restores the per-alert loop counters to the same values that onAlert sets before each alert.
     */
    private void resetPlaybackState() {
        this.currentRingCount = 0L;
        this.currentReminderPlayRing = true;
        this.currentReminderTTSCount = 0L;
        this.reminderLoopCount = 0L;
        this.resetFlag = false;
    }

    /**
     * Does nothing when the token is not scheduled. Otherwise it marks the alert active, resets
     * the ring count and enters PLAYING. With a ring channel present, a reminder's first heartbeat
     * is armed for 10 s and an alarm's ring window for 180 s; other types get no timer. The
     * AlertStarted event is sent even when there is no ring channel.
     */
    private void playAlert(String token) {
        AlertEntry entry = this.alertSchedulers.get(token);
        if (entry != null) {
            this.ringingAlert = entry.alert;
            synchronized (this) {
                this.activeTokens.add(token);
            }
            currentRingCount = 0L;
            alertState = AlertState.PLAYING;

            if (ringChannel != null) {
                String url = getRingUrl();
                if (ringingAlert.getType() == SetAlertMessageBody.AlertType.REMINDER) {
                    // Reminder rounds begin with no TTS plays counted and no rounds completed.
                    currentReminderTTSCount = 0L;
                    reminderLoopCount = 0L;
                    currentReminderPlayRing = true;
                    startTimer(10 * 1000);
                } else if (ringingAlert.getType() == SetAlertMessageBody.AlertType.ALARM) {
                    startTimer(180 * 1000);
                }
                if (url != null) {
                    Logger.debug(TAG, "当前播放 : " + url);
                    ringChannel.setSource(new IMediaPlayer.MediaSource(token, url));
                    // Seeks only when a start offset was set, for example a refrain start taken
                    // from a resource lookup.
                    if (getRingStartTime() != 0L) {
                        ringChannel.playFrom(token, (int) getRingStartTime());
                    }
                    // Playback itself begins through ringFocus once the channel grants focus, when
                    // onForeground calls play.
                    ringChannel.exitWithFlag(ringFocus,true,true);
                }
            }
            // Lets the next ring onStart post message 4 exactly once.
            ttsPending = true;
            sendAlertEvent("AlertStarted", token);
            notifyAlertStarted(token);
        }
    }

    /**
     * Falls back to the default ring URI when the alert's URL is null or empty. It returns null
     * only when no alert is ringing.
     */
    private String getRingUrl() {
        if (ringingAlert != null) {
            String ringUrl = ringingAlert.mRingUrl;
            if (TextUtils.isEmpty(ringUrl)) {
                ringUrl = DEFAULT_RING_URI;

            }
            return ringUrl;
        }
        return null;
    }

    /**
     * 获取铃声开始位置
     *
     * @return 位置
     */
    private long getRingStartTime() {
        // With no ringing alert the offset is 0, so callers skip playFrom.
        if (ringingAlert != null) {
            return ringingAlert.mRingStartTime;
        }
        return 0;
    }


    /**
     * The full teardown (removing the token from activeTokens and alertSchedulers, then sending
     * AlertStopped) happens only when the token matches the ringing alert. Regardless of a match,
     * the heartbeat is cancelled, the state becomes FINISHED, both channels cancel playback of the
     * token, and currAlertToken and resourceId are cleared.
     */
    private void stopAlertNow(String token) {
        Logger.debug(TAG, "stopAlertNow : " + token);
        if (ringingAlert != null && ringingAlert.getToken().equals(token)) {
            ringingAlert = null;
            Logger.debug(TAG, "mRingingAlert = null");
            resetFadeSettings();
            activeTokens.remove(token);
            alertSchedulers.remove(token);
            sendAlertEvent("AlertStopped", token);
            notifyAlertStopped(token);
        }

        cancelTimer();
        alertState = AlertState.FINISHED;
        if (ringChannel != null) {
            ringChannel.cancelPlay(token);
        }
        if (ttsChannel != null) {
            ttsChannel.cancelPlay(token);
        }
        Logger.debug(TAG, "mCurrAlertToken = null");
        currAlertToken = null;
        resourceId = null;
    }

    private void resetFadeSettings() {
        fadeCount = 0;
        fadeLevel = 0;
    }

    public final void stopAlert(String token) {
        Logger.debug(TAG, "alert-stopAlert");
        stopAlertNow(token);
    }

    /**
     * Iterates over a copy because stopAlertNow removes tokens from activeTokens, which would
     * break iteration over the live set.
     */
    public final synchronized void stopAllAlerts() {
        HashSet<String> copy = new HashSet<String>(activeTokens);
        for (String token : copy) {
            stopAlert(token);
        }
    }

    /**
     * Stops every ringing alert, cancels each scheduled entry, and then empties both collections.
     */
    public final void dropAllAlerts() {
        Logger.debug(TAG, "dropAllAlerts");
        stopAllAlerts();
        activeTokens.clear();
        for (final AlertEntry alertEntry : this.alertSchedulers.values()) {
            if (alertEntry != null) {
                final Alert alert = alertEntry.alert;
                alertEntry.cancel();
                AlertCallbacks.PlaybackListener playbackListener = new AlertCallbacks.PlaybackListener() {
                    @Override
                    public void onPlaybackStart() {
                        Logger.debug(TAG, "delete onSucceed token: "
                                + alert.getToken());
                        alertEntry.cancel();
                    }

                    @Override
                    public void onPlaybackStop() {
                        Logger.debug(TAG, "delete onFailed token: "
                                + alert.getToken());
                    }
                };
            }
        }
        alertSchedulers.clear();
    }


    /**
     * Synchronized on this object, like addAlert and deleteAlert, which also change the map.
     */
    private synchronized boolean containsAlert(String token) {
        return this.alertSchedulers.containsKey(token);
    }

    private synchronized AlertEntry getScheduler(String token) {
        return this.alertSchedulers.get(token);
    }

    /**
     * Stops the alert only while it is actually ringing, that is, while a current token exists and
     * the state is PLAYING.
     */
    private void stopCurrentAlert() {
        if (currAlertToken != null && alertState == AlertState.PLAYING) {
            stopAlert(currAlertToken);
        }
    }

    /**
     * AlertEntry.isValid decides whether the alert is stored. A valid entry replaces any entry
     * with the same token. For directive adds (isQuery false), onPlaybackStart is called at once
     * and reports SetAlertSucceeded. The stop branch reports SetAlertFailed, removes and cancels
     * the entry, and stops the alert if it is ringing.
     */
    private synchronized void addAlert(final Alert alert, boolean isQuery) {
        Logger.debug(TAG, "add alertToken: " + alert.getToken());
        final AlertEntry entry = new AlertEntry(alert);
        if (entry.isValid()) {
            this.alertSchedulers.put(alert.getToken(), entry);
            if (!isQuery) {
                AlertCallbacks.PlaybackListener playbackListener = new AlertCallbacks.PlaybackListener() {
                    @Override
                    public void onPlaybackStart() {
                        if (!isQuery) {
                            sendSetAlertResult(alert.getToken(), true);
                        }
                    }

                    @Override
                    public void onPlaybackStop() {
                        if (!isQuery) {
                            sendSetAlertResult(alert.getToken(), false);
                        }
                        alertSchedulers.remove(alert.getToken());
                        entry.cancel();
                        if (activeTokens.contains(alert.getToken())) {
                            stopAlert(alert.getToken());
                        }
                    }
                };
                playbackListener.onPlaybackStart();
            }
        } else if (!isQuery) {
            sendSetAlertResult(alert.getToken(), false);
        }
    }

    /**
     * Removes the entry first. The success path cancels the entry, stops it if it is ringing and
     * reports DeleteAlertSucceeded. An unknown token is reported as DeleteAlertFailed.
     */
    private synchronized void deleteAlert(String token) {
        Logger.debug(TAG, "delete alertToken: " + token);
        final AlertEntry entry = this.alertSchedulers.remove(token);
        if (entry != null) {
            Alert alert = entry.alert;
            AlertCallbacks.PlaybackListener playbackListener = new AlertCallbacks.PlaybackListener() {
                @Override
                public void onPlaybackStart() {
                    Logger.debug(TAG, "delete  onSucceed");
                    entry.cancel();
                    if (activeTokens.contains(alert.getToken())) {
                        stopAlert(alert.getToken());
                    }
                    sendDeleteAlertResult(alert.getToken(), true);
                }

                @Override
                public void onPlaybackStop() {
                    Logger.debug(TAG, "delete  onFailed");
                    sendDeleteAlertResult(alert.getToken(), false);
                }
            };
            playbackListener.onPlaybackStart();
        } else {
            Logger.debug(TAG, "delete  scheduler is  null");
            sendDeleteAlertResult(token, false);
        }
    }

    /**
     * The heartbeat uses message id 2 and the delayed alert uses id 3. Messages 0, 1 and 4, which
     * are posted elsewhere, fall into handleMessage's default branch.
     */
    private static final int MSG_RING_FADE_TIMER_HEARTBEAT = 2;
    private static final int MSG_DELAY_ALERT = 3;
    private static final String DEFAULT_RING_URI = "asset:///alarm.mp3";

    /**
     * Handles only SetAlert and DeleteAlert; any other name throws UNSUPPORTED_OPERATION.
     */
    @Override
    public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener)
            throws TVSDirectiveException {
        final String action = directive.header.name;
        if (action.equals("SetAlert")) {
            Logger.debug(TAG, "alert-SetAlertMessageBody");
            SetAlertMessageBody payload = (SetAlertMessageBody)directive.body;
            String alertToken = payload.token;
            String scheduledTime = payload.scheduledTime;
            Logger.debug(TAG, "alert-alertToken:" + alertToken);
            Logger.debug(TAG, "alert-scheduledTime:" + scheduledTime);
            String content = payload.content;
            if (content == null) {
                Logger.debug(TAG, "alert-content is null");
            } else {
                Logger.debug(TAG, "alert-content:" + content);
            }
            // The time is parsed here only for logging, so a parse failure does not stop the alert
            // from being scheduled.
            try {
                Date date = DateUtil.parse(scheduledTime);
                Logger.debug(TAG, "alert-ms:" + date.getTime());
                long time = date.getTime();
                Logger.debug(TAG, "alert-format:" + new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SetAlertMessageBody.AlertType type = payload.type;
            // Re-setting a token with an identical scheduledTime returns without sending any
            // event. With a different time, the old entry is cancelled and stopped if it is
            // ringing, and addAlert then replaces it.
            if (containsAlert(alertToken)) {
                AlertEntry scheduler = getScheduler(alertToken);
                if (scheduler.alert.getScheduledTime().equals(scheduledTime)) {
                    return;
                }
                scheduler.cancel();
                if (activeTokens.contains(alertToken)) {
                    stopAlert(alertToken);
                }
            }
            Alert alert = new Alert(alertToken, type, scheduledTime, payload.loopCount, payload.loopPauseInMilliSeconds, payload.backgroundAlertAsset);
            alert.mContent = content;
            alert.putAssetList(payload.assets);
            List<String> assetPlayOrder = payload.assetPlayOrder;
            // The order list is cleared and refilled from the payload, so the payload's
            // assetPlayOrder must be non-null; addAll throws on null.
            alert.assetPlayOrder.clear();
            alert.assetPlayOrder.addAll(assetPlayOrder);


            Logger.debug(TAG, "添加闹钟 type : " + type);
            Logger.debug(TAG, "添加闹钟 scheduledTime : " + scheduledTime);
            Logger.debug(TAG, "添加闹钟 payload.getLoopCount() : " + payload.loopCount);
            Logger.debug(TAG, "添加闹钟 payload.getLoopPauseInMilliSeconds() : " + payload.loopPauseInMilliSeconds);
            Logger.debug(TAG, "添加闹钟 payload.getBackgroundAlertAsset() : " + payload.backgroundAlertAsset);
            Logger.debug(TAG, "添加闹钟 payload.getAssetPlayOrder() : " + assetPlayOrder);

            List<SetAlertMessageBody.AlertAsset> alertAssets = payload.assets;
            // The payload's assets list must also be non-null for this logging loop.
            for (int i = 0; i < alertAssets.size(); i++) {
                Logger.debug(TAG, "添加闹钟 alertAssets : " + alertAssets.get(i).assetId + " : " + alertAssets.get(i).url);
            }


            addAlert(alert, false);
        } else if ("DeleteAlert".equals(action)) {

            Logger.debug(TAG, "alert-DeleteAlertMessageBody");
            DeleteAlertMessageBody payload = (DeleteAlertMessageBody) directive.body;
            Logger.debug(TAG, "添加闹钟 payload.getToken() : " + payload.token);

            // Every outcome of the delete is reported by deleteAlert through a Succeeded or Failed
            // event.
            deleteAlert(payload.token);
        } else {
            throw new TVSDirectiveException(
                    TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "Alert cannot handle the directive");
        }
    }


    /**
     * Acts only on a successful reply while an alert is ringing and a resource id is pending. Any
     * other non-success case that still has a ringing alert falls back to the default ring and
     * plays it. A successful reply whose tag does not start with the lookup prefix is ignored.
     */
    @Override
    public final void onResponse(final int requestId, int resultCode, String errorMsg, String tag, MsgResponseHeader responseHeadInfo, String jsonBlobInfo) {
        final String LOG_TAG = "AlertsCapability";
        Logger.debug(TAG, "reqId:" + requestId + "resultCode:" + resultCode + ", errorMsg:" + errorMsg
                + ", tag:" + tag + ", jsonBlobInfo:" + jsonBlobInfo);

        if (resultCode == 0 && ringingAlert != null && resourceId != null) {
            if (tag.startsWith("applogicgetringbyid")) {
                try {
                    // Drops the blob's first and last characters before parsing. For example, a
                    // 10-character blob keeps characters 1 through 8. Html.fromHtml then unescapes
                    // entities so the result can be parsed as JSON.
                    jsonBlobInfo = jsonBlobInfo.substring(1, jsonBlobInfo.length() - 1);
                    String jsonString = Html.fromHtml(jsonBlobInfo).toString();
                    Logger.debug(LOG_TAG, "jsonString : " + jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray resourceList = json.optJSONArray("vectResourceList");
                    Logger.debug(LOG_TAG, "resourceList.length() : " + (resourceList != null ? resourceList.length() : 0));
                    String id = null;
                    if (resourceList != null && resourceList.length() > 0) {
                        int i = 0;
                        // Each resource entry overwrites the alert's URL, refrain start and end,
                        // and background image, so the last entry wins. The cover URL is used as
                        // the background when no background image is given.
                        while (i < resourceList.length()) {
                            JSONObject jsonObject = resourceList.optJSONObject(i);
                            if (jsonObject != null) {
                                id = jsonObject.optString("strResourceID");
                                String url = jsonObject.optString("strResourceURL");
                                ringingAlert.mRingUrl = url;
                                ringingAlert.mRingStartTime = jsonObject.optLong("lRefrainStart");
                                ringingAlert.mRingEndTime = jsonObject.optLong("lRefrainEnd");
                                ringingAlert.mBackgroundUrl = jsonObject.optString("strBackgroundImgURL");
                                if (TextUtils.isEmpty(ringingAlert.mBackgroundUrl)) {
                                    ringingAlert.mBackgroundUrl = jsonObject.optString("strResourceCoverURL");
                                }
                            }
                            i++;
                        }
                    }
                    // optString yields an empty string rather than null for a missing key, so this
                    // comparison is what gates playback. The alert plays only when the last
                    // entry's id equals the requested one.
                    if (id != null && resourceId.equals(id)) {
                        playAlert(currAlertToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ringingAlert != null) {
                        useDefaultRing = true;
                        ringingAlert.mRingUrl = DEFAULT_RING_URI;
                        ringingAlert.mRingStartTime = 0L;
                        playAlert(currAlertToken);
                    }
                    return;
                }
            }
        } else if (ringingAlert != null) {
            useDefaultRing = true;
            ringingAlert.mRingUrl = DEFAULT_RING_URI;
            ringingAlert.mRingStartTime = 0L;
            playAlert(currAlertToken);
        }
    }

    /**
     * 闹铃音频播放器状态改变通知
     */
    private IMediaPlayerListener ringListener = new EmptyMediaPlayerListener() {
        // Treated as completion of one ring pass. While the state is FINISHED (an alarm pause, or
        // after a stop), the pass is ignored. Otherwise the same URL is queued again from the
        // stored offset, so the ring keeps looping until the heartbeat changes state.
        @Override
        public final void onPause(final String id) {
            if (alertState == AlertState.FINISHED) {
                Logger.debug(TAG, "onCompletion alertState == AlertState.FINISHED return.");
                return;
            }
            Logger.debug(TAG, "onCompletion");
            if (ringingAlert != null) {
                if (ringingAlert.getType() == SetAlertMessageBody.AlertType.REMINDER) {
                    Logger.debug(TAG, "铃声播放完成");
                }
                String url = ringingAlert.mRingUrl;
                Logger.debug(TAG, "onCompletion url : " + url);
                // A missing URL ends the alert and releases ring focus. The field is read directly
                // here, without the default fallback that getRingUrl applies.
                if (url == null) {
                    if (ringingAlert != null) {
                        alertState = AlertState.FINISHED;
                        stopAlert(ringingAlert.getToken());
                        ringChannel.exit(ringFocus, false);
                    }
                } else {
                    String token = ringingAlert.getToken();
                    ringChannel.setSource(new IMediaPlayer.MediaSource(token, url));
                    if (getRingStartTime() != 0) {
                        ringChannel.playFrom(token, (int) getRingStartTime());
                    }
                    ringChannel.play(token);
                }
            }
        }

        @Override
        public void onStart(String token) {
            super.onStart(token);
            // Consumes the pending flag so that message 4 is posted only on the first start after
            // playAlert.
            if (ttsPending) {
                ttsPending = false;
                handler.sendEmptyMessage(4);
            }
        }

        @Override
        public final void onProgress(final String id, final long position) {
            // Clears the start offset when the reported position is at or below it, so later
            // replays skip playFrom. For example, an offset of 30000 with a position of 1200
            // clears it, while a position of 45000 keeps it.
            if (ringingAlert != null && getRingStartTime() >= position) {
                ringingAlert.mRingStartTime = 0L;
            }
        }

        // Treated as an external stop: the alert is stopped if it was playing, the state becomes
        // FINISHED, and ring focus is released.
        @Override
        public final void onResume(final String reserve) {
            Logger.debug(TAG, "onStopped");
            super.onResume(reserve);

            if (currAlertToken != null && alertState == AlertState.PLAYING) {
                stopAlert(currAlertToken);
            }
            alertState = AlertState.FINISHED;
            ringChannel.exit(ringFocus, false);
        }

        // Any ring playback error switches to the default ring and restarts it. Because the offset
        // is zeroed first, playFrom is skipped.
        @Override
        public final void onError(final String token, final String tag,
                                  final IMediaPlayerListener.ErrorType errorType) {
            Logger.debug(TAG, "onRecognizeError");
            super.onError(token, tag, errorType);
            if (ringingAlert != null) {
                useDefaultRing = true;
                ringingAlert.mRingUrl = DEFAULT_RING_URI;
                ringingAlert.mRingStartTime = 0L;
                ringChannel.setSource(new IMediaPlayer.MediaSource(ringingAlert.getToken(), ringingAlert.mRingUrl));
                if (getRingStartTime() != 0) {
                    ringChannel.playFrom(ringingAlert.getToken(), (int) getRingStartTime());
                }
                ringChannel.play(ringingAlert.getToken());
            }
        }
    };


    /**
     * TTS音频播放器状态改变通知
     */
    private IMediaPlayerListener ttsListener = new EmptyMediaPlayerListener() {
        // Treated as completion of one TTS play. The next heartbeat is armed 10 s later until
        // three plays have happened, and 60 s later after the third, which lets the heartbeat
        // close the round. Message 0 then replaces any pending 0 or 1.
        @Override
        public final void onPause(final String id) {
            Logger.debug(TAG, "TTS onCompletion");
            Logger.debug(TAG, "TTS播放完成");
            currentReminderTTSCount++;
            currentReminderPlayRing = true;
            startTimer(currentReminderTTSCount >= 3 ? 60 * 1000 : 10 * 1000);
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.sendEmptyMessage(0);
        }

        // A TTS error counts as a completed play, so the reminder round still advances.
        @Override
        public final void onError(final String token, final String tag,
                                  final IMediaPlayerListener.ErrorType errorType) {
            Logger.debug(TAG, "onRecognizeError");
            super.onError(token, tag, errorType);
            onPause(token);
        }

        @Override
        public void onStart(final String token) {
            super.onStart(token);
        }

        // Behaves like the ring listener's stop: the alert is stopped if playing, the state
        // becomes FINISHED, and ring focus is released, here only when a ring channel exists.
        @Override
        public final void onResume(final String reserve) {
            Logger.debug(TAG, "onStopped");
            super.onResume(reserve);
            if (currAlertToken != null && alertState == AlertState.PLAYING) {
                stopAlert(currAlertToken);
            }
            alertState = AlertState.FINISHED;
            if (ringChannel != null) {
                ringChannel.exit(ringFocus, false);
            }
        }
    };

    /**
     * Keeps at most one of messages 0 and 1 pending, with message 1 last.
     */
    private void scheduleTtsMessage() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Keeps at most one of messages 0 and 1 pending, with message 0 last.
     */
    private void scheduleRingMessage() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onAlert(final String token) {

        Logger.debug(TAG, "alert-startAlert token: " + token);
        if (!TextUtils.isEmpty(currAlertToken)) {
            // 如果当前播放有TAG
            AlertEntry alertEntry = alertSchedulers.get(token);
            // While another alert is current, an alarm that shares its second with any scheduled
            // reminder is dropped and reported as AlertStopped. For example, scheduledTimeUnix
            // values of 1000500 and 1000999 both divide to 1000 and so count as the same second.
            if (alertEntry.alert.getType() == SetAlertMessageBody.AlertType.ALARM) {
                for (String key : alertSchedulers.keySet()) {
                    AlertEntry tempAlertEntry = alertSchedulers.get(key);
                    if (tempAlertEntry.alert.scheduledTimeUnix / 1000 == alertEntry.alert.scheduledTimeUnix / 1000
                            && tempAlertEntry.alert.getType() == SetAlertMessageBody.AlertType.REMINDER) {
                        Logger.debug(TAG, "alert-startAlert this alarm has same time reminder, drop it. ");
                        alertSchedulers.remove(token);
                        sendAlertEvent("AlertStopped", token);
                        return;
                    }
                }
            }
        }

        // 记录开始播放时间
        startAlertTime = System.currentTimeMillis();
        // A different current alert is fully stopped before the new one takes over.
        if (!TextUtils.isEmpty(currAlertToken) && !currAlertToken.equals(token)) {
            stopAlertNow(currAlertToken);
        }

        // 重置播放相关属性
        currentRingCount = 0L;
        currentReminderPlayRing = true;
        currentReminderTTSCount = 0L;
        reminderLoopCount = 0L;
        resetFlag = false;
        currAlertToken = token;
        Logger.debug(TAG, "startAlert mCurrAlertToken : " + currAlertToken);

        AlertEntry ringEntry = alertSchedulers.get(token);
        Logger.debug(TAG, "System.currentTimeMillis() : " + System.currentTimeMillis());
        Logger.debug(TAG, "scheduler.getAlert().getScheduledTimeUnix() : " + ringEntry.alert.scheduledTimeUnix);
        ringingAlert = ringEntry.alert;
        Logger.debug(TAG, "set mRingingAlert");
        String backgroundAlertAsset = ringingAlert.backgroundAsset;
        Map<String, String> alertAssets = ringingAlert.assets;

        // For a reminder, the TTS URL comes from the last "tts:" entry in assetPlayOrder, since
        // later matches overwrite earlier ones.
        if (ringingAlert.getType() == SetAlertMessageBody.AlertType.REMINDER) {
            List<String> assetPlayOrder = ringingAlert.assetPlayOrder;
            for (int i = 0; i < assetPlayOrder.size(); i++) {
                if (assetPlayOrder.get(i).startsWith("tts:")) {
                    ringingAlert.mTTSUrl = alertAssets.get(assetPlayOrder.get(i));
                }
            }
        }
        // A "res:" asset is looked up by the id after its four-character prefix, so "res:abc"
        // requests "abc", and playback then starts from onResponse. Any other asset is looked up
        // in the asset map and played at once; a missing URL becomes the default ring in
        // getRingUrl.
        if (backgroundAlertAsset.startsWith("res:")) {
            useDefaultRing = false;
            resourceId = backgroundAlertAsset.substring(4, backgroundAlertAsset.length());
            getRingUrlByID(resourceId);
        } else {
            useDefaultRing = true;
            ringingAlert.mRingUrl = alertAssets.get(backgroundAlertAsset);
            ringingAlert.mRingStartTime = 0L;
            playAlert(currAlertToken);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        final String LOG_TAG = "AlertsCapability";
        switch (msg.what) {
            // Each heartbeat advances whichever loop the ringing alert's type drives. With no
            // ringing alert, the heartbeat does nothing.
            case MSG_RING_FADE_TIMER_HEARTBEAT: {
                Logger.debug(LOG_TAG, "MSG_RING_FADE_TIMER_HEARTBEAT alertState : " + alertState);

                Logger.debug(LOG_TAG, "计时到达");
                if (ringingAlert != null) {
                    if (ringingAlert.getType() == SetAlertMessageBody.AlertType.ALARM) {
                        // The end of a ring window: the state becomes FINISHED, the channel is
                        // prepared and the window is counted. For example, with loopCount 2 the
                        // first window ends with a count of 1 and starts a pause of
                        // loopPauseMillis, and the second ends with a count of 2 and stops the
                        // alert.
                        if (alertState == AlertState.PLAYING) {
                            alertState = AlertState.FINISHED;
                            if (ringChannel != null) {
                                ringChannel.prepare(currAlertToken);
                            }
                            currentRingCount++;
                            Logger.debug(TAG, "currentRingCount : " + currentRingCount);

                            if (currentRingCount >= ringingAlert.loopCount) {
                                stopAlert(currAlertToken);
                            } else {
                                Logger.debug(TAG, "重新开始计时: pauseTime: " + ringingAlert.loopPauseMillis + "ms");
                                startTimer(ringingAlert.loopPauseMillis);
                            }
                        } else if (alertState == AlertState.FINISHED) {
                            Logger.debug(TAG, "继续播放,开始计时: " + (3 * 60 * 1000));
                            startTimer(3 * 60 * 1000);
                            alertState = AlertState.PLAYING;
                            if (ringChannel != null) {
                                String url = getRingUrl();
                                if (url != null) {
                                    ringChannel.setSource(new IMediaPlayer.MediaSource(ringingAlert.getToken(), url));
                                    ringChannel.play(ringingAlert.getToken());
                                    ringChannel.exitWithFlag(ringFocus,true,true);
                                }
                            }
                        }
                    } else if (ringingAlert.getType() == SetAlertMessageBody.AlertType.REMINDER) {
                        Logger.debug(TAG, "currentReminderPlayRing : " + currentReminderPlayRing + ", currentReminderTTSCount : "
                                + currentReminderTTSCount);
                        // Three TTS plays close a round. For example, with loopCount 2 the first
                        // close raises the round count to 1 and restarts with a 10-second wait,
                        // and the second raises it to 2 and stops the alert.
                        if (currentReminderTTSCount >= 3) {
                            reminderLoopCount++;

                            if (reminderLoopCount >= ringingAlert.loopCount) {
                                stopAlert(currAlertToken);
                            } else {
                                Logger.debug(TAG, "新一轮开始");
                                currentReminderTTSCount = 0;
                                currentReminderPlayRing = true;
                                startTimer(10 * 1000);
                            }
                        } else {

                            Logger.debug(TAG, "播放TTS");
                            // Without a TTS URL, calling the TTS completion handler directly
                            // advances the count, so a round still ends after three heartbeats.
                            scheduleTtsMessage();
                            String tts = ringingAlert.mTTSUrl;
                            if (tts != null) {
                                Logger.debug(TAG, "播放TTS url : " + tts);
                                ttsChannel.setSource(new IMediaPlayer.MediaSource(ringingAlert.getToken(), tts));
                                ttsChannel.play(ringingAlert.getToken());
                            }
                            currentReminderPlayRing = false;
                            if (tts == null) {
                                ttsListener.onPause(ringingAlert.getToken());
                            }
                        }
                    }
                }

                break;
            }
            case MSG_DELAY_ALERT:
                Logger.debug(LOG_TAG, "MSG_DELAY_ALERT alertState : " + alertState);
                // The message's obj must be the alert token as a String.
                onAlert((String) msg.obj);
                break;
            default:
                Logger.debug(LOG_TAG, "handleMessage UNKNOWN message alertState : " + alertState);
                break;
        }

        // Returning true marks every message as consumed.
        return true;
    }

    /**
     * Sends {"vectResourceID":[{"strID":resID}]} to the resource service's get API with a tag that
     * onResponse recognises; the reply is delivered to this instance. A JSON build failure is only
     * logged, and the request is still sent.
     */
    private void getRingUrlByID(String resID) {
        final String LOG_TAG = "AlertsCapability";
        Logger.debug(LOG_TAG, "getRingUrlByID resID : " + resID);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray vectResourceID = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("strID", resID);
            vectResourceID.put(item);
            jsonObject.putOpt("vectResourceID", vectResourceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonBlobInfo = jsonObject.toString();
        final String serviceName = "resource";
        final String apiName = "get";
        String reqTag = "applogicgetringbyid:";
        TVSApi.getInstance().sendRequest(serviceName, apiName, jsonBlobInfo, SdkConfig.getProductId(), SdkConfig.getProductKey(), reqTag,
                this);
    }


    /**
     * Requires a non-null ringChannel, because exit is called without a check.
     */
    private void stopAndReset() {
        if (currAlertToken != null && alertState == AlertState.PLAYING) {
            stopAlert(currAlertToken);
        }
        alertState = AlertState.FINISHED;
        ringChannel.exit(ringFocus, false);
    }


    /**
     * Detaches both listeners, releases ring focus and nulls ringChannel before stopping alerts,
     * so the later stopAlert calls skip ring cancellation. The loop uses a copy because
     * stopAlertNow removes entries from the map during iteration.
     */
    @Override
    public final void onDeactivate() {
        if (ttsChannel != null) {
            ttsChannel.removeListener(ttsListener);
        }
        if (ringChannel != null) {
            ringChannel.removeListener(ringListener);
            ringChannel.exit(ringFocus, false);
            ringChannel = null;
        }
        List<AlertEntry> copy = new ArrayList<AlertEntry>(alertSchedulers.values());
        for (AlertEntry alertScheduler : copy) {
            alertScheduler.cancel();
            if (activeTokens.contains(alertScheduler.alert.getToken())) {
                stopAlert(alertScheduler.alert.getToken());
            }
        }
        synchronized (lock) {
            alertList.clear();
        }
        // Quitting the looper stops the handler, so pending heartbeats and delayed alerts are
        // never processed.
        handler.getLooper().quit();
    }

}

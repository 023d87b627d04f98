/*
 * Keeps the process-wide registry of audio-effect builders, keyed by id, and drives their life
 * cycle: register, init, enable or disable, create per-stream listeners, release and unregister.
 * The shared instance is built once by initInstance, which registers a fixed set of builders
 * depending on configuration flags. Each registered builder reports back through onBuilderEnabled
 * and onBuilderDisabled. Those callbacks turn off the other non-anonymous builders, pass the event
 * on to outside listeners and recompute the state field. Builders marked anonymous are left out of
 * the public id lists and are never switched off by another builder's enable.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusic.soundfix.audiofeatureanalyzer.AudioFeatureAnalyzeBuilder;
import com.tencent.qqmusic.supersound.SuperSoundConfigure;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomEffectBuilder;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音效管理类
 */
public class AudioEffectManager implements OnBuilderStateChangedListener {
    public static final String TAG = "AudioEffectManager";
    public static final int STATE_NORMAL = 1;
    public static final int STATE_SUPER_SOUND = 2;
    /**
     * Double-checked singleton; volatile so a thread that reads a non-null value also sees the
     * builders registered before it was assigned.
     */
    public static volatile AudioEffectManager instance;
    public static final Object LOCK = new Object();
    /**
     * Starts at 0, which is neither STATE_NORMAL nor STATE_SUPER_SOUND, so the first reportState
     * call always counts as a change.
     */
    public int state;
    /**
     * Outside observers of builder state; copy-on-write so callbacks can add or remove listeners
     * while the list is being iterated.
     */
    @NonNull
    public final List<OnBuilderStateChangedListener> listeners;
    /**
     * Every registered builder by id; insertion order is kept, so filter results follow
     * registration order.
     */
    @NonNull
    public final Map<String, IAudioListenerBuilder> builders;
    /**
     * Builders whose init has run and which have not been released since; setModuleEnabled uses it
     * to avoid a second init.
     */
    @NonNull
    public final Map<String, IAudioListenerBuilder> activeBuilders;
    /**
     * Weak references to listeners created per module, so they do not keep a closed stream's
     * listener alive.
     */
    @NonNull
    public final Map<String, List<WeakReference<IAudioListener>>> listenerRefs;
    /**
     * Ids registered with anonymous true; these are hidden from lists unless a caller asks to
     * include them.
     */
    public final Set<String> anonymousIds;
    @NonNull
    public final Context context;
    @NonNull
    public final AudioEffectOperationHistory history;

    public AudioEffectManager(@NonNull Context context) {
        listeners = new CopyOnWriteArrayList<>();
        builders = new LinkedHashMap<>();
        activeBuilders = new HashMap<>();
        listenerRefs = new HashMap<>();
        anonymousIds = new HashSet<>();
        this.context = context;
        history = new AudioEffectOperationHistory();
    }

    /**
     * Only the first caller to find no instance takes LOCK and builds it; later calls return the
     * published instance without locking.
     */
    public static AudioEffectManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    initInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Registration order sets the iteration order of builders. A duplicate id makes
     * registerBuilder throw, which aborts the whole init before instance is set.
     */
    public static void initInstance() {
        MLog.i(TAG, "[getAudioEffectManager] init");
        AudioEffectManager manager = new AudioEffectManager(UtilContext.getContext());
        if (QQMusicConfigNew.isSuperSoundEffectSupported()) {
            // loudness 补偿器
            manager.registerBuilder(new LoudnessInsurerBuilder(), true);
        }
        //超清音质
        if (QQMusicConfigNew.isEnableRegisterSuperSoundEffectWhenStart()) {
            manager.registerBuilder(new SuperSoundEffectBuilder(), false);
        }
        manager.registerBuilder(new AudioFeatureAnalyzeBuilder(), true);
        if (QQMusicConfigNew.isEqEnabled()) {
            // 超级equalize 音效
            manager.registerBuilder(new SuperSoundGlobalEffectBuilder(), true);
            // 超级解析
            manager.registerBuilder(new SuperResolutionEffectBuilder(), true);

            // Only reached when the EQ flag is on, so the native log proxy is installed only with
            // the EQ builders.
            initSuperSoundLog();
        }
        //空间音频
        manager.registerBuilder(new SuperSoundGalaxyAEPFileEffectBuilder(), true);
        //倍速播放
        manager.registerBuilder(new PlaySpeedEffectBuilder(), false);
        //伴唱模块
        manager.registerBuilder(new VocalAccomEffectBuilder(), true);

        if (!QQMusicConfigNew.isNotificationEnabled()) {
            // 调试模块
            manager.registerBuilder(new DecodePCMLoudnessTestBuilder(), true);
        }
        // Assigned last, after every builder is registered and any already-enabled builder is
        // initialized.
        instance = manager;

        MLog.i(TAG, "[getAudioEffectManager] init end");
    }

    /**
     * Synchronized and checked with hasSetLogProxy, so the proxy is installed at most once even if
     * called again.
     */
    public synchronized static void initSuperSoundLog() {
        // 设置日志代理到底层
        if (!SuperSoundConfigure.hasSetLogProxy()) {
            SuperSoundConfigure.setSuperSoundLog(new SuperSoundConfigure.SuperSoundLog() {

                @Override
                public void d(String tag, String message) {
                    SDKLog.d(tag, message);
                }

                @Override
                public void e(String tag, String message, Throwable t) {
                    SDKLog.e(tag, message, t);
                }

                @Override
                public void i(String tag, String message) {
                    SDKLog.i(tag, message);
                }

                @Override
                public void e(String tag, String message) {
                    SDKLog.e(tag, message);
                }
            });
        }
    }

    /**
     * Enabling one builder switches off every other non-anonymous builder, so at most one visible
     * effect stays on; anonymous builders are not touched.
     */
    @Override
    public void onBuilderEnabled(String id) {
        List<IAudioListenerBuilder> enabled = filterBuilders(id, false);
        if (enabled.size() > 0) {
            for (IAudioListenerBuilder builder : enabled) {
                builder.setEnabled(false);
            }
        }
        // Outside listeners are told only after the other builders have been switched off.
        for (OnBuilderStateChangedListener listener : listeners) {
            listener.onBuilderEnabled(id);
        }
        reportState();
    }

    @Override
    public void onBuilderDisabled(String id) {
        for (OnBuilderStateChangedListener listener : listeners) {
            listener.onBuilderDisabled(id);
        }
        reportState();
    }

    /**
     * Duplicates are ignored, so a listener is never called twice for one event.
     */
    public void addListener(@NonNull OnBuilderStateChangedListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Throws IllegalArgumentException for an unregistered id; a null result from the builder is
     * returned without being tracked.
     */
    @Nullable
    public IAudioListener createAudioListener(@NonNull String id, @NonNull Bundle params) throws IllegalArgumentException {
        final IAudioListenerBuilder builder = getBuilder(id);
        IAudioListener listener = builder.createAudioListener(params);
        if (listener != null) {
            List<WeakReference<IAudioListener>> refs = listenerRefs.get(id);
            if (refs == null) {
                refs = new ArrayList<>();
                listenerRefs.put(id, refs);
            }
            refs.add(new WeakReference<>(listener));
        }
        return listener;
    }

    /**
     * Drops the id from activeBuilders, so the next setModuleEnabled(id, true) runs init again.
     */
    public void releaseModule(String id) throws IllegalArgumentException {
        final IAudioListenerBuilder builder = getBuilder(id);
        builder.release();
        activeBuilders.remove(builder.getId());
    }

    @NonNull
    public final List<IAudioListenerBuilder> filterBuilders(@Nullable String skipId, boolean includeAnonymous) {
        List<IAudioListenerBuilder> builders = new ArrayList<>(this.builders.size());
        for (IAudioListenerBuilder builder : this.builders.values()) {
            if (anonymousIds.contains(builder.getId()) && !includeAnonymous) continue;
            if (skipId == null) {
                builders.add(builder);
            } else if (!builder.getId().equals(skipId)) {
                builders.add(builder);
            }
        }
        return builders;
    }

    /**
     * Throws IllegalArgumentException for an unknown id; most public methods taking an id rely on
     * this check.
     */
    @NonNull
    public final IAudioListenerBuilder getBuilder(String moduleId) {
        IAudioListenerBuilder builder = builders.get(moduleId);
        if (builder == null) {
            throw new IllegalArgumentException("can't find module for id: " + moduleId);
        }
        return builder;
    }

    @Nullable
    public Bundle getBundle(@NonNull String id, int key) throws IllegalArgumentException {
        return getBundleWithParams(id, key, null);
    }

    @Nullable
    public Bundle getBundleWithParams(@NonNull String id, int key, @Nullable Bundle params) throws IllegalArgumentException {
        return getBuilder(id).getConfiguration(key, params);
    }

    /**
     * Returns a new list of the listeners still reachable; cleared references are skipped, and an
     * id with no record gives an empty list.
     */
    @NonNull
    public List<IAudioListener> getListeners(@NonNull String id) {
        List<WeakReference<IAudioListener>> refs = listenerRefs.get(id);
        if (refs == null) {
            return new ArrayList<>(0);
        }
        List<IAudioListener> listeners = new ArrayList<>(refs.size());
        for (WeakReference<IAudioListener> ref : refs) {
            IAudioListener listener = ref.get();
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return listeners;
    }

    /**
     * Same filtering as filterBuilders, plus builders whose isEnabled is false are dropped.
     */
    @NonNull
    public final List<IAudioListenerBuilder> filterEnabledBuilders(@Nullable String skipId, boolean includeAnonymous) {
        List<IAudioListenerBuilder> builders = new ArrayList<>(this.builders.size());
        for (IAudioListenerBuilder builder : this.builders.values()) {
            if (anonymousIds.contains(builder.getId()) && !includeAnonymous) continue;
            if (!builder.isEnabled()) continue;
            if (skipId == null) {
                builders.add(builder);
            } else if (!builder.getId().equals(skipId)) {
                builders.add(builder);
            }
        }
        return builders;
    }

    /**
     * 获取开启状态的会话 ID 列表
     *
     * @param internal 是否查询内部会话
     * @return 查询的会话 ID
     */
    @NonNull
    public List<String> getEnabledModuleIds(boolean internal) {
        List<IAudioListenerBuilder> builders = filterEnabledBuilders(null, internal);
        List<String> ids = new ArrayList<>(builders.size());
        for (IAudioListenerBuilder builder : builders) {
            ids.add(builder.getId());
        }
        return ids;
    }

    /**
     * 获取音效操作历史记录，请勿改动参数 {@link AudioEffectOperationHistory} 中的数据
     *
     * @return 音效操作历史记录
     */
    @NonNull
    public AudioEffectOperationHistory getOperationHistory() {
        return history;
    }

    /**
     * Runs init without checking activeBuilders, so calling it twice runs init twice.
     */
    public void initModule(String id) throws IllegalArgumentException {
        IAudioListenerBuilder builder = getBuilder(id);
        builder.init(this.context);
        activeBuilders.put(builder.getId(), builder);
    }

    public boolean isModuleEnabled(String id) throws IllegalArgumentException {
        return getBuilder(id).isEnabled();
    }

    /**
     * Throws if the id is taken. The manager becomes the builder's state listener before the
     * isEnabled check, and a builder that starts enabled is initialized at once.
     */
    public void registerBuilder(IAudioListenerBuilder builder, boolean anonymous) {
        String moduleId = builder.getId();
        if (builders.containsKey(moduleId)) {
            throw new IllegalArgumentException(moduleId + " already registered!");
        }
        SDKLog.i(TAG, "[register] effect builder: " + moduleId +
                ", anonymous: " + anonymous);
        builders.put(moduleId, builder);
        if (anonymous) {
            anonymousIds.add(moduleId);
        }
        builder.setOnBuilderStateChangedListener(this);
        if (builder.isEnabled()) {
            SDKLog.i(TAG, "[register] init effect builder: " + moduleId);
            builder.init(this.context);
            activeBuilders.put(moduleId, builder);
        }
    }

    public void removeListener(@NonNull OnBuilderStateChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads only non-anonymous enabled ids and compares them with the literal id string; a match
     * gives STATE_SUPER_SOUND, any other set gives STATE_NORMAL.
     */
    public void reportState() {
        int newState;
        if (getEnabledModuleIds(false)
                .contains("SuperSoundEffectBuilder")) {
            newState = STATE_SUPER_SOUND;
        } else {
            newState = STATE_NORMAL;
        }
        // An unchanged value is only logged, so repeated callbacks leave the state as it is.
        if (state == newState) {
            SDKLog.i(TAG, "[reportState] same value: " + newState);
            return;
        }
        SDKLog.i(TAG, "[reportState] report state: " + newState);
        state = newState;
    }

    public void setParams(String id, int key, @NonNull Bundle params) throws IllegalArgumentException {
        getBuilder(id).setConfiguration(key, params);
    }

    /**
     * Returns what the builder's setEnabled returns.
     */
    public boolean setModuleEnabled(String id, boolean enabled) throws IllegalArgumentException {
        SDKLog.i(TAG, "setEnable  id: " + id + ", enable:" + enabled);
        IAudioListenerBuilder builder = getBuilder(id);
        // Only a switch from on to off is recorded as the last builder, so turning off an
        // already-off module leaves the history as it was.
        if (!enabled && builder.isEnabled()) {
            history.setLastBuilder(builder);
        }
        // Init runs before setEnabled(true), and only for a builder not in activeBuilders, so a
        // released module is initialized again before use.
        if (enabled && !activeBuilders.containsKey(builder.getId())) {
            builder.init(context);
            activeBuilders.put(builder.getId(), builder);
        }
        return builder.setEnabled(enabled);
    }

    /**
     * Returns null for an unknown id instead of throwing, unlike getBuilder.
     */
    @Nullable
    public IAudioListenerBuilder unregisterBuilder(String id) {
        IAudioListenerBuilder builder = builders.remove(id);
        if (builder == null) {
            return null;
        }
        unregister(builder);
        return builder;
    }

    /**
     * Releases and detaches the builder but leaves the builders map unchanged; unregisterBuilder
     * removes the entry first.
     */
    public final void unregister(IAudioListenerBuilder builder) {
        SDKLog.i(TAG, "[unregister] effect builder: " + builder.getId());
        builder.release();
        builder.setOnBuilderStateChangedListener(null);
        activeBuilders.remove(builder.getId());
    }
}

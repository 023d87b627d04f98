/*
 * Runs decoded PCM through a native SuperSound instance and lets callers push effect parameters
 * into that instance. When the player is ready, the stream format is copied into fields and a
 * native instance is created and wrapped in an SSContext; the manager is then told about this
 * unit. Each PCM buffer, byte or float, goes through the native instance, and the returned sample
 * count sets the size of the output buffer. The setters clone an SSEffect and hand its parts to
 * the SSContext under a given target id. Every native call and every SSContext call goes through
 * the shared lock, and stopping the player destroys the instance.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.supersound.SSContext;
import com.tencent.qqmusic.supersound.SSEffect;
import com.tencent.qqmusic.supersound.SSLog;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusic.supersound.effects.EffectComposites;
import com.tencent.qqmusic.supersound.effects.EffectUnits;
import com.tencent.qqmusic.supersound.effects.SSModulatorSetting;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;

import java.util.Collections;

import kotlin.Pair;

/**
 * 超品音效
 */
public class SuperSoundEffect extends AudioListenerBase {
    public static final String TAG = SSLog.tag("SuperSoundEffect");

    /**
     * 音效不支持的格式
     */
    public static final int ERROR_INVALID_FORMAT = 1000;
    /**
     * 音效未初始化
     */
    public static final int ERROR_NOT_INITIATED = 1001;


    /**
     * 处理后的数据点数
     */
    @NonNull
    public final int[] processedCount = new int[1];
    /**
     * Copied from AudioInformation in doOnPlayerReady. createSSInstance refuses a sampleRate or
     * channels of zero or less. The byte path divides the buffer size by bitDepth to get the count
     * passed to the native call.
     */
    public int sampleRate;
    public int bitDepth;
    public int channels;
    public SSContext ssContext;


    /**
     * Guards instance, processFailed and the ssContext calls. Java monitors are reentrant, so
     * destroySSInstance can call resetLastPreset, and through it closeEffect, while it already
     * holds this lock.
     */
    public final Object lock = new Object();

    /***
     * 底层创建的实例
     */
    public volatile long instance = 0;
    /**
     * 处理时出错
     */
    public volatile boolean processFailed = false;

    /**
     * 上一次使用的预设音效
     */
    @Nullable
    public Integer lastPresetEffect;


    /**
     * Set in the constructor and nulled in doOnPlayerStopped. doOnPcm and createSSInstance call
     * isReady() on it before any native work.
     */
    public SuperSoundManager manager;
    public AudioDataFormat audioDataFormat = new AudioDataFormat();

    /**
     * Created on first use and then overwritten by every buildDfxParam call. setParam clones it
     * before use, so changing it later does not reach an applied effect.
     */
    @Nullable
    public EffectComposites.DFX_Param dfxParam;

    public SuperSoundEffect() {
        super();
        manager = SuperSoundManager.getInstance();
    }

    public static String getAudioEffectKey() {
        return TAG;
    }

    @Override
    public long getActualTime(long timestamp) {
        return timestamp;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    /**
     * flush() returns at once when there is no instance or when the last processing call failed.
     */
    @Override
    public void onPlayerSeekComplete(long seekMs) {
        // 内部缓存的数据清空一下
        flush();
    }

    /**
     * Records the format, then creates the native instance. The manager is notified whether or not
     * creation succeeded. The Pair holds 0 and "success", or the nonzero code from initSSInstance
     * and a message.
     */
    @NonNull
    @Override
    public Pair<Long, String> doOnPlayerReady(AudioInformation info, long uniqueFormatKey) {
        audioDataFormat.sampleRate = (int) info.getSampleRate();
        audioDataFormat.channels = info.getChannels();

        sampleRate = (int) info.getSampleRate();
        bitDepth = info.getBitDepth();
        channels = info.getChannels();
        // The result is -1 when the library is not ready or creation fails, ERROR_INVALID_FORMAT
        // when the sample rate or channel count is not positive, and 0 when an instance exists or
        // was created.
        long result = initSSInstance();
        String errorMessage;
        if (result != 0) {
            MLog.i(TAG, "[onPlayerReady] init ss instance failed: " + result);
            errorMessage = "init ss instance failed:" + result;
        } else {
            errorMessage = "success";
            result = 0;
        }

        // 注册音效
        manager.afterChildUnitInit(this);

        return new Pair<>(result, errorMessage);
    }

    /**
     * Unregisters from the manager before destroying the native instance. The manager is cleared
     * last, so this unit is not used again after the stop.
     */
    @Override
    public void doOnPlayerStopped() {
        MLog.info(TAG, "[onPlayerStopped] enter");
        if (null != manager) {
            manager.afterChildUnitDestroyed(this);
        }
        destroySSInstance();
        MLog.info(TAG, "[onPlayerStopped] exit");
        manager = null;
    }


    /**
     * A false Pair means the buffer was not processed, with a reason. On success, processed takes
     * either the input array, which the native call was given, or a larger copy of it, with its
     * size scaled by bitDepth.
     */
    @NonNull
    @Override
    public Pair<Boolean, String> doOnPcm(@NonNull BufferInfo original, @NonNull BufferInfo processed, long playTime) {
        if (!manager.isReady()) {
            return new Pair<>(false, "!manager.isReady()");
        }
        try {
            byte[] inputPCM = original.byteArray;
            if (inputPCM == null) {
                return new Pair<>(false, "inputPCM is null");
            }
            int dataCount = original.bufferSize;
            if (dataCount <= 0) {
                return new Pair<>(false, "dataCount is invalid");
            }
            // For example, a bufferSize of 4096 and a bitDepth of 2 give 2048 for the native call.
            int channelCount = dataCount / bitDepth;

            int result = 0;
            // The instance is checked and used under the lock, so destroySSInstance cannot free it
            // during a process call.
            synchronized (lock) {
                if (instance == 0 || processFailed) {
                    return new Pair<>(false, "mSuperSoundInstance = " + instance
                            + ", processFailed = " + processFailed + " is invalid");
                }
                result = SuperSoundJni.supersound_process_all(instance, inputPCM, channelCount,
                        processedCount);
                // A single nonzero result stops all later processing and flushing. Only a
                // successful createSSInstance, after the instance was destroyed, clears this flag.
                processFailed = result != 0;
            }
            if (result != 0) {
                return new Pair<>(false, "supersound_process_all error. result:" + result);
            }
            int newChannelCount = processedCount[0];
            // processedCount[0] is written by the native call. If it is larger than the input
            // count, an array of the new size is made, and only the first channelCount*bitDepth
            // bytes are copied from the input.
            if (newChannelCount != channelCount && newChannelCount > channelCount) {
                byte[] ps = new byte[newChannelCount * bitDepth];
                System.arraycopy(inputPCM, 0, ps, 0, channelCount * bitDepth);
                inputPCM = ps;
            }
            // When the count does not grow, processed shares the input array, and bufferSize
            // shrinks or stays the same, in bytes.
            processed.byteArray = inputPCM;
            processed.bufferSize = newChannelCount * bitDepth;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MLog.error(TAG, "doOnPcm", e);
            return new Pair<>(false, "throw exception message = " + e.getMessage());
        }
        return new Pair<>(true, "success");
    }


    /**
     * Float variant of the byte path. bufferSize is passed to the native call as a count without
     * dividing by bitDepth, and the output size is newChannelCount floats.
     */
    @NonNull
    @Override
    public Pair<Boolean, String> doOnPcm(@NonNull FloatBufferInfo original,
            @NonNull FloatBufferInfo processed, long playTime) {
        if (!manager.isReady()) {
            return new Pair<>(false, "!manager.isReady()");
        }
        try {
            float[] inputPCM = original.floatArray;
            if (inputPCM == null) {
                return new Pair<>(false, "inputPCM is null");
            }
            int channelCount = original.bufferSize;
            if (channelCount <= 0) {
                return new Pair<>(false, "dataCount is invalid");
            }

            int result = 0;
            synchronized (lock) {
                if (instance == 0 || processFailed) {
                    return new Pair<>(false, "mSuperSoundInstance = " + instance
                            + ", processFailed = " + processFailed + " is invalid");
                }
                result = SuperSoundJni.supersound_processf_all(instance, inputPCM, channelCount,
                        processedCount);
                processFailed = result != 0;
            }
            if (result != 0) {
                return new Pair<>(false, "supersound_processf_all error. result:" + result);
            }
            int newChannelCount = processedCount[0];
            if (newChannelCount != channelCount && newChannelCount > channelCount) {
                float[] ps = new float[newChannelCount];
                System.arraycopy(inputPCM, 0, ps, 0, channelCount);
                inputPCM = ps;
            }
            processed.floatArray = inputPCM;
            processed.bufferSize = newChannelCount;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "doOnPcm");
            MLog.error(TAG, "doOnPcm", e);
            return new Pair<>(false, "throw exception message = " + e.getMessage());
        }
        return new Pair<>(true, "success");
    }


    /**
     * True only while a native instance exists, meaning between a successful create and
     * destroySSInstance.
     */
    @Override
    public boolean isEnabled() {
        synchronized (lock) {
            return instance != 0;
        }
    }

    @NonNull
    @Override
    public String getKey() {
        return getAudioEffectKey();
    }

    /**
     * Returns -1 if the library is not ready, creation fails or an exception is thrown;
     * ERROR_INVALID_FORMAT for a bad format; and 0 otherwise. An existing instance is kept and 0
     * is returned without clearing processFailed.
     */
    public final long createSSInstance() {
        long result = -1;
        try {
            if (!manager.isReady()) {
                MLog.warn(TAG, "[init] supersound lib not initiated!");
                return result;
            }

            if (sampleRate <= 0 || channels <= 0) {
                return ERROR_INVALID_FORMAT;
            }
            long inst;
            synchronized (lock) {
                if (instance != 0) {
                    MLog.warn(TAG, "[initInstance] instance has been initiated before!");
                    return 0;
                }
                inst = SuperSoundJni.supersound_create_inst(
                        sampleRate, channels);

                if (inst == 0) {
                    instance = 0;
                    MLog.i(TAG, "initInstance() SuperSound实例初始化失败！" +
                            " mSuperSoundInstance:" + inst);
                    return result;
                }

                instance = inst;
                processFailed = false;
                result = 0;
            }

        } catch (Throwable ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "createSSInstance");
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "createSSInstance");
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "createSSInstance");
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "createSSInstance");
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "createSSInstance");
            MLog.logException(TAG, ex);
        }
        return result;
    }

    /**
     * Closes the stored preset, frees the native handle and zeroes it under the lock. A second
     * call does nothing, because the handle is already 0.
     */
    public final void destroySSInstance() {
        try {
            synchronized (lock) {
                if (instance != 0) {
                    // This must run before the handle is freed, because closeEffect returns false
                    // once instance is 0.
                    resetLastPreset();
                    MLog.i(TAG, "[destroySSInstance] success");
                    SuperSoundJni.supersound_destory_inst(instance);
                    instance = 0;
                }
            }
        } catch (Throwable ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "destroySSInstance");
            MLog.error(TAG, "[destroySSInstance] failed!", ex);
        }
        // Cleared outside the lock and even after an exception, so the SSContext of a freed handle
        // is not kept.
        ssContext = null;
    }

    /**
     * Only after a 0 result is an SSContext made around the new handle. All the setters go through
     * ssContext, so a failed create leaves them unable to apply parameters.
     */
    public final long initSSInstance() {
        long result = createSSInstance();
        if (result == 0) {
            // 创建映射关系
            synchronized (lock) {
                ssContext = new SSContext(instance);
            }
        } else {
            MLog.info(TAG, "[initSSInstance] failed: " + result);
        }
        return result;
    }

    /**
     * 关闭上一次使用的预设音效
     *
     * @return 关闭失败时返回 false
     */
    public boolean resetLastPreset() {
        // If closeEffect fails, lastPresetEffect is kept, so a later call can try to close it
        // again.
        if (null != lastPresetEffect) {
            boolean result = closeEffect(lastPresetEffect);
            if (!result) {
                return false;
            }
            lastPresetEffect = null;
        }
        return true;
    }

    /**
     * Close effect
     *
     * @param effectId The id of the effect to close.
     * @return A boolean value indicating close state
     */
    public boolean closeEffect(final int effectId) {
        MLog.info(TAG, "[closeEffect] enter. type: " + effectId);
        synchronized (lock) {
            try {
                if (0 == instance) {
                    MLog.i(TAG, "[closeEffect] inst is zero!");
                    return false;
                }
                // Closes the effect by accepting an empty parameter list for effectId.
                ssContext.accept(Collections.emptyList(), effectId);
            } catch (Throwable ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                        "closeEffect");
                MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                        "closeEffect");
                MLog.error(TAG, "[closeEffect] failed!", ex);
                return false;
            }
        }
        return true;
    }


    /**
     * Set DFX effect parameters.
     *
     * @param dfxSetting The {@link SuperSoundDfxSetting} used to create the DFX effect parameter.
     */
    public boolean setDfx(@NonNull final SuperSoundDfxSetting dfxSetting) {
        MLog.info(TAG, "[setDfx] enter.");
        MLog.info(TAG, "[setDfx] setting: " + dfxSetting.toParamString());

        try {
            // Target 5 is the DFX target. The builder also uses closeEffect(5) to reset DFX.
            boolean result = setParam(buildDfxParam(dfxSetting), 5);
            if (!result) {
                MLog.i(TAG, "[setDfx] failed!");
                return false;
            }
            MLog.info(TAG, "[setDfx] done.");
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "setDfx");
            MLog.error(TAG, "[setDfx] failed!", e);
        }

        return true;
    }

    /**
     * Build a DFX effect parameter.
     * This parameter object will be reused, please handle with caution.
     *
     * @param dfxSetting The {@link SuperSoundDfxSetting} used to build parameter.
     * @return A {@link EffectComposites.DFX_Param} parameter object.
     */
    public final EffectComposites.DFX_Param buildDfxParam(final SuperSoundDfxSetting dfxSetting) {
        // Every field of the reused object is overwritten from dfxSetting, so nothing from an
        // earlier call stays in it.
        if (null == dfxParam) {
            dfxParam = new EffectComposites.DFX_Param();
        }
        dfxParam.ambience.setValue(dfxSetting.getAmbience());
        dfxParam.dynamicboost.setValue(dfxSetting.getDynamicBoost());
        dfxParam.fidelity.setValue(dfxSetting.getFidelity());
        dfxParam.hyperbass.setValue(dfxSetting.getHyperBase());
        dfxParam.surround.setValue(dfxSetting.getSurround());
        dfxParam.b_headphone.setValue(dfxSetting.getHeadphoneType());
        return dfxParam;
    }

    /**
     * Set {@link EffectUnits.SuperEq_Param} parameters.
     *
     * @param setting The {@link EqSetting} used to create {@link EffectUnits.SuperEq_Param}.
     */
    public boolean setEq(@NonNull final EqSetting setting) {

        MLog.info(TAG, "[setEq]  eq = [" + StringUtils.joinFloats(",", setting.eq) + "].");

        // Target 4 receives the EQ parameters. Failure here means setParam returned false, for
        // example because there is no instance or ssContext.accept threw.
        boolean result = setParam(buildEqParam(setting), 4);

        if (result) {
            MLog.info(TAG, "[setEq] done.");
            MLog.info(TAG, "[setEq] exit");
            return true;
        }

        MLog.i(TAG, "[setEq] failed!");

        return false;
    }

    /**
     * Build a new {@link EffectUnits.SuperEq_Param} parameter.
     *
     * @param setting The {@link EqSetting} used to build parameter.
     * @return A {@link EffectUnits.SuperEq_Param} parameter object.
     */
    public final EffectUnits.SuperEq_Param buildEqParam(final EqSetting setting) {
        // ssId 10000 selects CustomEq_Param; any other ssId builds a plain SuperEq_Param.
        EffectUnits.SuperEq_Param param;
        // 10000: 自定义 EQ 的 ssId
        if (setting.ssId == 10000) {
            param = new EffectUnits.CustomEq_Param(setting.ssId);
        } else {
            param = new EffectUnits.SuperEq_Param(setting.ssId);
        }

        // The gains are copied into a new array, so changing setting.eq later does not change the
        // parameter. For example, 10 gains give gain_len 10 and a 10-element gain_buf.
        param.gain_len = setting.eq.length;
        param.gain_buf = new float[param.gain_len];

        System.arraycopy(setting.eq, 0, param.gain_buf, 0, setting.eq.length);

        return param;
    }

    /**
     * Apply a copy of the given {@link SSEffect} to the given target.
     */
    public boolean setParam(@NonNull final SSEffect param, int targetID) {
        // Clones the parameter, splits the clone with dissemble() and hands the parts to ssContext
        // under targetID. Returns false if cloning fails, if there is no instance, or if accept
        // throws.
        MLog.info(TAG, "[setParam] enter");
        SSEffect newParam;
        try {
            // The clone keeps the reused dfxParam, or any caller object changed later, apart from
            // what the context receives.
            newParam = (SSEffect) param.clone();
        } catch (CloneNotSupportedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "setParam");
            MLog.error(TAG, "[setParam] failed to clone param!", e);
            return false;
        }
        synchronized (lock) {
            if (0 == instance) {
                return false;
            }
            try {
                ssContext.accept(newParam.dissemble(), targetID);
            } catch (Throwable ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                        "setParam");
                MLog.error(TAG, "[setParam] failed!", ex);
                return false;
            }
        }
        MLog.info(TAG, "[setParam] param is set: " + newParam);
        // Only target 1 is stored as the last preset. setEq (4) and setDfx (5) never set it, so
        // resetLastPreset only closes an effect that was set with target 1.
        if (targetID == 1) {
            lastPresetEffect = targetID;
            MLog.info(TAG, "[setParam] store lastPresetEffect: " + lastPresetEffect);
        }
        MLog.info(TAG, "[setParam] exit");
        return true;
    }

    /**
     * Returns false when there is no instance or ssContext.flush throws; otherwise it returns the
     * result of ssContext.flush(force).
     */
    public boolean flushParams(boolean force) {
        try {
            synchronized (lock) {
                return 0 != instance && ssContext.flush(force);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "flushParams");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                    "flushParams");
            MLog.error(TAG, "[flushParams] failed!", e);
        }
        return false;
    }

    /**
     * Set {@link SSModulatorSetting} parameters.
     *
     * @param setting The {@link SSModulatorSetting} used
     */
    public boolean setModulator(@NonNull final SSModulatorSetting setting) {
        MLog.info(TAG, "[SSModulatorSetting] enter");
        // Unlike setParam, this passes the setting to the context directly, with no clone and no
        // target id.
        synchronized (lock) {
            if (0 == instance) {
                return false;
            }
            try {
                ssContext.accept(setting);
            } catch (Throwable ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect",
                        "setModulator");
                MLog.error(TAG, "[SSModulatorSetting] failed!", ex);
                return false;
            }
        }
        MLog.info(TAG, "[SSModulatorSetting] param is set: " + setting);
        return true;
    }

    /**
     * Remove {@link SSEffect} of given type.
     */
    public void removeEffect(int type) {
        // This checks only that ssContext is not null and takes no lock; ssContext is null before
        // init and after destroySSInstance.
        if (null != ssContext) {
            ssContext.remove(type);
        }
    }


    /**
     * instance is volatile, so this read needs no lock but may be out of date at once.
     */
    public long getInstance() {
        return this.instance;
    }

    /**
     * Skipped after a processing failure, the same as doOnPcm, so a failed native instance is not
     * called again.
     */
    public void flush() {
        synchronized (lock) {
            if (0 == instance || processFailed) {
                return;
            }
            SuperSoundJni.supersound_flush_out(instance);
        }
    }
}

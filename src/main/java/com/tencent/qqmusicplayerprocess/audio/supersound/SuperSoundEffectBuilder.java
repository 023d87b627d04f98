/*
 * Supplies the player with SuperSoundEffect listeners and turns numbered configuration requests
 * into stored SuperSound preferences and manager calls. getConfiguration reads EQ and DFX settings
 * back from the preferences as Bundles. setConfiguration writes them, pushes them through the
 * manager, and then flushes the effect parameters. When the data's SHOULD_FLUSH_PARAM_KEY is
 * false, EQ and DFX settings are only saved to the preferences. A non-default DFX turns the
 * current EQ into the custom EQ, and choosing a non-custom EQ resets DFX.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager;

import java.lang.ref.WeakReference;

public class SuperSoundEffectBuilder implements IAudioListenerBuilder {

    public static final String TAG = "SuperSoundEffectBuilder";
    public static final String LOG_TAG = TAG;
    public static final String SONG_INFO_KEY = "KEY_SONG_INFO";
    public static final String PRESET_EFFECT_KEY = "KEY_PRESET_EFFECT";
    public static final String STATE_ID_KEY = "KEY_STATE_ID";
    public static final String STATE_KEY = "KEY_STATE";
    public static final String FLAGS_KEY = "KEY_FLAGS";
    public static final String SHOULD_FLUSH_PARAM_KEY = "KEY_SHOULD_FLUSH_PARAM";
    public static final String DJ_TEMPLATE_PRESET_ITEM_KEY = "KEY_DJ_TEMPLATE_PRESET_ITEM";
    public static final String DJ_ACTUAL_RANDOM_TEMPLATE_PRESET_ITEM_KEY = "KEY_DJ_ACTUAL_RANDOM_TEMPLATE_PRESET_ITEM";
    public static final String PLAY_BITRATE_KEY = "KEY_PLAY_BITRATE";
    public static final String PREFER_MEDIA_CODEC_KEY = "KEY_PREFER_MEDIA_CODEC";
    public static final String MASTER_TAPE_SR_PLAY_KEY = "KEY_MASTER_TAPE_SR_PLAY";
    public static final String SQ_TAPE_SR_PLAY_KEY = "KEY_SQ_TAPE_SR_PLAY";
    public static final String OPEN_LARGE_MODEL_EFFECT_KEY = "KEY_OPEN_LARGE_MODEL_EFFECT";

    /**
     * Ids accepted by getConfiguration and setConfiguration. CONFIG_EQ_PRESET and CONFIG_CUSTOM_EQ
     * share the value 1; only 1, 2, 12, 16 and 18 have their own branches here.
     */
    public static final int CONFIG_EQ_CUSTOM = 0;
    public static final int CONFIG_EQ_PRESET = 1;
    public static final int CONFIG_EQ_OFF = 2;
    public static final int CONFIG_DFX_3 = 3;
    public static final int CONFIG_DFX_4 = 4;
    public static final int CONFIG_DFX_5 = 5;
    public static final int CONFIG_DFX_6 = 6;
    public static final int CONFIG_DFX_7 = 7;
    public static final int CONFIG_CUSTOM_EQ = 1;
    public static final int CONFIG_LARGE_MODEL_11 = 11;
    public static final int CONFIG_DFX_12 = 12;
    public static final int CONFIG_13 = 13;
    public static final int CONFIG_16 = 16;
    public static final int CONFIG_18 = 18;
    public static final int CONFIG_19 = 19;
    public static final int CONFIG_22 = 22;
    public static final int CONFIG_30 = 30;
    /**
     * Assigned as a side effect of the preference initializer below. Java runs field initializers
     * in order and this field has none, so that value stays until release() sets it to null.
     */
    public SuperSoundManager manager;
    /**
     * Points to the most recent listener without keeping it alive. The earlier reference is
     * cleared when a new listener is created.
     */
    public WeakReference<SuperSoundEffect> effectRef;
    /**
     * Local switch set by setEnabled. isEnabled also requires the manager to be enabled.
     */
    public Boolean enabled = true;
    /**
     * SuperSound 设置存储
     */
    @NonNull
    public final SuperSoundPreference preference = (manager = SuperSoundManager.getInstance()).getPreference();

    @NonNull
    @Override
    public String getId() {
        return TAG;
    }

    /**
     * Each call makes a new SuperSoundEffect. That effect registers itself with the manager only
     * later, in doOnPlayerReady.
     */
    @Nullable
    @Override
    public IAudioListener createAudioListener(@NonNull final Bundle bundle) {
        if (effectRef != null) {
            effectRef.clear();
        }
        MLog.info(TAG, "createAudioEffect");
        SuperSoundEffect audioEffect = new SuperSoundEffect();
        effectRef = new WeakReference<>(audioEffect);
        return audioEffect;
    }

    /**
     * When efxEnabled is false, ids 2 and 12 return EqSetting.CLOSE and
     * SuperSoundDfxSetting.DEFAULT rather than the stored values. Ids 1 and 18 always return the
     * saved custom EQ and custom DFX. Any other id returns null.
     */
    @Override
    @Nullable
    public Bundle getConfiguration(final int id, @Nullable final Bundle args) {
        if (id == CONFIG_EQ_PRESET) {
            return EqSetting.parse(preference.customEqSetting.get("自定义"), 10).toBundle();
        } else if (id == CONFIG_EQ_OFF) {
            if (preference.efxEnabled.get(true)) {
                return EqSetting.parse(preference.currentEqSetting.get("关闭"), 10).toBundle();
            } else {
                return EqSetting.CLOSE.toBundle();
            }
        } else if (id == CONFIG_DFX_12) {
            if (preference.efxEnabled.get(true)) {
                return SuperSoundDfxSetting.parse(preference.currentDfxSettings.get("")).toBundle();
            } else {
                return SuperSoundDfxSetting.DEFAULT.toBundle();
            }
        } else if (id == CONFIG_18) {
            return SuperSoundDfxSetting.parse(preference.customDfxSettings.get("")).toBundle();
        } else {
            MLog.i(TAG, "[setConfiguration] unknown configuration: " + id);
            return null;
        }
    }

    /**
     * Applies the setting for id, then flushes the manager's effect parameters unless the data
     * asks not to.
     */
    @Override
    public void setConfiguration(final int id, final Bundle data) {
        MLog.info(TAG, "configuration " + id + " data: " + data.toString());
        // Defaults to true. With false, the EQ and DFX branches still save to the preferences but
        // skip manager.setEq, manager.setDfx and the final flush.
        boolean shouldFlush = data.getBoolean(SHOULD_FLUSH_PARAM_KEY, true);
        // Set EQ
        if (id == CONFIG_EQ_PRESET) {
            applyPresetEq(EqSetting.fromBundle(data), shouldFlush);
        } else if (id == CONFIG_EQ_OFF) {
            applyEqSetting(EqSetting.fromBundle(data), shouldFlush);
        } else if (id == CONFIG_DFX_12) {
            applyDfxSetting(SuperSoundDfxSetting.fromBundle(data), shouldFlush);
        } else if (id == CONFIG_16) {
            //需要关闭的音效id
            manager.closeEffect(4);
            manager.closeEffect(5);
            manager.closeEffect(13);
            manager.closeEffect(16);
            // The large model opens only when the flag is present and true; the four effects close
            // either way.
            boolean openLargeModelEffect = data.getBoolean(OPEN_LARGE_MODEL_EFFECT_KEY, false);
            if (openLargeModelEffect) {
                LargeModelEffectManager.INSTANCE.openLargeModel();
            }
        } else {
            // Ids without their own branch, including CONFIG_18 and CONFIG_13, are passed to the
            // manager unchanged.
            manager.setConfiguration(id, data);
        }
        if (shouldFlush) {
            applyChanges();
        }
    }

    public final void applyChanges() {
        manager.flushEffectParams();
    }

    /**
     * Saves the EQ as current and pushes it to the manager when flushing.
     */
    public final void applyEqSetting(@NonNull final EqSetting setting, final boolean shouldFlush) {
        preference.currentEqSetting.set(setting.toSettingString());
        if (shouldFlush) {
            manager.setEq(setting);
        }

        // True for CLOSE and for any name other than "自定义". In that case the current DFX returns
        // to DEFAULT and the DFX target 5 is closed, even when shouldFlush is false.
        if (setting.name.equals(EqSetting.CLOSE.name) || !setting.name.equals("自定义")) {
            // close or use preset eq, DFX should be reset.
            preference.currentDfxSettings.set(SuperSoundDfxSetting.DEFAULT.toParamString());
            manager.closeEffect(5);
        }

    }

    /**
     * Saves the EQ as both the custom and the current setting, then restores the saved custom DFX
     * as current, so the two are used together.
     */
    public final void applyPresetEq(@NonNull final EqSetting setting, final boolean shouldFlush) {
        // Once use custom eq, the custom DFX should be restored.
        String eqSettingStr = setting.toSettingString();
        preference.customEqSetting.set(eqSettingStr);
        preference.currentEqSetting.set(eqSettingStr);
        if (shouldFlush) {
            manager.setEq(setting);
        }

        // With no saved custom DFX, parse receives "" and its result becomes the current DFX.
        SuperSoundDfxSetting lastDfxSetting = SuperSoundDfxSetting.parse(preference.customDfxSettings.get(""));
        String dfxSettingStr = lastDfxSetting.toParamString();
        preference.currentDfxSettings.set(dfxSettingStr);
        if (shouldFlush)
            manager.setDfx(lastDfxSetting);
    }

    /**
     * Saves the DFX as both current and custom, and pushes it when flushing.
     */
    public final void applyDfxSetting(@NonNull final SuperSoundDfxSetting setting, final boolean shouldFlush) {
        String dfxStr = setting.toParamString();
        preference.currentDfxSettings.set(dfxStr);
        preference.customDfxSettings.set(dfxStr);
        if (shouldFlush)
            manager.setDfx(setting);

        // If use a customize DFX effect, EQ should be reset to custom EQ
        if (!setting.equals(SuperSoundDfxSetting.DEFAULT)) {
            // A non-default DFX turns the current EQ gains, or CLOSE's when nothing is stored,
            // into an ssId 10000 "自定义" EQ. buildEqParam maps that ssId to CustomEq_Param, and it
            // is saved as both current and custom.
            EqSetting currentEq = EqSetting.parse(manager.getPreference().currentEqSetting.get(EqSetting.CLOSE.name), 10);
            EqSetting eqSetting = EqSetting.create(10000, "自定义", currentEq.eq);

            if (shouldFlush)
                manager.setEq(eqSetting);

            preference.currentEqSetting.set(eqSetting.toSettingString());
            String eqSettingStr = eqSetting.toSettingString();
            preference.customEqSetting.set(eqSettingStr);
        }
    }

    @Override
    public void setOnBuilderStateChangedListener(final OnBuilderStateChangedListener listener) {
        //do nothing
    }

    /**
     * Both switches must be on: the manager's global state and this builder's own flag.
     */
    @Override
    public boolean isEnabled() {
        return manager.isEnabled() && enabled;
    }

    @Override
    public boolean setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    /**
     * Only drops the manager. Listeners already created keep their own reference to it until they
     * stop.
     */
    @Override
    public void release() {
        manager = null;
    }

    @Override
    public void init(final Context context) {

    }
}

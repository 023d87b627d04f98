/*
 * Provides an editable copy of a SuperSoundDfxSetting by adding setters for the six intensities
 * and the five enable flags. The copy constructor copies all six values and all five flags.
 * setFromDfxParam and copyFrom set only the six values and leave the enable flags unchanged. The
 * base class's private isDefault is not copied, so a copy of DEFAULT starts with isDefault false
 * and does not equal DEFAULT, even with identical values.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.supersound.effects.EffectComposites;

public class MutableSuperSoundDfxSetting extends SuperSoundDfxSetting {
    /**
     * Runs the base no-argument constructor first, so isDefault stays false here, whatever the
     * source's flag.
     */
    public MutableSuperSoundDfxSetting(SuperSoundDfxSetting other) {
        surround = other.surround;
        ambience = other.ambience;
        dynamicBoost = other.dynamicBoost;
        fidelity = other.fidelity;
        headphoneType = other.headphoneType;
        hyperBase = other.hyperBase;
        surroundEnabled = other.surroundEnabled;
        ambienceEnabled = other.ambienceEnabled;
        dynamicBoostEnabled = other.dynamicBoostEnabled;
        fidelityEnabled = other.fidelityEnabled;
        hyperBaseEnabled = other.hyperBaseEnabled;
    }

    public void setHyperBaseEnabled(boolean hyperBaseEnabled) {
        this.hyperBaseEnabled = hyperBaseEnabled;
    }

    public void setSurround(float surround) {
        this.surround = surround;
    }

    public void setSurroundEnabled(boolean surroundEnabled) {
        this.surroundEnabled = surroundEnabled;
    }

    /**
     * Reads each parameter's current value. hyperbass maps to hyperBase and b_headphone maps to
     * headphoneType. The enable flags are not touched.
     */
    public void setFromDfxParam(@NonNull EffectComposites.DFX_Param dfxParam) {
        setAmbience(dfxParam.ambience.getValue());
        setDynamicBoost(dfxParam.dynamicboost.getValue());
        setFidelity(dfxParam.fidelity.getValue());
        setHyperBase(dfxParam.hyperbass.getValue());
        setSurround(dfxParam.surround.getValue());
        setHeadphoneType(dfxParam.b_headphone.getValue());
    }

    /**
     * Unlike the copy constructor, this copies only the values and keeps this object's enable
     * flags.
     */
    public void copyFrom(@NonNull SuperSoundDfxSetting other) {
        setAmbience(other.ambience);
        setDynamicBoost(other.dynamicBoost);
        setFidelity(other.fidelity);
        setHyperBase(other.hyperBase);
        setSurround(other.surround);
        setHeadphoneType(other.headphoneType);
    }

    public void setAmbience(float ambience) {
        this.ambience = ambience;
    }

    public void setAmbienceEnabled(boolean ambienceEnabled) {
        this.ambienceEnabled = ambienceEnabled;
    }

    public void setDynamicBoost(float dynamicBoost) {
        this.dynamicBoost = dynamicBoost;
    }

    public void setDynamicBoostEnabled(boolean dynamicBoostEnabled) {
        this.dynamicBoostEnabled = dynamicBoostEnabled;
    }

    public void setFidelity(float fidelity) {
        this.fidelity = fidelity;
    }

    public void setFidelityEnabled(boolean fidelityEnabled) {
        this.fidelityEnabled = fidelityEnabled;
    }

    /**
     * Headphone type is stored as a float like the intensities, and it has no enable flag.
     */
    public void setHeadphoneType(float headphoneType) {
        this.headphoneType = headphoneType;
    }

    public void setHyperBase(float hyperBase) {
        this.hyperBase = hyperBase;
    }
}

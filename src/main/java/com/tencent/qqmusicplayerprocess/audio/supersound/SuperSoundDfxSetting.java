/*
 * Holds six DFX effect intensities and five enable flags, and moves them through a Bundle or a
 * compact string. toParamString writes six comma-separated items, each a sign (+ enabled, -
 * disabled) followed by a float. The string constructor reads them back in the same order, and
 * parse returns DEFAULT if reading throws. DEFAULT is a shared instance marked by the private
 * isDefault flag. equals and hashCode use that flag and the six values but not the enable flags,
 * so settings that differ only in enable flags compare equal.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.os.Bundle;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.Serializable;

/**
 * DFX 音效设置
 */
public class SuperSoundDfxSetting implements Serializable {
    /**
     * Set only on DEFAULT, in the static block after it is built. No constructor sets it, so
     * parsed or newly built settings never equal DEFAULT.
     */
    private boolean isDefault = false;
    public static final SuperSoundDfxSetting DEFAULT = new SuperSoundDfxSetting();

    static {
        DEFAULT.isDefault = true;
    }

    /**
     * The bundle must be non-null. A bundle without the "data" key yields null.
     */
    public static SuperSoundDfxSetting fromBundle(Bundle bundle) {
        return (SuperSoundDfxSetting) bundle.getSerializable("data");
    }

    /**
     * Catching Throwable turns any malformed string into DEFAULT, such as one with fewer than six
     * parts, an empty part or a bad number.
     */
    public static SuperSoundDfxSetting parse(String setting) {
        try {
            return new SuperSoundDfxSetting(setting);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundDfxSetting", "from");
        }
        return DEFAULT;
    }

    /**
     * 环绕变量
     */
    public float surround = 0.0f;
    /**
     * 环境音变量
     */
    public float ambience = 0;
    /**
     * 动态增强变量
     */
    public float dynamicBoost = 0.0f;
    /**
     * 保真度变量
     */
    public float fidelity = 0.0f;
    /**
     * 耳机类型变量
     */
    public float headphoneType = 0.0f;
    /**
     * 低音增强变量
     */
    public float hyperBase = 0.0f;


    public boolean surroundEnabled = true;
    public boolean ambienceEnabled = true;
    public boolean dynamicBoostEnabled = true;
    public boolean fidelityEnabled = true;
    public boolean hyperBaseEnabled = true;

    public SuperSoundDfxSetting() {
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this);
        return bundle;
    }

    public float getAmbience() {
        return ambience;
    }

    public float getDynamicBoost() {
        return dynamicBoost;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SuperSoundDfxSetting)) {
            return false;
        }
        SuperSoundDfxSetting other = (SuperSoundDfxSetting) obj;
        // Uses exact float ==, so 0.0 equals -0.0, and a NaN value makes a setting unequal even to
        // itself.
        return isDefault == other.isDefault &&
                surround == other.surround &&
                ambience == other.ambience &&
                hyperBase == other.hyperBase &&
                fidelity == other.fidelity &&
                headphoneType == other.headphoneType &&
                dynamicBoost == other.dynamicBoost;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with isDefault, so DEFAULT and an all-zero non-default setting usually
        // hash differently, matching equals.
        int result = isDefault ? 1 : 0;
        result = 31 * result + floatHash(surround);
        result = 31 * result + floatHash(ambience);
        result = 31 * result + floatHash(hyperBase);
        result = 31 * result + floatHash(fidelity);
        result = 31 * result + floatHash(headphoneType);
        result = 31 * result + floatHash(dynamicBoost);
        return result;
    }

    // 0.0 and -0.0 hash alike, as equals treats them as equal.
    private static int floatHash(float f) {
        return f == 0f ? 0 : Float.floatToIntBits(f);
    }

    public float getFidelity() {
        return fidelity;
    }

    public float getHeadphoneType() {
        return headphoneType;
    }

    public float getHyperBase() {
        return hyperBase;
    }

    public float getSurround() {
        return surround;
    }

    public boolean isAmbienceEnabled() {
        return ambienceEnabled;
    }

    public boolean isDynamicBoostEnabled() {
        return dynamicBoostEnabled;
    }

    public boolean isFidelityEnabled() {
        return fidelityEnabled;
    }

    /**
     * Ignores the enable flags and isDefault; DEFAULT is all zero.
     */
    public boolean isAllZero() {
        return surround == 0f &&
                ambience == 0f &&
                hyperBase == 0f &&
                fidelity == 0f &&
                headphoneType == 0f &&
                dynamicBoost == 0f;
    }

    public boolean isHyperBaseEnabled() {
        return hyperBaseEnabled;
    }

    public boolean isSurroundEnabled() {
        return surroundEnabled;
    }

    /**
     * Example: a fresh setting gives "+0.0,+0.0,+0.0,+0.0,+0.0,+0.0". Headphone type has no enable
     * flag and is always written with "+".
     */
    public String toParamString() {
        return new StringBuilder()
                .append(surroundEnabled ? "+" : "-").append(surround).append(",")
                .append(ambienceEnabled ? "+" : "-").append(ambience).append(",")
                .append(dynamicBoostEnabled ? "+" : "-").append(dynamicBoost).append(",")
                .append(fidelityEnabled ? "+" : "-").append(fidelity).append(",")
                .append("+").append(headphoneType).append(",")
                .append(hyperBaseEnabled ? "+" : "-").append(hyperBase)
                .toString();
    }

    /**
     * Example: "-1.5,+2.0,+0,+0,+1,+-3" gives surroundEnabled false with surround 1.5, and
     * hyperBase -3. The first character is always the flag, so negative values survive. The sign
     * of the fifth part is read past but not stored. Fewer than six parts, an empty part or a bad
     * number throws.
     */
    public SuperSoundDfxSetting(String param) {
        String[] parts = param.split(",");

        surroundEnabled = parts[0].charAt(0) == '+';
        ambienceEnabled = parts[1].charAt(0) == '+';
        dynamicBoostEnabled = parts[2].charAt(0) == '+';
        fidelityEnabled = parts[3].charAt(0) == '+';
        hyperBaseEnabled = parts[5].charAt(0) == '+';

        surround = Float.parseFloat(parts[0].substring(1));
        ambience = Float.parseFloat(parts[1].substring(1));
        dynamicBoost = Float.parseFloat(parts[2].substring(1));
        fidelity = Float.parseFloat(parts[3].substring(1));
        headphoneType = Float.parseFloat(parts[4].substring(1));
        hyperBase = Float.parseFloat(parts[5].substring(1));
    }
}

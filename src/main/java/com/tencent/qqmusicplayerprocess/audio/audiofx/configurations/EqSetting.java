/*
 * Represents an equalizer preset as a name, an integer id and an array of band gains, and converts
 * it to and from a "name;gains" setting string and an Android Bundle. The string constructor looks
 * the name up in SuperSoundConstants.eqMap to recover a preset id. It falls back to CLOSE's id
 * when the name matches CLOSE, and to the custom id otherwise. Two settings are equal only when
 * the name is non-empty and the gains match exactly. divide changes the gains in place and returns
 * the same object, which lets a preset be built and scaled in one expression.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx.configurations;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.audiofx.Utils;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundConstants;

import java.io.Serializable;
import java.util.Map;

public class EqSetting implements Serializable {
    public static final String SEPARATOR = ";";

    @SerializedName("eq")
    public final float[] eq;
    @SerializedName("ssId")
    public final int ssId;
    @SerializedName("name")
    public final String name;

    /**
     * Id 0 with ten zero gains, so isFlat() is true for it; it is also the fallback for a null
     * Bundle.
     */
    public static final EqSetting CLOSE = new EqSetting(0, "关闭", new float[10]);

    public static EqSetting create(int ssId, String name, float[] gains) {
        return new EqSetting(ssId, name, gains);
    }

    public static EqSetting createFromInts(int ssId, String name, int[] gains) {
        float[] g = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            g[i] = gains[i];
        }
        return new EqSetting(ssId, name, g);
    }

    /**
     * A null Bundle yields CLOSE instead of null, but a Bundle without the "data" key yields null
     * from getSerializable.
     */
    public static EqSetting fromBundle(Bundle data) {
        if (data != null) {
            return (EqSetting) data.getSerializable("data");
        }
        return CLOSE;
    }

    public static EqSetting parse(String setting, int size) {
        return new EqSetting(setting, size);
    }

    public EqSetting(int ssId, String name, float[] gains) {
        this.name = name;
        this.eq = gains;
        this.ssId = ssId;
    }

    /**
     * Example: "X;1,2" gives name "X" and gains parsed from "1,2" for the given size. "X" alone,
     * with no separator, gives size zero gains.
     */
    public EqSetting(String setting, int size) {
        String[] parts = setting.split(SEPARATOR);
        name = parts[0];
        if (parts.length > 1) {
            eq = Utils.parseFloats(parts[1], size);
        } else {
            eq = new float[size];
        }
        Map<String, EqSetting> eqMap = SuperSoundConstants.eqMap;
        // Id resolution: a known preset name takes that preset's id, CLOSE's name takes CLOSE's
        // id, and any other name takes EQ_ID_CUSTOM.
        if (TextUtils.isEmpty(name) || !eqMap.containsKey(name)) {
            if (!CLOSE.name.equals(name)) {
                ssId = SuperSoundConstants.EQ_ID_CUSTOM;
            } else {
                ssId = CLOSE.ssId;
            }
        } else {
            ssId = eqMap.get(name).ssId;
        }
    }

    /**
     * Mutates this object's array rather than a copy. Example: gains {4, 2} divided by 2 become
     * {2, 1}.
     */
    public EqSetting divide(float radio) {
        for (int i = 0, count = eq.length; i < count; i++) {
            this.eq[i] /= radio;
        }
        return this;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this);
        return bundle;
    }

    /**
     * Compares floats exactly. A null array on either side, or arrays of different lengths, gives
     * false, so two settings with null gains are not considered the same.
     */
    public boolean hasSameGains(EqSetting other) {
        if (eq != null && other.eq != null && other.eq.length == eq.length) {
            for (int i = 0; i < eq.length; i++) {
                if (eq[i] != other.eq[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof EqSetting)) {
            EqSetting other = (EqSetting) o;
            // An empty or null name makes the setting unequal to everything, even to itself.
            return !TextUtils.isEmpty(name) && name.equals(other.name) && hasSameGains(other);
        }
        return false;
    }

    /**
     * Gains within 0.0001 of zero count as flat, so tiny leftovers from division still read as
     * flat.
     */
    public boolean isFlat() {
        for (float gain : eq) {
            if (Math.abs(gain) > 1.0E-4d) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the name, the separator and the gains joined by commas, which is the form the string
     * constructor splits.
     */
    public String toSettingString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append(SEPARATOR);
        builder.append(StringUtils.joinFloats(",", eq));
        return builder.toString();
    }

}

/*
 * Gson model of three double values read from the keys gain, peak and lra; absent keys leave 0.0.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.LoudnessKeys;

public final class VolumeInfo implements LoudnessKeys {
    @Expose
    @SerializedName("gain")
    public double gain;
    @Expose
    @SerializedName("peak")
    public double peak;
    @Expose
    @SerializedName("lra")
    public double lra;
}

/*
 * Holds the last applied parameter for each of the three sound-effect kinds. It is stored as JSON
 * under the fixed keys set by SerializedName, so renaming a property does not change the stored
 * keys. The defaults here are what a new config holds when no stored JSON is parsed.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam

data class SoundEffectParamConfig(
    @SerializedName("soundEffect3DParam")
    var soundEffect3DParam: SoundEffect3DParam = SoundEffect3DParam.DEFAULT,
    @SerializedName("soundEffect51Param")
    var soundEffect51Param: SoundEffect51Param = SoundEffect51Param.DEFAULT,
    @SerializedName("soundEffectSuperBassParam")
    var soundEffectSuperBassParam: SoundEffectSuperBassParam = SoundEffectSuperBassParam.NATURAL_IMMERSION
)

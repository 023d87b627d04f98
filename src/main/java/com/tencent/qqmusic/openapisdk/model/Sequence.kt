/*
 * Gson fills three integers from keys spelled "seqence_…", which must match the JSON exactly.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class Sequence(
    @SerializedName("seqence_kind")
    val sequenceKind:Int,
    @SerializedName("seqence_value_show")
    val sequenceValueShow:Int,
    @SerializedName("seqence_value")
    val sequenceValue:Int
)

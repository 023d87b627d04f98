/*
 * Fills song metadata from a JSON object string, overwriting every field in place; keys are
 * case-sensitive, such as "songid" and "AlgVersion".
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import org.json.JSONObject

class MHMetaData {
    var version = ""
    var songId = ""
    var algVersion = ""
    var audio = ""
    var refy = ""

    var bpm = 0.0

    fun parseFromJson(jsonString:String) : MHMetaData {
        JSONObject(jsonString).let {
            version = it.optString("version")
            songId = it.optString("songid")
            algVersion = it.optString("AlgVersion")
            audio = it.optString("audio")
            refy = it.optString("refy")
            // A missing or non-numeric bpm falls back to 100.0, while other missing keys leave an
            // empty string.
            bpm = it.optDouble("bpm",100.0)
        }
        return this
    }

    override fun toString(): String {
        return "MHMetaData(version='$version', songId='$songId', AlgVersion='$algVersion', audio='$audio', refy='$refy')"
    }


}

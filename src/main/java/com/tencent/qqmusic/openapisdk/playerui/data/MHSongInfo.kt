/*
 * Parses a song's analysis JSON at construction into optional metadata plus onset and curve lists
 * sorted by time. A shared "pattern" object is handed to each onset to resolve custom labels.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import org.json.JSONObject

class MHSongInfo(jsonString:String) {
    var metadata : MHMetaData? = null
    val onsets : MutableList<MHOnSetItem>
    val curve : MutableList<MHCurveItem>

    /**
     * The lists are created before parsing because parseFromJson clears and fills them.
     */
    init {
        onsets = ArrayList()
        curve = ArrayList()
        parseFromJson(jsonString);
    }

    fun parseFromJson(json:String) : MHSongInfo {
        // Any exception, including one from MHMetaData or an item, stops the rest: the section in
        // progress stays partly filled and later sections keep their prior contents.
        try {
            JSONObject(json).let { obj ->
                if(obj.has("metadata")){
                        metadata = MHMetaData().parseFromJson(obj.getString("metadata"))
                }
                val patternJo = obj.optJSONObject("pattern")
                if (obj.has("onset")){
                    // Cleared only when the key exists, so reparsing JSON without "onset" keeps
                    // the old list.
                    onsets.clear()
                    val ao = obj.getJSONArray("onset")
                    for (i in 0 until ao.length()) {
                        // Each array element is turned back into a string and reparsed by the
                        // item.
                        onsets.add(MHOnSetItem().parseFromJson(ao.getString(i),patternJo))
                    }
                    if(onsets.size > 1){
                        onsets.sortBy {
                                                it.time
                                            }
                    }
                }
                if(obj.has("curve")){
                    curve.clear()
                    val ao = obj.getJSONArray("curve")
                    for(i in 0 until ao.length()){
                        curve.add(MHCurveItem().parseJson(ao.getString(i)))
                    }
                    if(curve.size > 1){
                        curve.sortBy {
                            it.time
                        }
                    }
                }
            }
        }catch (e:java.lang.Exception){
            PlayerEffectLog.debug("MHSongInfo","parseFromJson error ${e.message}")
        }
        return this
    }
}

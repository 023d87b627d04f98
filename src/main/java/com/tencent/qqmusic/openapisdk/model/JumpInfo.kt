/*
 * Holds an interface name and a list of typed arguments, readable through Gson annotations or the
 * hand-written parsers and parcelable for passing between Android components.
 * JumpInfo.parseFromJson overwrites its own fields and returns the same instance. Each array
 * element is turned back into a string and given to ArgItem.parseFromJson, which reads only the
 * value field picked by valueType using the ArgValueType codes.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationTarget
import kotlinx.android.parcel.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class JumpInfo constructor(
    @SerializedName("sdkInterfaceName") var interfaceName: String = "",
    @SerializedName("args") var args: List<ArgItem>? = null
) : Parcelable {

    fun parseFromJson(jsonStr: String): JumpInfo {
        // Malformed JSON makes JSONObject throw JSONException, leaving the fields unchanged.
        val jsonObj = JSONObject(jsonStr)
        interfaceName = jsonObj.optString("sdkInterfaceName")
        // args always ends up a non-null list; it is empty when "args" is missing or not an array.
        args = mutableListOf<ArgItem>().apply {
            val argList = jsonObj.optJSONArray("args")
            argList?.let { list ->
                for (i in 0 until list.length()) {
                    // Any element that is not a JSON object makes the nested JSONObject
                    // constructor throw.
                    add(ArgItem().parseFromJson(list[i].toString()))
                }
            }
        }
        return this
    }

    @Parcelize
    data class ArgItem(
        @SerializedName("keyName") var keyName: String = "",
        @SerializedName("valueType") var valueType: Int = 0,
        @SerializedName("intVal") var intVal: Int? = null,
        @SerializedName("strVal") var strVal: String? = null,
        @SerializedName("intArrVal") var intArrVal: List<Int>? = null,
        @SerializedName("strArrVal") var strArrVal: List<String>? = null
    ) : Parcelable {

        @Throws(JSONException::class)
        fun parseFromJson(jsonStr: String): ArgItem {
            val jsonObj = JSONObject(jsonStr)
            keyName = jsonObj.optString("keyName")
            valueType = jsonObj.optInt("valueType")
            // Only the field matching valueType is written; the others keep earlier values, and an
            // unknown type such as 0 writes none. A missing "intVal" yields 0.
            if (valueType == ArgValueType.ARG_VALUE_TYPE_INT) {
                intVal = jsonObj.optInt("intVal")
            } else if (valueType == ArgValueType.ARG_VALUE_TYPE_STR) {
                strVal = jsonObj.optString("strVal")
            } else if (valueType == ArgValueType.ARG_VALUE_TYPE_INT_ARR) {
                intArrVal = mutableListOf<Int>().apply {
                    val intArrArry = jsonObj.optJSONArray("intArrVal")
                    intArrArry?.let { list ->
                        for (i in 0 until list.length()) {
                            // Entries that are not integers are dropped, so ["3","x",5] gives [3,
                            // 5].
                            list[i].toString().toIntOrNull()?.let { value -> add(value) }
                        }
                    }
                }
            } else if (valueType == ArgValueType.ARG_VALUE_TYPE_STR_ARR) {
                strArrVal = mutableListOf<String>().apply {
                    val strArrArry = jsonObj.optJSONArray("strArrVal")
                    strArrArry?.let { list ->
                        for (i in 0 until list.length()) {
                            // Non-string entries are kept in text form, so 7 becomes "7".
                            add(list[i].toString())
                        }
                    }
                }
            }
            return this
        }
    }

    /**
     * These codes, 1 to 4, choose which ArgItem value field carries the argument.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class ArgValueType {
        companion object {
            const val ARG_VALUE_TYPE_INT = 1
            const val ARG_VALUE_TYPE_STR = 2
            const val ARG_VALUE_TYPE_INT_ARR = 3
            const val ARG_VALUE_TYPE_STR_ARR = 4
        }
    }
}

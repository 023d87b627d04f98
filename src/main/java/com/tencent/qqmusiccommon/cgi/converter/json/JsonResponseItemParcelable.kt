/*
 * Carries response items through a Parcel as a JSON string. Writing serializes the object with
 * GsonHelper, and reading passes the stored string to GsonHelper.safeStringToJsonObject.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonResponseItemParcelable : AnyItemParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        dest.writeString(
            GsonHelper.objectToJsonString(data)
        )
    }

    override fun readFromParcel(src: Parcel): Any? {
        return GsonHelper.safeStringToJsonObject(src.readString())
    }

    override fun toJsonString(data: Any): String {
        return GsonHelper.objectToJsonString(data)
    }
}

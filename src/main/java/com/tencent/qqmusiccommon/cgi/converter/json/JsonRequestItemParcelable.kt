/*
 * Moves JsonRequest items through a Parcel and prints their body as JSON. Writing accepts only
 * JsonRequest, while reading restores whatever Parcelable was written.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonRequestItemParcelable : AnyItemParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        // Any other type throws here, before anything is written to dest.
        if (data !is JsonRequest) {
            throw RuntimeException("JsonParamTranslator can't write object is not JsonRequest")
        }
        dest.writeParcelable(data, flags)
    }

    override fun readFromParcel(src: Parcel): Any {
        // The !! turns a null parcel entry into a NullPointerException.
        return src.readParcelable<Parcelable>(JsonRequest::class.java.classLoader)!!
    }

    override fun toJsonString(data: Any): String {
        return if(data is JsonRequest) {
            GsonHelper.elementToJsonString(data.body)
        } else {
            "can't print to json"
        }
    }
}

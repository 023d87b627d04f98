package com.tencent.qqmusic.qplayer.core.player

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.annotation.Encrypted
import com.tencent.qqmusic.qplayer.baselib.util.QLog

@Generated
internal object MediaInfoQuery {
    private const val TAG = "MediaInfoQuery"

    fun <T> partition(list: ArrayList<T>?): ArrayList<ArrayList<T>> {
        val result = arrayListOf<ArrayList<T>>()
        if (list.isNullOrEmpty()) {
            return result
        }

        if (list.size <= 50) {
            result.add(list)
        } else {
            var remainingCount = list.size
            var startIndex = 0
            while (remainingCount > 0) {
                if (remainingCount >= 50) {
                    result.add(ArrayList(list.subList(startIndex, startIndex + 50)))
                    remainingCount -= 50
                    startIndex += 50
                } else {
                    result.add(ArrayList(list.subList(startIndex, startIndex + remainingCount)))
                    remainingCount = 0
                }
            }
        }

        return result
    }

    // Clears every non-empty String field marked @Encrypted on each item.
    fun decryptUrl(items: ArrayList<*>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        try {
            val firstItem = items[0]
            firstItem!!::class.java.declaredFields.forEach { field ->
                if (field.isAnnotationPresent(Encrypted::class.java)) {
                    field.isAccessible = true
                    items.forEach { item ->
                        if (!TextUtils.isEmpty(field.get(item) as String)) {
                            field.set(item, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            QLog.e(TAG, "", e)
        }
    }
}

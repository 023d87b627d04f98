/*
 * Holds the current user-data limits, starting from defaults, and replaces them as a whole when a
 * JSON config string parses to a non-null value; only updateConfig can reassign userMaxDataConfig.
 */
package com.tencent.qqmusic.business.userdata

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper

object UserDataMaxConfig {
    private const val TAG = "UserDataMaxConfig"

    var userMaxDataConfig: UserDataMaxConfigData = UserDataMaxConfigData()
        private set

    @Keep
    data class UserDataMaxConfigData(
        //批量添加我喜欢歌曲数量
        @SerializedName("BATCH_FAV_SONG_NUM")
        val batchFavSongNum: Int = 50,
    )

    fun updateConfig(config: String?) {
        if (config.isNullOrEmpty()) {
            return
        }

        val data = GsonHelper.fromJsonString(config, UserDataMaxConfigData::class.java)
        MLog.info(TAG, "[update] new userMaxDataConfig: $data")
        /**
         * A parse that yields null keeps the previous config, so earlier values stay in force.
         */
        if (data != null) {
            userMaxDataConfig = data
        }
    }
}

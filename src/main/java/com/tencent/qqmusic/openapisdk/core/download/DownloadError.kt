/*
 * Lists download outcomes, each pairing a fixed code from 300 to 319 with a message, with OK at
 * 309.
 */
package com.tencent.qqmusic.openapisdk.core.download

/**
 * extraCode can be changed on a shared enum constant, so a value set once is seen by every holder
 * of that constant.
 */
enum class DownloadError(val code: Int, val  msg: String, var extraCode: Int? = null) {
    QUALITY_NOT_SUPPORT(300, "当前所选择的音质不支持下载"),
    QUERY_SONG_FAIL(301, "查询歌曲信息失败"),
    EMPTY_DOWNLOAD_URL(302, "没有获取到下载链接"),
    SONG_HAS_DOWNLOADED(303, "该歌曲已下载"),
    DOWNLOAD_SERVICE_ERROR(304, "下载服务出错"),
    USER_NO_QUOTA(305, "当前用户已没有下载配额"),
    PROCESS_FILE_ERROR(306, "处理下载文件时失败"),
    DOWNLOAD_TASK_FAIL(307, "执行下载任务时失败"),
    NEED_LOGIN(308, "需要先登录"),
    OK(309, ""),
    NEED_GREEN_VIP(310, "需要绿钻"),
    NEED_SUPER_VIP(311, "需要超级会员"),
    NEED_PAY_ALBUM(312, "需要购买专辑"),
    NEED_PAY_TRACK(313, "需要购买单曲"),
    NO_NETWORK(314, "当前网络不可用"),
    SONG_CANNOT_DOWNLOAD(315, "当前歌曲不支持下载"),
    DEVICE_NOT_SUPPORT_DOLBY(316, "设备不支持杜比"),
    HAS_DOWNLOAD_HIGHEST_QUALITY(317, "已为您下载最高音质"),
    DEVICE_NOT_SUPPORT_DTS(318, "设备不支持DTS音质"),
    NEED_IOT_VIP(319, "需要IOT会员");

    override fun toString(): String {
        // With extraCode null, NEED_LOGIN prints "code: 308, msg: 需要先登录"; otherwise ", extraCode:
        // n" is appended.
        return if (extraCode == null) {
            "code: $code, msg: $msg"
        } else {
            "code: $code, msg: $msg, extraCode: $extraCode"
        }
    }
}

/*
 * Mutable device settings; @Keep stops code shrinking from removing or renaming the class.
 */
package com.tencent.qqmusic.openapisdk.core

import androidx.annotation.Keep

@Keep
class DeviceConfigInfo {
    var deviceType: Int = 0 // 设备类型
    var lowMemoryMode: Boolean = false // 是否防内存模式
    var hardwareInfo: String = "" // 硬件平台
    var brand: String = "" // 品牌型号
}

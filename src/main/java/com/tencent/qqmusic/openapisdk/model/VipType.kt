/*
 * Names the three membership levels a feature can require, NONE included.
 */
package com.tencent.qqmusic.openapisdk.model

/** 使用某项功能所需的会员类型 */
enum class VipType {
    NONE,
    GREEN_VIP,
    SUPER_VIP
}

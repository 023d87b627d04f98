package com.tencent.qqmusic.openapisdk.playerui.view.background

/** 视频在 ScalableTextureView 中的缩放方式 */
enum class ScalableType {
    /** 不缩放: 视频按原始像素大小显示, 以 pivot 为锚点 */
    NONE
}

/*
 * Holds one frame of audio features, a spectrum per channel plus loudness, and a helper that
 * scales a value into the unit range.
 */
package com.tencent.qqmusic.openapisdk.playerui.visualizer

import java.io.Serializable

/**
 * 音频特征数据类
 */
class EffectAudioFeature(
    var time: Long = 0, // 帧时间戳
    var sampleRate: Int = 0, // 音频采样率
    var spectrumBands: Int = 0, // 频带数量
    var spectrumFreqs: FloatArray, // 分频的频率范围数组
    var leftSpectrumValues: FloatArray, // 左声道频谱数组
    var rightSpectrumValue: FloatArray, // 右声道频谱数组
    var leftLoundess: Float = 0f, // 左声道音量
    var rightLoudness: Float = 0f,  // 右声道音量
) : Serializable {
    companion object {
        var frameSize = 1024//需要权调,越大拿到结果的次数越少但精度更高,越小拿到结果的次数越多但精度越低

        /**
         * 将n限制在[low,high]区间内,再线性映射到[0,1]
         * f(x) = (x - low) / (high - low)
         */
        fun normalize(
            n: Float,
            high: Int,
            low: Int,
        ): Float {
            // Clamp, then shift: subtracting high, dividing by the span and adding 1 equals (n -
            // low) / (high - low); for example low 0, high 10, n 5 gives -5 / 10 + 1 = 0.5.
            var  n = n
            var high = high
            if (n <= low.toFloat()) {
                n = low.toFloat()
            } else if (n > high.toFloat()) {
                n = high.toFloat()
            }
            n -= high.toFloat()
            high -= low
            val div = n / high

            return div + 1
        }
    }

}

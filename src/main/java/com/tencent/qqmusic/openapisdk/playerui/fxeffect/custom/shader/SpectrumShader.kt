/*
 * Feeds live audio spectrum data into a custom background shader. Audio features arrive through
 * onAudioFeature, which picks or averages the channel bands, rescales each band and stores the
 * result in spectrum. bindUniforms then copies spectrum into the shader program, together with
 * time, size, frame, scale and a vec4. Listener registration goes through the strategy, not this
 * shader, and an atomic flag keeps each register and unregister from being repeated.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader

import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature
import com.tencent.qqmusic.openapisdk.core.player.visualizer.IAudioFeatureListener
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.CustomShaderBgProgram
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.ShaderProgram
import com.tencent.qqmusic.openapisdk.soundfix.AudioFeatureManager
import com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy.SimpleSpectrumStrategy
import com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy.SpectrumStrategy

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

open class SpectrumShader(fragmentShader: String) : BaseShader(fragmentShader), IAudioFeatureListener {

  companion object {
    const val TAG = "SpectrumShader"
    const val BAND_COUNT = 16    //频谱条数
    const val START_ANGLE = 0       //起始角度
    const val MIN_ANGLE = -90       //最小角度
    const val MAX_ANGLE = 90        //最大角度
    const val MAX_DB = -10f    //db最大值
    const val MIN_DB = -38.8f    //db最小值

    //初始频谱，每条都取最小可见值
    fun createInitialSpectrum() = FloatArray(BAND_COUNT) { 0.005f }
  }

  open var spectrum = createInitialSpectrum()   //频谱值
  /**
   * The strategy is built with this shader. It is the object handed to AudioFeatureManager, and
   * setActive turns it on or off.
   */
  open var strategy: SpectrumStrategy = SimpleSpectrumStrategy(this)   //默认 频谱条 简陋策略
  /**
   * A compare-and-set on this flag means a second registerListener has no effect until
   * unregisterListener has run.
   */
  private val registered = AtomicBoolean(false)   //是否已注册频谱监听

  override fun onStart() {
    setFinishFrame(true)
    registerListener()
  }

  override fun onRelease() {

  }

  override fun setActive(active: Boolean) {
    // Turning active clears the finished-frame state that onStart set.
    if (active) setFinishFrame(false)
    strategy.isEnabled = active
    if (active) registerListener() else unregisterListener()
  }

  /**
   * Does nothing unless the program is a CustomShaderBgProgram.
   */
  override fun bindUniforms(shaderProgram: ShaderProgram?) {
    (shaderProgram as? CustomShaderBgProgram)?.apply {
      setTime(getPassedTime())
      setSize(getSize())
      setFrame(BaseShader.toVec4(getFrame()))
      setScale(BaseShader.toVec3(getScaleRange().first))
      setVec3(BaseShader.toVec3(getScaleRange().second))
      setSpectrum(spectrum)
      setVec4(getVec4())
    }
  }

  //把频谱值映射到 [0.005, 1] 区间
  open fun scaleSpectrumValue(sourceValue: Float): Float {
    // The range is 0.8888889 - 0.5688889 = 0.32, which is the divisor below. For example,
    // 0.7288889 gives factor 0.5 and a result of 0.995 * 0.25 + 0.005 = 0.25375. Any input below
    // the minimum gives 0.005, and any input above the maximum gives 1.0.
    val actualMin = 0.5688889f
    val actualMax = 0.8888889f
    val ret = when {
      sourceValue < actualMin -> actualMin    //强制最小
      sourceValue > actualMax -> actualMax    //强制最大
      else -> sourceValue
    }
    val factor = (ret - actualMin) / 0.32f   //归一化到 [0 , 1]
    return 0.995f * factor * factor + 0.005f   //防止(可见)频谱条太小
  }

  override fun onAudioFeature(feature: AudioFeature?) {
    feature?.let {
      var spectrums: FloatArray? = feature.leftSpectrumValues
      val rightSpectrums = feature.rightSpectrumValue

      //取波谱，左右声道都有时取平均
      spectrums = when {
        spectrums == null -> rightSpectrums
        rightSpectrums != null -> {
          // When either channel's length differs from spectrumBands, the frame is dropped and the
          // old spectrum stays.
          if (spectrums.size != feature.spectrumBands || rightSpectrums.size != feature.spectrumBands) return@let
          FloatArray(feature.spectrumBands) { index ->
            (spectrums!![index] + rightSpectrums[index]) / 2
          }
        }
        else -> spectrums
      }

      //缩放后更新频谱
      if (spectrums == null || spectrums.isEmpty()) return@let
      // Entries past spectrumBands are stored unscaled.
      for (i in 0 until minOf(feature.spectrumBands, spectrums.size)) {
        spectrums[i] = scaleSpectrumValue(spectrums[i])
      }
      this.spectrum = spectrums
    }
  }

  fun registerListener() {
    if (registered.compareAndSet(false, true))
      AudioFeatureManager.getInstance().registerListener(WeakReference(strategy))
  }

  fun unregisterListener() {
    if (registered.compareAndSet(true, false))
      AudioFeatureManager.getInstance().unregisterListener(strategy)
  }
}

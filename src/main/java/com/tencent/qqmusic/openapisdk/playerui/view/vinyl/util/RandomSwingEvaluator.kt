/*
 * Makes an animated value drift between random points. Each time the fraction falls, as when the
 * animator starts a new cycle, a new random target is drawn between startValue and endValue, and
 * the value moves linearly toward it from where the last cycle stopped.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util

import android.animation.TypeEvaluator
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs
import kotlin.math.min

/**
 * description 透视唱片随机转动
 *
 */
class RandomSwingEvaluator(var current: Float) : TypeEvaluator<Float>{

    private var lastValue:Float = MAX_VALUE
    private var target:Float = MAX_VALUE
    private var decreasing = true
    /**
     * Starts at Float.MAX_VALUE so the very first fraction always counts as a new cycle.
     */
    private var lastFraction = MAX_VALUE
    private var firstCall = true
    override fun evaluate(fraction: Float, startValue: Float, endValue: Float): Float {
        return interpolate(fraction, startValue, endValue)
    }

    fun interpolate(fraction: Float, startValue: Float, endValue: Float): Float{
        decreasing = fraction < lastFraction
        lastFraction = fraction
        if (decreasing){
            if (!firstCall){
                current = lastValue
            }
            firstCall = false
            target = try {
                // random target between the two values
                ThreadLocalRandom.current().nextDouble(abs(startValue - endValue) + 0.001).toFloat() + min(startValue, endValue)
            }catch (ex: Throwable) {
                current
            }
        }


        // E.g. current 2, target 7, fraction 0.5 gives 4.5.
        lastValue = (target - current) * fraction + current
        return lastValue
    }

    companion object{
        private const val MAX_VALUE = Float.MAX_VALUE
    }
}

/*
 * Maps an animation fraction through a cubic Bezier timing curve that runs from (0,0) to (1,1) and
 * is shaped by two control points. getInterpolation first uses Newton iteration in solveForT to
 * find the curve parameter t whose x equals the input, then returns the curve's y at that t. The
 * coefficient fields are shared scratch state: calcBezierX and calcBezierY recompute them from the
 * control points on each call. calcDerivativeX reads the x coefficients, so it is only correct
 * after calcBezierX has run for the current points.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    // Polynomial coefficients of the curve: A * t^3 + B * t^2 + C * t
    public PointF coefficientA;
    public PointF coefficientB;
    public PointF coefficientC;
    public PointF endPoint;
    public PointF startPoint;

    public CubicBezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        this.coefficientA = new PointF();
        this.coefficientB = new PointF();
        this.coefficientC = new PointF();
        // Only x is range-checked, so a y outside [0, 1] is accepted and the output can overshoot.
        if (startPoint.x < 0.0f || startPoint.x > 1.0f) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0.0f || endPoint.x > 1.0f) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public CubicBezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    /**
     * With controls (0.25, 0.1) and (0.25, 1.0): C = 0.75, B = 0 - 0.75 = -0.75, and A = 1 - 0.75
     * + 0.75 = 1, so x(0.5) = 0.125 - 0.1875 + 0.375 = 0.3125. At t = 1 the sum A + B + C is
     * always 1.
     */
    public final float calcBezierX(float t) {
        PointF pointF = this.coefficientC;
        float f6 = 3.0f * this.startPoint.x;
        pointF.x = f6;
        PointF pointF2 = this.coefficientB;
        float f7 = ((this.endPoint.x - this.startPoint.x) * 3.0f) - f6;
        pointF2.x = f7;
        float f8 = (1.0f - pointF.x) - f7;
        this.coefficientA.x = f8;
        return ((((f8 * t) + pointF2.x) * t) + pointF.x) * t;
    }

    public float calcBezierY(float t) {
        PointF pointF = this.coefficientC;
        float f6 = 3.0f * this.startPoint.y;
        pointF.y = f6;
        PointF pointF2 = this.coefficientB;
        float f7 = ((this.endPoint.y - this.startPoint.y) * 3.0f) - f6;
        pointF2.y = f7;
        float f8 = (1.0f - pointF.y) - f7;
        this.coefficientA.y = f8;
        return ((((f8 * t) + pointF2.y) * t) + pointF.y) * t;
    }

    public final float calcDerivativeX(float t) {
        return this.coefficientC.x + t * ((this.coefficientB.x * 2.0f) + (this.coefficientA.x * 3.0f * t));
    }

    // Newton iteration for the curve parameter whose x matches the input
    public float solveForT(float x) {
        float t = x;
        // Starts from t = x and runs at most 13 steps, stopping once x(t) is within 0.001. The
        // last t is returned even if it has not converged. An input of 0 gives zero error at t = 0
        // and exits before any division.
        for (int i = 1; i < 14; i++) {
            float xError = calcBezierX(t) - x;
            if (((double) Math.abs(xError)) < 0.001d) {
                break;
            }
            t -= xError / calcDerivativeX(t);
        }
        return t;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float value) {
        float t = solveForT(value);
        return calcBezierY(t);
    }
}

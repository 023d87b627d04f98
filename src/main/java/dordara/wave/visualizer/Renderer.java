/*
 * Draws a byte array, such as FFT data, onto a canvas within a rect.
 */
package dordara.wave.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Renderer {
    void prepare();

    void draw(Canvas canvas, byte[] bytes, Rect rect);
}

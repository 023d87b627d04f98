/*
 * Draws FFT bytes as vertical lines, one for every step bytes, each with a length taken from the
 * log of the squared byte pair at that position. Lines hang from the top when mirrored and rise
 * from the bottom of rect otherwise.
 */
package dordara.wave.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class LineRenderer implements Renderer {
    private float[] points;
    private int step;
    private Paint paint;
    private boolean mirrored;
    
    public LineRenderer(int step, Paint paint, boolean mirrored) {
        this.step = step;
        this.paint = paint;
        this.mirrored = mirrored;
    }

    @Override
    public final void prepare() {

    }
    
    @Override
    public final void draw(Canvas canvas, byte[] bytes, Rect rect) {
        if (points == null) {
            // Allocated once from the first array's length, at four floats per line.
            points = new float[bytes.length * 4];
        }
        
        for (int i = 0; i < bytes.length / step; i++) {
            points[i * 4] = i * 4 * step;
            points[i * 4 + 2] = i * 4 * step;
            
            byte bs = bytes[step * i];
            byte bi = bytes[step * i + 1];
            float mag = bs * bs + bi * bi;
            double db = Math.log10(mag);
            
            int point = (int) (db * 10);
            if (mirrored) {
                points[i * 4 + 1] = 0;
                points[i * 4 + 3] = point * 2 - 10;
            } else {
                points[i * 4 + 1] = rect.height();
                points[i * 4 + 3] = rect.height() - (point * 2 - 10);
            }
        }
        canvas.drawLines(points, paint);
    }
}

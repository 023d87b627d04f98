/*
 * Custom view that draws concentric rings which expand from its centre and fade out while running.
 * Each ring is held as an entry in two parallel lists, a radius offset and an alpha. Each onDraw
 * draws every ring, grows and fades each one by one step, adds a new ring when the newest one has
 * grown baseRadius steps, drops the oldest once the count reaches rippleCount, and calls
 * invalidate to schedule the next frame. onSizeChanged derives the centre, maxRadius and
 * rippleCount from the view size. start resets the view to a single ring, and stop empties both
 * lists, which ends the frame loop.
 */
package com.tencent.qqmusicwatch.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqmusicwatch.AppResources;
import com.tencent.qqmusicwatch.R;
import com.tencent.qqmusicwatch.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class RippleAnimationView extends View {

    private static final String TAG = "RippleAnimationView";
    /**
     * Alpha on the 0-255 scale; a ring loses one unit per frame, so it fades out over 80 frames.
     */
    private static final int INITIAL_ALPHA = 80;

    private float centerX;
    private float centerY;
    /**
     * Added to every drawn radius, and also the number of growth steps between new rings.
     */
    private int baseRadius = 15;
    /**
     * These defaults apply until onSizeChanged replaces them from the real size.
     */
    private int maxRadius = 110;
    private int rippleCount = 6;
    /**
     * alphas.get(i) and radii.get(i) describe the same ring, so both lists must always be changed
     * together and stay the same length.
     */
    private List<Integer> alphas;
    private List<Integer> radii;

    private boolean running = false;
    /**
     * Kept so that start can rerun init with the same attributes.
     */
    private Context context;
    private AttributeSet attrs;
    private Paint paint;

    public RippleAnimationView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init(context, attrs);
    }

    public RippleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        init(context, attrs);
    }

    /**
     * Blocks the current thread for 30 ms; onDraw calls it once per frame, so it sets the pace at
     * which the rings grow.
     */
    private static void sleepBriefly(int millis) {
        try {
            Thread.currentThread().sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour attribute 0 overrides R.color.colorTheme. The lists are replaced, not cleared, and
     * start with one ring at offset 0 and alpha 80.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.RippleAnimationView);
        int color = ta.getColor(0, getResources().getColor(R.color.colorTheme));
        ta.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.clearShadowLayer();
        paint.setColor(color);
        alphas = new ArrayList<>();
        radii = new ArrayList<>();
        alphas.add(0, INITIAL_ALPHA);
        radii.add(0, 0);
    }

    /**
     * start the animation
     */
    public final void start() {
        // Running init again rebuilds the paint and restarts from a single ring, whatever state
        // stop or an earlier run left.
        running = true;
        //reinitialize radii and alphas
        init(context, attrs);
        invalidate();
    }

    /**
     * stop the animation
     */
    public final void stop() {
        // With empty lists, onDraw's loop body never runs, so invalidate is no longer called and
        // the frames stop.
        running = false;
        //reset radii and alphas
        radii.clear();
        alphas.clear();
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sleepBriefly(30);
        for (int i = 0; i < radii.size(); i++) {
            int radius = radii.get(i);
            int alpha = alphas.get(i);
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, baseRadius + radius, paint);
            // A ring stops changing once its alpha reaches 0 or its offset reaches maxRadius,
            // whichever comes first.
            if (running && alpha > 0 && radius < maxRadius) {
                alphas.set(i, alpha - 1);
                radii.set(i, radius + 1);
            }
            // The newest ring is always last, so checking the last entry starts a new ring every
            // baseRadius frames, e.g. every 15 frames by default.
            if (running && (radii.get(radii.size() - 1) == baseRadius)) {
                alphas.add(INITIAL_ALPHA);
                radii.add(0);
            }
            // After removing index 0, every ring shifts down one place, and i-- keeps the loop
            // from skipping the ring that moved into the current slot.
            if (running && (radii.size() == rippleCount)) {
                alphas.remove(0);
                radii.remove(0);
                Logger.d(TAG, "Size: " + radii.size());
                i--;
            }
            // Schedules another frame; while the lists hold rings, this keeps the animation going.
            invalidate();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the shorter side, so the rings fit inside the view.
        int maxWeight = w > h ? h : w;
        maxRadius = maxWeight / 2;
        centerX = w >> 1;
        centerY = h >> 1;
        // Integer division; for example, a 220x300 view gives maxRadius 110, centre (110, 150) and
        // rippleCount 110 / 15 = 7.
        rippleCount = maxRadius / baseRadius;
        Logger.d(TAG, "CircleX: " + centerX);
        Logger.d(TAG, "CircleY: " + centerY);
        Logger.d(TAG, "maxWidth=" + maxRadius);
        Logger.d(TAG, "circleNum=" + rippleCount);
    }

}

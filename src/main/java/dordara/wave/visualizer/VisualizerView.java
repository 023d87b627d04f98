/*
 * Shows live audio spectrum data by reading FFT bytes from an Android Visualizer bound to an audio
 * session and passing them to a pluggable Renderer. A Choreographer frame callback re-posts itself
 * while the visualizer is enabled, fetching FFT data about once per frameInterval and invalidating
 * every frame. onDraw renders into an offscreen bitmap and copies it to the view. Detaching
 * releases the visualizer and remembers its session, and attaching again reconnects to it.
 */
package dordara.wave.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import com.tencent.blackkey.component.logging.Logger;

public class VisualizerView extends View {
    private static final String TAG = "VisualizerView";

    /**
     * Desired interval between frames, in nanoseconds.
     */
    private double frameInterval = 1_000_000_000.0 / 30.0;

    /**
     * FFT data.
     */
    private byte[] fft;
    private byte[] buffer;
    private Visualizer visualizer;

    //region Drawing
    private final Rect bounds = new Rect();
    private Renderer renderer;

    /**
     * Created at the view's size on the first draw after construction or detach; detach recycles
     * and clears it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    //endregion

    /*****************/
    /*** Animation ***/
    /*****************/
    private boolean stopped = false;
    /**
     * Wall-clock millis of the last render failure; it is 0 after a successful draw, which lets
     * the ten-second check pass.
     */
    private long errorTime = 0;
    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        private long lastFrameTime = 0;
        @Override
        public void doFrame(long frameTimeNanos) {
            if (stopped) {
                return;
            }
            long sinceLastFrame = frameTimeNanos - lastFrameTime;
            // Milliseconds left until the next fetch is due. At 30 fps the interval is about 33.3
            // ms, so 20 ms after a fetch this is 13 and the frame only invalidates, while 40 ms
            // after a fetch it is -7 and a fetch runs.
            long callBackDelay = Math.round((frameInterval - sinceLastFrame) / 1e6);
            if (visualizer != null && visualizer.getEnabled()) {
                if (lastFrameTime == 0 || callBackDelay <= 0) {
                    if (fft == null) {
                        fft = new byte[visualizer.getCaptureSize()];
                    }
                    int ret = visualizer.getFft(fft);
                    // A failed fetch is only logged; the array keeps its old contents and is drawn
                    // again.
                    if (ret != Visualizer.SUCCESS) {
                        Logger.verbose(TAG, "failed to get fft: " + ret);
                    }
                    invalidate();
                    lastFrameTime = frameTimeNanos;
                    // Choreographer callbacks fire once, so the loop lives by re-posting; it ends
                    // when the visualizer is gone or disabled, or when stopped is set.
                    Choreographer.getInstance().postFrameCallback(this);
                } else {
                    invalidate();
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        }
    };

    private Integer audioSessionId = null;
    /**
     * Session id held while detached, reconnected when the view is attached again.
     */
    private Integer detachedSessionId = null;
    private void connect(int audioSessionId) {
        Visualizer newVisualizer;
        try {
            if (this.audioSessionId != null && this.audioSessionId == audioSessionId) {
                return;
            }
            newVisualizer = new Visualizer(audioSessionId);
            visualizer = newVisualizer;
            if (!newVisualizer.getEnabled()) {
                // Index 1 of the range is the largest capture size; Android only lets the capture
                // size change while the visualizer is disabled.
                newVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                newVisualizer.setEnabled(true);
            }
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
            this.audioSessionId = audioSessionId;
        } catch (RuntimeException exception) {
            Logger.warnWithArgs(TAG, exception, "[connect] failed to create visualizer");
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    private void disconnect() {
        if (visualizer == null) return;
        // Cleared first so that a later connect to the same id is not skipped, even if release
        // throws.
        audioSessionId = null;
        try {
            visualizer.setEnabled(false);
            visualizer.release();
        } catch (IllegalStateException exception) {
            Logger.warnWithArgs(TAG, exception, "[connect] failed to release visualizer");
        }
        visualizer = null;
    }

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startFrameCallback() {
        stopped = false;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void stopFrameCallback() {
        // A callback already posted still runs once, sees the flag and returns without re-posting.
        stopped = true;
    }

    public float getFps() {
        return (float) (1_000_000_000.0 / frameInterval);
    }

    public void setFps(float fps) {
        // frameInterval is in nanoseconds, so 30 fps gives about 33,333,333. An fps of 0 makes it
        // infinite, so after the first fetch frames only invalidate.
        this.frameInterval = 1_000_000_000.0 / fps;
    }

    /*********************/
    /*** Progress bar ***/
    /*********************/
    private int progress;
    private int secondaryProgress;
    private int max;

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detachedSessionId != null) {
            int id = detachedSessionId;
            detachedSessionId = null;
            connect(id);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop while detached; a later connect posts it again.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (visualizer != null) {
            detachedSessionId = audioSessionId;
            disconnect();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        bounds.set(0, 0, getWidth(), getHeight());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444);
            this.canvas = new Canvas(bitmap);
        }

        bitmap.eraseColor(Color.TRANSPARENT);
        // After a render failure nothing is drawn for 10,000 ms: a failure at time t blocks every
        // draw until t plus ten seconds.
        if ((System.currentTimeMillis() - errorTime) <= 10000) {
            return;
        }

        try {
            if (fft != null && renderer != null) {
                renderer.draw(this.canvas, fft, bounds);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            errorTime = 0;
        } catch (Exception e) {
            errorTime = System.currentTimeMillis();
            Logger.warnWithArgs(TAG, e, "failed to render fft");
        }
    }

    public void setAudioSessionId(@Nullable Integer audioSessionId) {
        // An explicit call overrides any session saved at detach, so the next attach will not
        // reconnect to it.
        detachedSessionId = null;
        if (audioSessionId != null) {
            if (!audioSessionId.equals(this.audioSessionId)) {
                disconnect();
                connect(audioSessionId);
            }
        } else {
            disconnect();
        }
    }

    public void setFft(byte[] fft) {
        // The array is used in place; while a visualizer is active, the frame loop's getFft writes
        // new data into this same array.
        this.fft = fft;
        invalidate();
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public @Nullable
    Renderer getRenderer() {
        return renderer;
    }

}

/*
 * Runs a Renderer on a per-surface HandlerThread that owns the EGL display, context and window
 * surface. When the SurfaceTexture appears, that thread sets up EGL, calls onSurfaceCreated and
 * onSurfaceChanged, posts the events queued so far and draws once. eglSurface, read under the
 * view's lock, tells whether GL work can be posted: until it is set, queueEvent holds events in
 * pendingEvents and requestRender does nothing. Destruction drops queued work and tears EGL down
 * on the same thread.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.textureview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders like GLSurfaceView: an EGL context on its own thread, a Renderer,
 * render on request (RENDERMODE_WHEN_DIRTY) or continuously, and queueEvent for GL-thread work.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final String TAG = "GLTextureView";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /** The GLSurfaceView.Renderer calls, on the GL thread. */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private final List<Runnable> pendingEvents = new ArrayList<>();
    /**
     * One shared instance, so removeCallbacks in requestRender can find and drop a frame that is
     * already posted.
     */
    private final Runnable drawFrame = this::drawFrame;
    private int clientVersion = 2;
    /**
     * Red, green, blue, alpha, depth and stencil bits, the order setEGLConfigChooser and initGl
     * use; the default is 8-bit RGBA with no depth or stencil buffer.
     */
    private int[] configSpec = {8, 8, 8, 8, 0, 0};
    private Renderer renderer;
    private volatile int renderMode = RENDERMODE_CONTINUOUSLY;
    private HandlerThread thread;
    private Handler handler;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EGLConfig eglConfig;
    private GL10 gl;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[] {red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(Renderer renderer) {
        // A renderer can be set only once, and it must be set before the surface becomes
        // available, since the GL thread calls it as soon as EGL is up.
        if (this.renderer != null) throw new IllegalStateException("setRenderer has already been called");
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        // Switching to continuous starts the frame chain; switching back to WHEN_DIRTY ends it at
        // the next drawFrame, which reposts only in continuous mode.
        if (mode == RENDERMODE_CONTINUOUSLY) requestRender();
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** Asks for one frame; frames asked for before the last one was drawn collapse into one. */
    public synchronized void requestRender() {
        // Removing before posting replaces both an immediate frame and the delayed repost of
        // continuous mode, so only one chain of frames runs.
        if (handler != null && eglSurface != null) {
            handler.removeCallbacks(drawFrame);
            handler.post(drawFrame);
        }
    }

    /** Runs the event on the GL thread, or once the surface exists. */
    public synchronized void queueEvent(Runnable event) {
        if (event == null) return;
        if (handler != null && eglSurface != null) {
            handler.post(event);
        } else {
            pendingEvents.add(event);
        }
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each available surface gets a fresh HandlerThread, and every later EGL and renderer call
        // runs on it.
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(() -> {
            // If EGL set-up fails, eglSurface stays null, so pending events stay held and render
            // requests keep being dropped.
            if (!initGl(surface)) return;
            renderer.onSurfaceCreated(gl, eglConfig);
            renderer.onSurfaceChanged(gl, width, height);
            synchronized (GLTextureView.this) {
                // These are posted rather than run, so they execute after the first frame drawn
                // just below.
                for (Runnable event : pendingEvents) handler.post(event);
                pendingEvents.clear();
            }
            drawFrame();
        });
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (handler != null) handler.post(() -> {
            // Without an EGL surface, as after a failed set-up, the new size is ignored.
            if (eglSurface == null) return;
            renderer.onSurfaceChanged(gl, width, height);
            drawFrame();
        });
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (handler != null) {
            // Drops queued frames and any events not yet run, then posts the teardown. quitSafely
            // still lets that already-posted teardown run before the thread ends.
            handler.removeCallbacksAndMessages(null);
            handler.post(this::releaseGl);
            thread.quitSafely();
            // With handler null, requestRender does nothing and queueEvent holds events until a
            // new surface arrives.
            handler = null;
            thread = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void drawFrame() {
        if (eglSurface == null || renderer == null) return;
        renderer.onDrawFrame(gl);
        egl.eglSwapBuffers(display, eglSurface);
        // A local copy, because the UI thread can set handler to null at any moment during
        // destruction.
        Handler h = handler;
        // Roughly 60 frames per second, timed from the end of this frame's buffer swap.
        if (renderMode == RENDERMODE_CONTINUOUSLY && h != null) h.postDelayed(drawFrame, 16);
    }

    private boolean initGl(SurfaceTexture surface) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The int[2] receives the EGL major and minor versions, which are not used.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            Log.w(TAG, "no EGL display");
            return false;
        }
        int[] attribs = {EGL10.EGL_RED_SIZE, configSpec[0], EGL10.EGL_GREEN_SIZE, configSpec[1],
                EGL10.EGL_BLUE_SIZE, configSpec[2], EGL10.EGL_ALPHA_SIZE, configSpec[3],
                EGL10.EGL_DEPTH_SIZE, configSpec[4], EGL10.EGL_STENCIL_SIZE, configSpec[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken.
        if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
            Log.w(TAG, "no EGL config");
            return false;
        }
        eglConfig = configs[0];
        eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                new int[] {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
        EGLSurface created = egl.eglCreateWindowSurface(display, eglConfig, surface, null);
        if (eglContext == EGL10.EGL_NO_CONTEXT || created == null || created == EGL10.EGL_NO_SURFACE
                || !egl.eglMakeCurrent(display, created, created, eglContext)) {
            Log.w(TAG, "EGL set-up failed: " + egl.eglGetError());
            return false;
        }
        gl = (GL10) eglContext.getGL();
        // The surface is published under the lock only after the context is current, because
        // requestRender and queueEvent test eglSurface to decide whether GL work may be posted.
        synchronized (this) {
            eglSurface = created;
        }
        return true;
    }

    private void releaseGl() {
        if (egl == null || display == null) return;
        // The surface and context are unbound first, so destroying them takes effect rather than
        // waiting while they are still current.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null) egl.eglDestroySurface(display, eglSurface);
        if (eglContext != null) egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);
        synchronized (this) {
            eglSurface = null;
        }
        eglContext = null;
    }
}

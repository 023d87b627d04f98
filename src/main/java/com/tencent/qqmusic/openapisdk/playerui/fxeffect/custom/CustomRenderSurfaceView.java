/*
 * A GLSurfaceView base class for custom OpenGL ES 2.0 scenes. Each constructor builds a renderer
 * whose callbacks run on the GL thread: they set shared GL state, call the subclass hooks
 * initScene, resize and drawScene, and then notify registered OnSurfaceChangeListener observers.
 * The surfaceReady and sizeReady flags are guarded by the listener list's monitor, so a listener
 * added late can replay the events it missed. Textures made through createTexture are tracked, so
 * releaseTextures, or queueRelease from another thread, can delete them.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.OnSurfaceChangeListener;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.RendererUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(11)
public abstract class CustomRenderSurfaceView extends GLSurfaceView {
    public static final String TAG = "CustomRenderSurfaceView";
    /**
     * A CopyOnWriteArrayList, so onDrawFrame can iterate without the lock while listeners are
     * added from another thread; the list also serves as the monitor for the two ready flags.
     */
    public final List<OnSurfaceChangeListener> listeners;
    public final Renderer renderer;
    /**
     * Set true on the first surface creation or size change and never reset afterwards by this
     * class.
     */
    public boolean sizeReady;
    public boolean surfaceReady;
    /**
     * Filled by createTexture and read by deleteTextures. Deleting clears this list.
     */
    public final List<Integer> textureIds;
    /**
     * Both stay -1 until the first onSurfaceChanged stores the surface size.
     */
    public int viewHeight;
    public int viewWidth;

    /**
     * Hooks run on the GL thread: initScene after each surface creation, resize after viewport
     * setup, and drawScene after the buffers are cleared each frame.
     */
    public abstract void drawScene();

    public abstract void initScene();

    public abstract void resize(int width, int height);

    public CustomRenderSurfaceView(Context context) {
        super(context);
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.sizeReady = false;
        this.surfaceReady = false;
        this.listeners = new CopyOnWriteArrayList<>();
        this.textureIds = new ArrayList<>();
        this.renderer = new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                // GL_CULL_FACE, counter-clockwise front faces
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glFrontFace(GLES20.GL_CCW);
                // initScene runs after the cull state is set and before listeners hear of the
                // surface, so listeners see an already initialised scene.
                CustomRenderSurfaceView.this.initScene();
                // Setting the flag and notifying happen under the same lock as
                // addSurfaceChangeListener, so a listener added concurrently gets the first
                // creation event exactly once, here or by replay.
                synchronized (CustomRenderSurfaceView.this.listeners) {
                    CustomRenderSurfaceView.this.surfaceReady = true;
                    Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onSurfaceCreated();
                    }
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                MLog.log(CustomRenderSurfaceView.TAG, "[onSurfaceChanged] width:" + width + " height:" + height);
                CustomRenderSurfaceView.this.viewWidth = width;
                CustomRenderSurfaceView.this.viewHeight = height;
                // The viewport covers the whole surface before resize and the listeners run, so
                // they can rely on it.
                GLES20.glViewport(0, 0, width, height);
                CustomRenderSurfaceView.this.resize(width, height);
                synchronized (CustomRenderSurfaceView.this.listeners) {
                    CustomRenderSurfaceView.this.sizeReady = true;
                    Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onSurfaceChanged(width, height);
                    }
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Clears the color and depth buffers
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                CustomRenderSurfaceView.this.drawScene();
                // No lock is taken here; the copy-on-write list iterates over a snapshot taken at
                // this point.
                Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onDrawFrame();
                }
            }
        };
        // Must follow the renderer assignment, because initView passes this.renderer to
        // setRenderer.
        initView();
    }

    /**
     * Same setup as the Context-only constructor, for inflation with XML attributes.
     */
    public CustomRenderSurfaceView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.sizeReady = false;
        this.surfaceReady = false;
        this.listeners = new CopyOnWriteArrayList<>();
        this.textureIds = new ArrayList<>();
        this.renderer = new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                // GL_CULL_FACE, counter-clockwise front faces
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glFrontFace(GLES20.GL_CCW);
                CustomRenderSurfaceView.this.initScene();
                synchronized (CustomRenderSurfaceView.this.listeners) {
                    CustomRenderSurfaceView.this.surfaceReady = true;
                    Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onSurfaceCreated();
                    }
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                MLog.log(CustomRenderSurfaceView.TAG, "[onSurfaceChanged] width:" + width + " height:" + height);
                CustomRenderSurfaceView.this.viewWidth = width;
                CustomRenderSurfaceView.this.viewHeight = height;
                GLES20.glViewport(0, 0, width, height);
                CustomRenderSurfaceView.this.resize(width, height);
                synchronized (CustomRenderSurfaceView.this.listeners) {
                    CustomRenderSurfaceView.this.sizeReady = true;
                    Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onSurfaceChanged(width, height);
                    }
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Clears the color and depth buffers
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                CustomRenderSurfaceView.this.drawScene();
                Iterator<OnSurfaceChangeListener> it = CustomRenderSurfaceView.this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onDrawFrame();
                }
            }
        };
        initView();
    }

    private void initView() {
        // The client version has to be set before setRenderer. The config asks for 8 bits per RGBA
        // channel and no depth or stencil buffer. WHEN_DIRTY draws a frame only when one is
        // requested, not continuously.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(this.renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The replay runs on the calling thread, not the GL thread, and uses the last stored width and
     * height.
     */
    public void addSurfaceChangeListener(OnSurfaceChangeListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
            if (this.surfaceReady) {
                listener.onSurfaceCreated();
            }
            if (this.sizeReady) {
                listener.onSurfaceChanged(getViewWidth(), getViewHeight());
            }
        }
    }

    /**
     * Records the returned id so deleteTextures can free it later; ids from
     * RendererUtils.createTexture called directly are not tracked.
     */
    public int createTexture() {
        int texId = RendererUtils.createTexture();
        this.textureIds.add(Integer.valueOf(texId));
        return texId;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    /**
     * Posts releaseTextures to the GL thread through queueEvent, so it can be called from the UI
     * thread.
     */
    public void queueRelease() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                CustomRenderSurfaceView.this.releaseTextures();
            }
        });
    }

    /**
     * An overridable hook; the default only deletes the tracked textures.
     */
    public void releaseTextures() {
        deleteTextures();
    }

    public final void deleteTextures() {
        // Deletes every tracked id, then empties the list, so a second call does nothing.
        for (Integer id : this.textureIds) {
            RendererUtils.deleteTexture(id.intValue());
        }
        this.textureIds.clear();
    }
}

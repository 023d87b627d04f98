package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils;

import android.opengl.GLES20;

/** Texture helpers for the render views; they must run on the GL thread. */
public final class RendererUtils {
    private RendererUtils() {
    }

    /** A new 2D texture with linear filtering and edge clamping. */
    public static int createTexture() {
        return OpenGLUtils.createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static void deleteTexture(int texture) {
        OpenGLUtils.deleteTexture(texture);
    }
}

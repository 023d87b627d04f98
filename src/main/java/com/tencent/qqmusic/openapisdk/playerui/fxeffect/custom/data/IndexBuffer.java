/*
 * Uploads an int index array once into a new GL element array buffer and keeps its id for later
 * binding; the GL calls need a current context.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/** 32-bit indices uploaded once into a GL element array buffer; made on the GL thread. */
public class IndexBuffer {
    private final int bufferId;

    public IndexBuffer(int[] indexData) {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        bufferId = ids[0];
        // Four bytes per index in native byte order; the position is reset so glBufferData reads
        // from the first index.
        IntBuffer data = ByteBuffer.allocateDirect(indexData.length * 4).order(ByteOrder.nativeOrder())
                .asIntBuffer().put(indexData);
        data.position(0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexData.length * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public int getBufferId() {
        return bufferId;
    }
}

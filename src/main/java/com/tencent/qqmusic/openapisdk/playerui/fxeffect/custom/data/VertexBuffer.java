/*
 * Uploads a float array once into a new GL array buffer, then points shader attributes at slices
 * of it, so one interleaved buffer can feed several attributes.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Float vertex data uploaded once into a GL array buffer; made on the GL thread. */
public class VertexBuffer {
    private final int bufferId;

    public VertexBuffer(float[] vertexData) {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        bufferId = ids[0];
        // Four bytes per float in native byte order; the position is reset so the upload starts at
        // the first value.
        FloatBuffer data = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(vertexData);
        data.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /** Points the attribute at componentCount floats from dataOffset bytes into each stride. */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        // A location below zero means the program has no such attribute, so nothing is bound.
        if (attributeLocation < 0) return;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        // stride and dataOffset are in bytes: for interleaved x, y, u, v floats the stride is 16,
        // the position uses offset 0 and the texture coordinates use offset 8.
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, dataOffset);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public int getBufferId() {
        return bufferId;
    }
}

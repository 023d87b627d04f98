/*
 * Builds a width-by-height grid mesh that spans clip space for a background shader. The vertex
 * buffer holds an interleaved position and texture coordinate per grid point, and the index buffer
 * holds two triangles per cell. bindAttributes must point the program's attributes at that layout
 * before draw issues the indexed call. limitSize separately shrinks a resolution to a pixel
 * budget.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom;

import android.graphics.Color;
import android.opengl.GLES20;

import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.data.IndexBuffer;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.data.VertexBuffer;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.CustomShaderBgProgram;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.util.Geometry;

public class CustomShaderBg {
    /**
     * Each vertex is four floats, x, y, u and v, so the stride is 4 times 4 bytes, which is 16.
     */
    public static final int COMPONENTS_PER_VERTEX = 4;
    public static final float SCALE_FACTOR = 1.2f;
    public static final int TEXCOORD_SIZE = 2;
    public static final int VERTEX_STRIDE = 16;
    public final int height;
    public final IndexBuffer indexBuffer;
    public final int indexCount;
    public final VertexBuffer vertexBuffer;
    public final int width;
    public static final int POSITION_SIZE = 2;
    public static final int MAX_PIXEL_COUNT = 6000000;

    public CustomShaderBg(int width, int height) {
        this.width = width;
        this.height = height;
        // Computed first, because createIndices sizes its array from indexCount.
        this.indexCount = computeIndexCount();
        this.vertexBuffer = new VertexBuffer(createVertices());
        this.indexBuffer = new IndexBuffer(createIndices());
    }

    public static void limitSize(int[] resolution) {
        if (resolution == null || resolution.length < 2) {
            return;
        }
        int w = resolution[0];
        int h = resolution[1];
        // Divides both sides by 1.2 until the product is at most 6,000,000: 4000 by 3000 becomes
        // 3333 by 2500, then 2777 by 2083, about 5.78 million pixels. A null or short array is
        // left alone.
        while (w * h > MAX_PIXEL_COUNT) {
            w = (int) (w / SCALE_FACTOR);
            h = (int) (h / SCALE_FACTOR);
        }
        resolution[0] = w;
        resolution[1] = h;
    }

    public void bindAttributes(CustomShaderBgProgram program) {
        // The offsets 0 and 8 match where the position pair and the texture pair sit inside each
        // 16-byte vertex.
        this.vertexBuffer.setVertexAttribPointer(0, program.getPositionAttributeLocation(), 2, VERTEX_STRIDE);
        this.vertexBuffer.setVertexAttribPointer(8, program.getTextureCoordinatesAttributeLocation(), 2, VERTEX_STRIDE);
    }

    public final int computeIndexCount() {
        // Six indices per cell: a 3 by 3 grid has 4 cells and 24 indices, and a width or height of
        // 1 gives 0.
        return (this.width - 1) * (this.height - 1) * 6;
    }

    public final int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    public final int[] createIndices() {
        int[] indices = new int[this.indexCount];
        int offset = 0;
        for (int row = 0; row < this.height - 1; row++) {
            for (int col = 0; col < this.width - 1; col++) {
                int leftTop = (this.width * row) + col;
                int rightTop = ((this.width * row) + col) + 1;
                int leftBottom = (this.width * (row + 1)) + col;
                int rightBottom = ((this.width * (row + 1)) + col) + 1;
                // Both triangles wind counter-clockwise on screen, matching the GL_CCW front face
                // the render views set, so culling keeps them; for width 3 the first cell gives 0,
                // 3, 1 and 1, 3, 4.
                indices[offset] = leftTop;
                indices[offset + 1] = leftBottom;
                indices[offset + 2] = rightTop;
                indices[offset + 3] = rightTop;
                indices[offset + 4] = leftBottom;
                indices[offset + 5] = rightBottom;
                offset += 6;
            }
        }
        return indices;
    }

    public void draw() {
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer.getBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public final Geometry.Point samplePoint(int[] data, int col, int row) {
        float x = ((float) col / (this.width - 1)) - 0.5f;
        float y = ((float) row / (this.height - 1)) - 0.5f;
        // data is read column-major at col * height + row, clamped into the grid, and only its red
        // channel is used, scaled to 0..1; x and y are not clamped.
        float redValue = Color.red(data[(clamp(col, 0, this.width - 1) * this.height) + clamp(row, 0, this.height - 1)]) / 255.0f;
        return new Geometry.Point(y, redValue, x);
    }

    public final float[] createVertices() {
        float[] vertices = new float[this.width * this.height * 4];
        int offset = 0;
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                float textureU = (float) col / (this.width - 1);
                float textureV = (float) row / (this.height - 1);
                // Columns map to x from -1 to 1 and rows to y from 1 down to -1, so row 0 is the
                // top; with width 3, column 1 gives u 0.5 and x 0.
                vertices[offset] = (2.0f * textureU) - 1.0f;
                vertices[offset + 1] = 1.0f - (2.0f * textureV);
                vertices[offset + 2] = textureU;
                vertices[offset + 3] = textureV;
                offset += 4;
            }
        }
        return vertices;
    }
}

/*
 * Links the shared pass-through vertex shader with one effect's fragment shader and exposes its
 * attribute locations and u_ uniforms. Attribute locations are looked up once in the constructor.
 * Each setter goes through ShaderProgram's name cache and does nothing when the fragment shader
 * lacks that uniform, so one program class serves effects that use different subsets of uniforms.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs;

import android.opengl.GLES20;

/**
 * The program of the full-screen effect backgrounds: a pass-through vertex shader over the
 * CustomShaderBg grid and the effect's fragment shader, whose uniforms the setters fill.
 */
public class CustomShaderBgProgram extends ShaderProgram {
    /**
     * Positions pass through untransformed, so the grid's vertices must already be in clip space,
     * -1 to 1. Texture coordinates reach the fragment shader as v_TextureCoordinates.
     */
    public static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TextureCoordinates;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "void main() {\n"
            + "    v_TextureCoordinates = a_TextureCoordinates;\n"
            + "    gl_Position = a_Position;\n"
            + "}\n";

    private final int positionLocation;
    private final int textureCoordinatesLocation;

    public CustomShaderBgProgram(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        // Either location is -1 if the linked program does not use that attribute;
        // VertexBuffer.setVertexAttribPointer then skips it.
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public int getPositionAttributeLocation() {
        return positionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return textureCoordinatesLocation;
    }

    public void setTime(float time) { setUniform("u_Time", time); }

    /**
     * setUniform picks the uniform type from the number of floats: 2 values set a vec2, 3 a vec3
     * and 4 a vec4.
     */
    public void setSize(float[] size) { setUniform("u_Size", size); }

    public void setFrame(float[] frame) { setUniform("u_Frame", frame); }

    public void setScale(float[] scale) { setUniform("u_Scale", scale); }

    public void setVec3(float[] vec3) { setUniform("u_Vec3", vec3); }

    public void setVec4(float[] vec4) { setUniform("u_Vec4", vec4); }

    /** The band values go to the float array uniform u_Spectrum. */
    public void setSpectrum(float[] spectrum) {
        int location = uniformLocation("u_Spectrum");
        // Unlike setUniform, even a one-value array is sent as an array starting at u_Spectrum[0].
        // A null or empty array leaves the uniform unchanged.
        if (location >= 0 && spectrum != null && spectrum.length > 0) {
            GLES20.glUniform1fv(location, spectrum.length, spectrum, 0);
        }
    }

    public void setViewWidth(float width) { setUniform("u_ViewWidth", width); }

    public void setViewHeight(float height) { setUniform("u_ViewHeight", height); }

    /**
     * Colours are four floats, so they go in as vec4 values, such as the r, g, b, a arrays that
     * BaseShader.parseColor produces.
     */
    public void setBackgroundColor(float[] color) { setUniform("u_BackgroundColor", color); }

    public void setFirstColor(float[] color) { setUniform("u_FirstColor", color); }

    public void setSecondColor(float[] color) { setUniform("u_SecondColor", color); }

    public void setCycleLength(float cycleLength) { setUniform("u_CycleLength", cycleLength); }

    public void setPhase(float phase) { setUniform("u_Phase", phase); }

    public void setAlpha(float alpha) { setUniform("u_Alpha", alpha); }

    public void setIntensity(float intensity) { setUniform("u_Intensity", intensity); }

    public void setWidth(float width) { setUniform("u_Width", width); }

    public void setOffset(float offset) { setUniform("u_Offset", offset); }

    public void setSpread(float spread) { setUniform("u_Spread", spread); }
}

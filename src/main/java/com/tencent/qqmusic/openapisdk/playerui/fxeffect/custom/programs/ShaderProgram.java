package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs;

import android.opengl.GLES20;

import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.OpenGLUtils;

import java.util.HashMap;
import java.util.Map;

/** A linked GL program and its uniform locations, looked up once by name. Used on the GL thread. */
public class ShaderProgram {
    protected final int program;
    private final Map<String, Integer> uniforms = new HashMap<>();

    public ShaderProgram(String vertexShader, String fragmentShader) {
        program = OpenGLUtils.createProgram(vertexShader, fragmentShader);
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public int getProgram() {
        return program;
    }

    protected int uniformLocation(String name) {
        Integer location = uniforms.get(name);
        if (location == null) {
            location = GLES20.glGetUniformLocation(program, name);
            uniforms.put(name, location);
        }
        return location;
    }

    /** Sets a float, vec2, vec3 or vec4 uniform by the number of values; an absent uniform is skipped. */
    protected void setUniform(String name, float... values) {
        int location = uniformLocation(name);
        if (location < 0 || values == null) return;
        switch (values.length) {
            case 1: GLES20.glUniform1f(location, values[0]); break;
            case 2: GLES20.glUniform2fv(location, 1, values, 0); break;
            case 3: GLES20.glUniform3fv(location, 1, values, 0); break;
            case 4: GLES20.glUniform4fv(location, 1, values, 0); break;
            default: GLES20.glUniform1fv(location, values.length, values, 0);
        }
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }
}

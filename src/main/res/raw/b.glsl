// Spectrum bars (SpectrumShader): 16 bars rising from the bottom in the first magic colour.
precision mediump float;
varying vec2 v_TextureCoordinates;
uniform float u_Time;
uniform vec2 u_Size;
uniform vec4 u_Frame;
uniform vec3 u_Scale;
uniform vec3 u_Vec3;
uniform vec4 u_Vec4;
uniform float u_Spectrum[16];

float band(float x) {
    int index = int(clamp(x, 0.0, 0.999) * 16.0);
    float value = 0.005;
    for (int i = 0; i < 16; i++) {
        if (i == index) value = u_Spectrum[i];
    }
    return value;
}

void main() {
    vec2 uv = v_TextureCoordinates;
    float cell = fract(uv.x * 16.0);
    float bar = step(0.15, cell) * step(cell, 0.85) * step(1.0 - uv.y, band(uv.x));
    gl_FragColor = vec4(u_Vec4.rgb, u_Vec4.a * bar);
}

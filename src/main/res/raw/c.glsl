// Spectrum peaks (SpectrumShader): a short cap at the top of each of the 16 bands.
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
    float top = band(uv.x);
    float cap = step(0.15, cell) * step(cell, 0.85) * step(abs((1.0 - uv.y) - top), 0.03);
    gl_FragColor = vec4(u_Vec4.rgb, u_Vec4.a * cap);
}

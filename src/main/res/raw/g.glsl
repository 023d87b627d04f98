// Spectrum bars v2 (DefinedPlayerSpectrumShader): rounded bars whose glow fades toward the top.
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
    float h = band(uv.x);
    float y = 1.0 - uv.y;
    float bar = smoothstep(0.1, 0.2, cell) * smoothstep(0.9, 0.8, cell) * step(y, h);
    gl_FragColor = vec4(u_Vec4.rgb, u_Vec4.a * bar * (1.0 - 0.5 * y / max(h, 0.005)));
}

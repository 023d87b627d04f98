// Spectrum line (DefinedPlayerSpectrumShader): one line through the band levels, eased between bands.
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
    float x = uv.x * 16.0 - 0.5;
    float level = mix(band((floor(x) + 0.5) / 16.0), band((floor(x) + 1.5) / 16.0), smoothstep(0.0, 1.0, fract(x)));
    float line = 1.0 - smoothstep(0.0, 0.02, abs((1.0 - uv.y) - level));
    gl_FragColor = vec4(u_Vec4.rgb, u_Vec4.a * line);
}

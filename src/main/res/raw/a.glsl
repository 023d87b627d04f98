// Light effect (LightEffectShader): two colour bands that drift across the view over one cycle.
precision mediump float;
varying vec2 v_TextureCoordinates;
uniform float u_ViewWidth;
uniform float u_ViewHeight;
uniform vec4 u_BackgroundColor;
uniform vec4 u_FirstColor;
uniform vec4 u_SecondColor;
uniform float u_CycleLength;
uniform float u_Phase;
uniform float u_Alpha;
uniform float u_Intensity;
uniform float u_Width;
uniform float u_Offset;
uniform float u_Spread;

void main() {
    vec2 uv = v_TextureCoordinates;
    float t = u_CycleLength > 0.0 ? u_Phase / u_CycleLength : 0.0;
    float wave = 0.5 + 0.5 * sin(6.2831853 * (uv.x * u_Width + t) + u_Offset);
    float glow = smoothstep(0.0, max(u_Spread, 0.001), 1.0 - uv.y) * (0.6 + 0.4 * u_Intensity);
    vec4 light = mix(u_FirstColor, u_SecondColor, wave);
    gl_FragColor = vec4(mix(u_BackgroundColor.rgb, light.rgb, glow), u_Alpha);
}

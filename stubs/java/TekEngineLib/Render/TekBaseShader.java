// Stand-in for the TekEngine effect renderer's TekEngineLib.Render.TekBaseShader (outside library, not served): a
// shader whose uniform values the engine asks for each frame while it runs.
package TekEngineLib.Render;

import java.util.HashMap;
import java.util.Map;

public class TekBaseShader {
    private volatile boolean started;

    public Map<String, Object> getParamMap() {
        return new HashMap<String, Object>();
    }

    public void start() {
        started = true;
    }

    public void stop(boolean force) {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    // Values the engine's shaders share: canvas aspect and size, the lyric alpha and the colour pair.
    public float aspectRatio = 1f;
    protected int width;
    protected int height;
    protected float lyricAlpha = 1f;
    private volatile android.util.Pair<Integer, Integer> magicColorPair = new android.util.Pair<>(0xFFFFFFFF, 0xFF000000);

    public android.util.Pair<Integer, Integer> getMagicColorPair() {
        return magicColorPair;
    }

    /** The pair replaces the current one; refresh asks for a redraw with it at once. */
    public void setMagicColor(android.util.Pair<Integer, Integer> colors, boolean refresh) {
        if (colors != null) magicColorPair = colors;
    }

    public void setAspectRadio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLyricAlpha(float alpha) {
        lyricAlpha = alpha;
    }

    /** An ARGB colour as the r, g, b, a floats (0..1) that shader uniforms take. */
    public float[] toColorFloats(int color) {
        return new float[] {((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f,
                ((color >>> 24) & 0xFF) / 255f};
    }
}

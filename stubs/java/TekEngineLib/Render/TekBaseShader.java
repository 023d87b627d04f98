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
}

// Stand-in for the TekEngine effect renderer's TekEngineLib.Engine.TekAndroidTextureCreate (outside library, not served):
// the named values the engine's texture builders read.
package TekEngineLib.Engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TekAndroidTextureCreate {
    private static final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

    private TekAndroidTextureCreate() {
    }

    public static void updateData(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public static Object getData(String key) {
        return data.get(key);
    }
}

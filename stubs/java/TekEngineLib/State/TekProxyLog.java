// Stand-in for the TekEngine effect renderer's TekEngineLib.State.TekProxyLog (outside library, not served): where
// the engine's log lines go (android.util.Log until a proxy is set).
package TekEngineLib.State;

import android.util.Log;

public final class TekProxyLog {
    public interface TekLogProxy {
        void e(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void d(String tag, String msg);
    }

    private static volatile TekLogProxy proxy;

    private TekProxyLog() {
    }

    public static void setLogProxy(TekLogProxy logProxy) {
        proxy = logProxy;
    }

    public static void i(String tag, String msg) {
        TekLogProxy p = proxy;
        if (p != null) {
            p.i(tag, msg);
        } else {
            Log.i(tag, msg == null ? "" : msg);
        }
    }
}

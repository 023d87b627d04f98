// Stand-in for the TekEngine effect renderer's TekEngineLib.State.TekLog (outside library, not served): the
// engine's log switch and tag filter; lines go to TekProxyLog when printing is on.
package TekEngineLib.State;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TekLog {
    private static volatile boolean print;
    private static final Set<String> filters = new CopyOnWriteArraySet<String>();

    private TekLog() {
    }

    public static void enablePrint() {
        print = true;
    }

    public static void addFilter(String tag) {
        filters.add(tag);
    }

    /** Prints a line when printing is on and the filter list is empty or names the tag. */
    static void i(String tag, String msg) {
        if (print && (filters.isEmpty() || filters.contains(tag))) {
            TekProxyLog.i(tag, msg);
        }
    }
}

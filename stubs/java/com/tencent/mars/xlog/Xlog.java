// Stand-in for Mars xlog's com.tencent.mars.xlog.Xlog (outside library, the maker's, not used; the
// real one writes through the native marsxlog library): log instances by name prefix whose lines
// are handed on to android.util.Log.
package com.tencent.mars.xlog;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Xlog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static class XLogConfig {
        public int level = LEVEL_INFO;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey = "";
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    private static final Map<String, Long> ids = new HashMap<String, Long>();
    private static final Map<Long, Integer> levels = new HashMap<Long, Integer>();
    private static long nextId = 1;

    public long newXlogInstance(XLogConfig config) {
        synchronized (ids) {
            Long id = ids.get(config.nameprefix);
            if (id == null) {
                id = nextId++;
                ids.put(config.nameprefix, id);
            }
            levels.put(id, config.level);
            return id;
        }
    }

    public long getXlogInstance(String nameprefix) {
        synchronized (ids) {
            Long id = ids.get(nameprefix);
            return id == null ? -1 : id;
        }
    }

    public void setConsoleLogOpen(long instance, boolean isOpen) {
    }

    public void setMaxFileSize(long instance, long maxFileSize) {
    }

    public void setMaxAliveTime(long instance, long aliveSeconds) {
    }

    public void appenderFlush(long instance, boolean isSync) {
    }

    public void appenderClose() {
        synchronized (ids) {
            ids.clear();
            levels.clear();
        }
    }

    /** Writes one line of the given instance at the given level, if the instance exists and lets that level through. */
    public static void logWrite2(long instance, int level, String tag, String filename, String funcname, int line,
            int pid, long tid, long maintid, String log) {
        Integer min;
        synchronized (ids) {
            min = levels.get(instance);
        }
        if (min == null || level < min || level >= LEVEL_NONE) {
            return;
        }
        int priority = Math.min(Log.VERBOSE + level, Log.ASSERT);
        Log.println(priority, tag == null ? "" : tag, log == null ? "" : log);
    }
}

// Stand-in for the log-printer library's com.log.printer.LogAdapter (outside library, not served):
// a sink that TagLogger hands each line to.
package com.log.printer;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}

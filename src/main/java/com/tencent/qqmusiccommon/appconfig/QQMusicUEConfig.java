/*
 * Turns the current thread's stack, or that of a given thread, into text for logging, one
 * StackTraceElement per line. It returns "<callStackException>" instead of throwing when reading
 * the stack fails.
 */
package com.tencent.qqmusiccommon.appconfig;

public final class QQMusicUEConfig {

    public static final String TAG = "QQMusicUEConfig";

    /**
     * 返回当前函数调用位置信息
     */
    public static String getStackFrame(int index) {
        try { 
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();    
            // An index outside 0 to length-1, negative included, falls back to the last frame, the
            // outermost call.
            return (index < trace.length) && (index > -1) ? trace[index].toString() : trace[trace.length-1].toString();
        } catch (Exception e) {            
            return "<callStackException>";
        }    
    }

    public static String getFullStackTrace() {
        try {
            // The leading newline puts the trace on its own line when appended to a log message.
            String result = "\n";
            StackTraceElement[] arr= Thread.currentThread().getStackTrace();
            for (StackTraceElement element : arr) {
                result += element.toString() + "\n";
            }
            return result;
        } catch (Exception e) {
            return "<callStackException>";
        }
    }

    public static String getThreadStackTrace(Thread thread) {
        try {

            // Unlike getFullStackTrace, there is no leading newline; 1000 is only the builder's
            // starting capacity.
            StringBuilder builder = new StringBuilder(1000);
            StackTraceElement[] arr= thread.getStackTrace();
            for (StackTraceElement element : arr) {
                builder.append(element.toString());
                builder.append("\n");
            }
            return builder.toString();
        } catch (Exception e) {
            return "<callStackException>";
        }
    }
}

/*
 * Finds the application Context without one being passed in, by asking the framework's
 * ActivityThread for the current Application through reflection. The result is cached behind a
 * SoftReference in the singleton's map. It is looked up again with double-checked locking on the
 * class, so reflection runs only when nothing is cached or the reference has been cleared.
 */
package com.tencent.ai.tvs.util;

import android.app.Application;
import android.content.Context;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ContextHolder {
    private Map<String, SoftReference<Object>> cache = new HashMap();

    private Context getCachedContext() {
        SoftReference ref = this.cache.get("context");
        // A cleared soft reference yields null, which sends resolveContext back to reflection.
        Context ctx = ref != null?(Context)ref.get():null;
        return ctx;
    }

    public static Context getAppContext() {
        return getInstance().resolveContext();
    }

    private static ContextHolder getInstance() {
        return ContextHolder.SingletonHolder2.instance;
    }

    private Context resolveContext() {
        Context ctx = this.getCachedContext();
        if(ctx != null) {
            return ctx;
        } else {
            synchronized(ContextHolder.class) {
                // Checked again under the lock so a thread that waited does not repeat a lookup
                // another thread just finished.
                ctx = this.getCachedContext();
                if(ctx != null) {
                    return ctx;
                } else {
                    try {
                        // obtain the current Application through ActivityThread via reflection
                        Class activityThread = Class.forName("android.app.ActivityThread");
                        Method method = activityThread.getDeclaredMethod("currentApplication", new Class[0]);
                        if(!method.isAccessible()) {
                            method.setAccessible(true);
                        }

                        // A null target, or any exception caught below, leaves ctx null. Nothing
                        // is cached then, so the next call tries again.
                        Application target = (Application)method.invoke((Object)null, new Object[0]);
                        if(target != null) {
                            // Prefers the base context and falls back to the Application itself
                            // when no base context is attached yet.
                            ctx = target.getBaseContext();
                            if(ctx == null) {
                                ctx = target;
                            }

                            this.cache.put("context", new SoftReference(ctx));
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    return ctx;
                }
            }
        }
    }

    private ContextHolder() {
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization ensures that happens once.
     */
    static final class SingletonHolder2 {
        private static ContextHolder instance = new ContextHolder();
    }
}

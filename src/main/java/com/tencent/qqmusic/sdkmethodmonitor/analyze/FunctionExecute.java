/*
 * Runs handlers, named by strings, over an intercepted method's return value. runFunctions
 * resolves each name to an IFunctionHandleLogic in three steps: first from logicCache, then from
 * the proxies held by SdkMonitorManager, and last by calling the class's no-argument constructor
 * through reflection. It caches each handler it finds. Names that cannot be resolved are skipped,
 * and an exception from a handler is printed and ignored.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze;

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个单例
 */
public final class FunctionExecute {
    @NotNull
    public static final FunctionExecute instance = new FunctionExecute();
    @NotNull
    public static final ConcurrentHashMap<String, IFunctionHandleLogic> logicCache = new ConcurrentHashMap<>();

    @Nullable
    public final Object runFunctions(@Nullable String[] funcArray, @Nullable MethodCallData extendData, @Nullable Object methodReturn) {
        // every handler receives the original return value; the last handler's result wins
        Object result = methodReturn;
        try {
            // A null or empty list hands methodReturn back unchanged.
            if (!(funcArray != null && funcArray.length != 0)) {
                return methodReturn;
            }
            ArrayList<Unit> arrayList = new ArrayList<Unit>(funcArray.length);
            for (String s : funcArray) {
                IFunctionHandleLogic logic = logicCache.get(s);
                if (logic == null) {
                    try {
                        logic = SdkMonitorManager.INSTANCE.getProxies().get(s);
                        if (logic == null) {
                            // The string is used as a fully qualified class name. Any failure
                            // here, such as a missing class or constructor, ends in the catch
                            // below with logic left null.
                            Class<?> clazz = Class.forName(s);
                            Constructor<?> con = clazz.getDeclaredConstructor();
                            Object obj = con.newInstance();
                            if (obj instanceof IFunctionHandleLogic) {
                                logic = (IFunctionHandleLogic) obj;
                            }
                        }
                    } catch (Throwable e) {
                        logic = null;
                    }
                    if (logic != null) {
                        // If two threads resolve the same name at once, putIfAbsent keeps the
                        // first stored instance, so both end up using one shared handler.
                        IFunctionHandleLogic put = logicCache.putIfAbsent(s, logic);
                        if (put != null) {
                            logic = put;
                        }
                    }
                }
                if (logic == null) {
                    arrayList.add(Unit.INSTANCE);
                    continue;
                }

                if (IFunctionHandleLogic.class.isAssignableFrom(logic.getClass())) {
                    try {
                        // If this handler throws, result keeps whatever the previous successful
                        // handler returned.
                        result = logic.handleFunction(extendData, methodReturn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                arrayList.add(Unit.INSTANCE);
            }
        } catch (Throwable e) {
        }
        return result;
    }
}

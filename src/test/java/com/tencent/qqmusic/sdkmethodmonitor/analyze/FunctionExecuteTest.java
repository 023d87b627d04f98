/*
 * Tests how runFunctions applies proxies registered on the monitor singleton, looked up by class
 * name. Each named class that has a proxy receives the call's original return value. A name with
 * no proxy or no class is skipped without an exception. The returned value is the last proxy's
 * result: "r-b", not "r-a-b".
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze;

import static org.junit.Assert.assertEquals;

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData;

import org.junit.Test;

public class FunctionExecuteTest {

    @Test
    public void everyLogicGetsTheCallsReturnAndTheLastOneWins() {
        SdkMonitorManager.INSTANCE.registerProxy(String.class, (data, ret) -> ret + "-a");
        SdkMonitorManager.INSTANCE.registerProxy(Integer.class, (data, ret) -> ret + "-b");
        Object result = FunctionExecute.instance.runFunctions(
                new String[]{"java.lang.String", "no.such.Logic", "java.lang.Integer"}, null, "r");
        assertEquals("r-b", result);
    }

    @Test
    public void noLogicsLeavesTheReturnAsIs() {
        assertEquals("r", FunctionExecute.instance.runFunctions(new String[0], (MethodCallData) null, "r"));
    }
}

/*
 * Describes one remote call as a module name, a method name and a parameter map. getFullName gives
 * the "module.method" key under which ModuleRequestPacker files it.
 */
package com.tencent.qqmusiccommon.request.param;

import java.util.HashMap;

public final class ModuleRequest
{
    String moduleName;
    String methodName;
    private HashMap<String, Object> params;
    
    public ModuleRequest() {
        this.params = new HashMap<String, Object>();
    }
    
    private void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }
    
    private void putParam(final String key, final Object value) {
        this.params.put(key, value);
    }
    
    private void setMethodName(final String methodName) {
        this.methodName = methodName;
    }
    
    public final String getFullName() {
        // Null names appear as the text "null", for example "null.method".
        return this.moduleName + "." + this.methodName;
    }
}

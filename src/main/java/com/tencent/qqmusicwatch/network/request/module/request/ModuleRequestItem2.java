/*
 * Describes one module call as a module name, a method name and a ModuleParams, set through
 * chainable setters. buildUrl joins the two names into a key through ResponseUtils.buildKey.
 * writeToParcel and readFromParcel move the three fields through a Parcel in the same fixed order.
 */
package com.tencent.qqmusicwatch.network.request.module.request;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils;

@SuppressWarnings("WeakerAccess")
public final class ModuleRequestItem2 {
    public String moduleName;
    public String methodName;
    /**
     * New items start with empty parameters, so toString and writeToParcel always have an object
     * to use.
     */
    @NonNull
    public ModuleParams param = new ModuleParams();

    public static ModuleRequestItem2 create() {
        return new ModuleRequestItem2();
    }

    @NonNull
    static ModuleRequestItem2 readFromParcel(Parcel parcel) {
        ModuleRequestItem2 item = new ModuleRequestItem2();
        // The read order (module, method, param) must match the write order in writeToParcel, or
        // the fields swap.
        item.moduleName = parcel.readString();
        item.methodName = parcel.readString();
        // Passing ModuleParams' class loader lets the Parcel find its CREATOR when rebuilding the
        // parameters.
        item.param = parcel.readParcelable(ModuleParams.class.getClassLoader());
        return item;
    }

    public static ModuleRequestItem2 forMethod(String methodName) {
        ModuleRequestItem2 item = new ModuleRequestItem2();
        item.methodName = methodName;
        return item;
    }

    public final ModuleRequestItem2 setModuleName(@NonNull String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public final ModuleRequestItem2 setMethodName(@NonNull String methodName) {
        this.methodName = methodName;
        return this;
    }

    public final ModuleRequestItem2 setParam(@NonNull ModuleParams param) {
        this.param = param;
        return this;
    }

    public final <T> ModuleRequestItem2 setParamObject(@NonNull T params) {
        // Gson converts the object into a fresh ModuleParams, which replaces any parameters put
        // earlier.
        this.param = ModuleParams.fromObject(params);
        return this;
    }

    private ModuleRequestItem2 setParamString(@NonNull String json) {
        this.param = ModuleParams.fromJsonString(json);
        return this;
    }

    public final String buildUrl() {
        // Both names go to buildKey as they are, including a null moduleName when setModuleName
        // was never called.
        return ResponseUtils.buildKey(moduleName, methodName);
    }

    @Override
    public final String toString() {
        return "ModuleRequestItem{" +
                "module='" + moduleName + '\'' +
                ", method='" + methodName + '\'' +
                ", param=" + param.getParams() +
                '}';
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(moduleName);
        parcel.writeString(methodName);
        // writeParcelable records the parameters' class and then calls ModuleParams.writeToParcel,
        // which writes its JSON string.
        parcel.writeParcelable(param, flags);
    }
}

/*
 * Describes one call in a module batch: module, method, parameter object, response listener,
 * classes, tag, and the item parcelable that encodes the parameter. Setters chain. getKey joins
 * module and method into the map key used by ModuleRequestArgs and MusicRequest. writeFields and
 * readFromParcel must keep the same order: module, then method, then param. The parcelable itself
 * is not written, so the reader supplies it.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;

/**
 * single item in {@link ModuleRequestArgs}
 */
public class ModuleRequestItem {

    public static @NonNull ModuleRequestItem create() {
        return new ModuleRequestItem();
    }

    public static @NonNull ModuleRequestItem readFromParcel(Parcel in, AnyItemParcelable parcelable) {
        // same order as writeFields: module, method, param
        String module = in.readString();
        String method = in.readString();
        Object param = parcelable.readItem(in);
        // A null param from the parcelable becomes an empty JsonRequest, so param stays non-null
        // after reading.
        param = param == null ? new JsonRequest() : param;
        // Keeps the reading parcelable on the item, so a later writeFields or toString uses the
        // same encoding.
        return create()
                .setModule(module)
                .setMethod(method)
                .setParamRaw(param)
                .setParcelable(parcelable);
    }

    public static @NonNull ModuleRequestItem of(String module, String method) {
        return create().setModule(module).setMethod(method);
    }

    public static @NonNull ModuleRequestItem withMethod(String method) {
        return create().setMethod(method);
    }

    @NonNull
    public Object param;
    @NonNull
    public AnyItemParcelable parcelable = DefaultMRConverter.DEFAULT.reqItemParcelable;
    /**
     * MusicRequest.registerModuleListeners gives this listener the item's map key before
     * registering it; an item left without one is not registered.
     */
    public ModuleRespItemListener listener;
    public Object outputClass;
    public Object inputClass;
    public String module;
    public String method;
    @Nullable
    public String tag = null;

    public ModuleRequestItem() {
        param = new JsonRequest();
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public final String getKey() {
        // A missing part shows as "null", e.g. withMethod("get") alone gives "null.get" until a
        // module is set. Set both before adding to a batch, because the key is fixed at that
        // point.
        return ModuleRequestHelper.concatKey(module, method);
    }

    @NonNull
    public <T> ModuleRequestItem setParamObject(@NonNull T object) {
        // Replaces any earlier param, raw ones included, with a JSON body built from the object.
        param = JsonRequest.fromObject(object);
        return this;
    }

    @NonNull
    public ModuleRequestItem setMethod(@NonNull String method) {
        this.method = method;
        return this;
    }

    @NonNull
    public ModuleRequestItem setModule(@NonNull String module) {
        this.module = module;
        return this;
    }
    @NonNull
    public ModuleRequestItem setParamRequest(@NonNull JsonRequest param) {
        this.param = param;
        return this;
    }
    @NonNull
    public ModuleRequestItem setParamRaw(@NonNull Object param) {
        this.param = param;
        return this;
    }

    @NonNull
    public ModuleRequestItem setParamJson(@NonNull String param) {
        this.param = JsonRequest.fromJsonString(param);
        return this;
    }

    @NonNull
    public ModuleRequestItem setListener(ModuleRespItemListener listener) {
        this.listener = listener;
        return this;
    }

    public ModuleRequestItem setTag(@Nullable String tag) {
        this.tag = tag;
        return this;
    }

    public ModuleRequestItem setClasses(Class<?> inputClass, Class<?> outputClass) {
        this.inputClass = inputClass;
        this.outputClass = outputClass;
        return this;
    }

    public @NonNull AnyItemParcelable getParcelable() {
        return parcelable;
    }

    public ModuleRequestItem setParcelable(AnyItemParcelable parcelable) {
        this.parcelable = parcelable;
        return this;
    }

    public void writeFields(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(method);
        // The param goes last, so readFromParcel reads both strings before handing the Parcel to
        // the parcelable.
        parcelable.writeItem(dest, flags, param);
    }

    @Override
    public String toString() {
        // The param is printed through the parcelable's encodeItem, so its text follows the item's
        // protocol.
        return "ModuleRequestItem{" +
                "module='" + module + '\'' +
                ", method='" + method + '\'' +
                ", param=" + parcelable.encodeItem(param) +
                '}';
    }
}

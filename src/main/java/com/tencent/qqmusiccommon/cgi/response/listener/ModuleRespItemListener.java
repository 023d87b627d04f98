/*
 * Callback for one item of a ModuleResp, chosen by key. It checks the item and converts its data
 * to the listener's type before calling onSuccess, or calls onError with a code at the first
 * failed check.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.converter.base.MRResponseItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.GenericHelperKt;

public abstract class ModuleRespItemListener<T> {
    public final Class<T> clazz;
    /**
     * Must be set through setKey before handleResponse; a null key makes the ConcurrentHashMap
     * lookup throw NullPointerException.
     */
    public String key;

    public ModuleRespItemListener() {
        // 从子类声明的泛型参数中取得数据类型
        this.clazz = (Class<T>) GenericHelperKt.getGenericClass(this, 0);
    }

    public ModuleRespItemListener(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Nullable
    public String getTypeName() {
        // Returns null only when clazz is null.
        return clazz != null ? clazz.getName() : null;
    }

    /**
     * Checks run in order: missing item gives 1200004, a nonzero item code is passed through, null
     * data gives 1200005, null converter gives 1200007, and a null converted value gives 1200006.
     * Exactly one callback fires per call.
     */
    public void handleResponse(ModuleResp moduleResp) {
        ModuleResp.ModuleItemResp moduleItemResp = moduleResp.getItems().get(key);
        if (null == moduleItemResp) {
            onError(1200004);
            return;
        }
        if (0 != moduleItemResp.code) {
            onError(moduleItemResp.code);
            return;
        }
        Object data = moduleItemResp.getData();
        if (data == null) {
            onError(1200005);
            return;
        }
        MRResponseItemConverter converter = moduleItemResp.getConverter();
        if (converter == null) {
            onError(1200007);
            return;
        }
        // The converter is given clazz, and its result is cast to T without a check.
        @SuppressWarnings("unchecked") T value = (T) converter.convert(data, clazz);
        if (value == null) {
            onError(1200006);
            return;
        }
        onSuccess(value);
    }

    public abstract void onSuccess(@NonNull T t);

    public abstract void onError(int i);

    public void setKey(String key) {
        this.key = key;
    }
}

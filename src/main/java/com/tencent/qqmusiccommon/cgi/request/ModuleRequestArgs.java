/*
 * Collects module request items into one batch keyed by "module.method" or a caller-chosen key,
 * then turns the batch into RequestArgs for one of three Cgi endpoints. Each add goes through
 * prepareItem before putItem stores the item. prepareItem fills in the batch module name and, for
 * a non-JSON converter, swaps in that converter's item parcelable. build chooses the endpoint from
 * forceRemote and the controller's match on the items. Only the item map goes through a Parcel;
 * moduleName, forceRemote and converter are not written.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.lordaren.cyclone.Cyclone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class ModuleRequestArgs implements Parcelable {

    public static final String MODULE_PREFIX = "ModuleRequest#";

    //<module.method,item>
    public final Map<String, ModuleRequestItem> items = new ConcurrentHashMap<>();
    public String moduleName = null;
    public boolean forceRemote = false;

    /**
     * prepareItem reads this only when an item is added, so items added before setConverter keep
     * the parcelable chosen then.
     */
    public @NonNull MRConverter converter = DefaultMRConverter.DEFAULT;

    public static ModuleRequestArgs ofModule(String module) {
        return newInstance().setModuleName(module);
    }

    public static ModuleRequestArgs newInstance() {
        return new ModuleRequestArgs();
    }

    public RequestArgs toRequestArgs(Cgi cgi) {
        return new RequestArgs(400, cgi).setModuleArgs(this);
    }

    public boolean containsItem(@NonNull String key) {
        return items.containsKey(key);
    }

    public @NonNull MRConverter getConverter() {
        return converter;
    }

    public @NonNull String getConverterName() {
        return converter.protocolName;
    }

    public ModuleRequestArgs setModuleName(String module) {
        this.moduleName = module;
        return this;
    }

    public final void prepareItem(ModuleRequestItem item) {
        // Only a missing module is filled in, so an item built with of(module, method) keeps its
        // own module.
        if (item.module == null) {
            item.setModule(moduleName);
        }
        // With the JSON converter the item's parcelable is left alone. Otherwise it is replaced
        // unless it is already the same instance as the converter's.
        if ( !converter.protocolName.equals(DefaultMRConverter.DEFAULT.protocolName) &&
                item.getParcelable() != converter.reqItemParcelable ) {
            item.setParcelable(converter.reqItemParcelable);
        }
    }

    public @NonNull Map<String, ModuleRequestItem> getItems() {
        return items;
    }

    /**
     * 修改item的方法后调用有问题
     *
     * @param key  拼接在 item 的 module.method 之后
     * @param item item对象
     * @return this
     */
    public ModuleRequestArgs addItemWithOffset(int key, @NonNull ModuleRequestItem item) {
        prepareItem(item);
        // The int is appended to the text key, e.g. module "a", method "b" and key 3 give "a.b3",
        // so repeated calls to one method can coexist.
        putItem(item.getKey() + key, item);
        return this;
    }

    /**
     * used for normal module request
     *
     * @param item item
     * @return this
     */
    public ModuleRequestArgs addItem(@NonNull ModuleRequestItem item) {
        prepareItem(item);
        // The key is taken after prepareItem, so an item without a module is keyed under the batch
        // module name. Two items with the same module and method collapse into one.
        putItem(item.getKey(), item);
        return this;
    }

    /**
     * used for combine request in one module
     *
     * @param key  like id
     * @param item item
     * @return this
     */
    @Deprecated
    public ModuleRequestArgs addItemWithKey(@NonNull String key, @NonNull ModuleRequestItem item) {
        prepareItem(item);
        putItem(key, item);
        return this;
    }

    public final void putItem(@NonNull String key, @NonNull ModuleRequestItem item) {
        items.put(key, item);
    }

    public int send() {
        // Builds with isSupported false and returns the id that getMusicRequestId gives on the
        // built args.
        return buildArgs()
                .getMusicRequestId();
    }

    public RequestArgs buildArgs() {
        return build(false);
    }

    public RequestArgs build(boolean isSupported) {
        // Example: forceRemote set, or a controller match, gives musicsCgi with setCompress.
        // Otherwise isSupported true gives musicwCgi and false gives musicuCgi.
        if (forceRemote || Cyclone.controller.commonConfigController.matchModuleRequests(items)) {
            return toRequestArgs(Cyclone.config.musicsCgi)
                    .setCompress();
        }
        if (isSupported) {
            return toRequestArgs(Cyclone.config.musicwCgi);
        }
        return toRequestArgs(Cyclone.config.musicuCgi);
    }

    public int sendWithItemListener(ModuleRespItemListener listener) {
        return buildArgs().sendModuleRequest(listener);
    }

    public int sendWithListener(ModuleRespListener listener) {
        return buildArgs().sendRequest(listener);
    }

    public ModuleRequestArgs setForceRemote() {
        this.forceRemote = true;
        return this;
    }

    public ModuleRequestArgs setConverter(@NonNull MRConverter converter) {
        this.converter = converter;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first, then each key followed by its item fields; the Parcel constructor
        // reads them back in that same order.
        dest.writeInt(items.size());
        for (Map.Entry<String, ModuleRequestItem> entry : items.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeFields(dest, flags);
        }
    }

    public ModuleRequestArgs() {
    }

    private ModuleRequestArgs(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // Field initializers have already run, so converter is still the default and every
            // item is read with the JSON request-item parcelable.
            ModuleRequestItem value = ModuleRequestItem.readFromParcel(in, converter.reqItemParcelable);
            // An entry with a null key is dropped only after its fields are read, so the Parcel
            // position stays in step for the next entry.
            if (key != null) {
                items.put(key, value);
            }
        }
    }

    public static final Creator<ModuleRequestArgs> CREATOR = new Creator<ModuleRequestArgs>() {
        @Override
        public ModuleRequestArgs createFromParcel(Parcel in) {
            return new ModuleRequestArgs(in);
        }

        @Override
        public ModuleRequestArgs[] newArray(int size) {
            return new ModuleRequestArgs[size];
        }
    };

}

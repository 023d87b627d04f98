/*
 * Collects module request items into a concurrent map and fills in a default module name for any
 * item that has none. It then wraps itself in a RequestArgs for a CGI, which request() executes
 * with a listener. Start from get() or def(). defModule must be set before adding an item without
 * a module name, because initDefaultModule dereferences the default with !!. Parceling writes only
 * the entry count and the key/item pairs, which the parcel constructor reads back in the same
 * order; the default module and the deserializer list are not written.
 */
package com.tencent.qqmusicwatch.network.request.module.request

import android.os.Parcel
import android.os.Parcelable
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.RequestArgs
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener.ModuleRespListener
import java.util.concurrent.ConcurrentHashMap

class ModuleRequestArgs private constructor() : Parcelable {
    private var mDefaultModule: String? = null
    /**
     * Keys come from buildUrl(), from buildUrl() plus an index, or from an explicit key, and a
     * repeated key replaces the earlier item.
     */
    private val mRequestMap = ConcurrentHashMap<String, ModuleRequestItem2>()
    internal val mDeserializerMap: MutableList<ModuleRequestUtil.RespDeserializer<*>> = ArrayList()

    private constructor(parcel: Parcel) : this() {
        val entryCount = parcel.readInt()
        for (i in 0 until entryCount) {
            val key = parcel.readString()
            val item = ModuleRequestItem2.readFromParcel(parcel)
            // The item is read even when its key is null, so the parcel position stays aligned for
            // the next pair; only the map insert is skipped.
            if (key != null) {
                mRequestMap[key] = item
            }
        }
    }

    private fun cgi(cgi: Cgi): RequestArgs {
        return reqArgs(cgi)
    }

    internal fun put(key: String, requestItem: ModuleRequestItem2): ModuleRequestArgs {
        initDefaultModule(requestItem)
        putItem(key, requestItem)
        return this
    }

    fun reqArgs(cgi: Cgi): RequestArgs {
        // Each call builds a new RequestArgs that points back at this instance through setModule.
        return RequestArgs(400, cgi)
                .setModule(this)
    }

    fun put(
            index: Int,
            requestItem: ModuleRequestItem2
    ): ModuleRequestArgs {
        initDefaultModule(requestItem)
        // Appending the index lets items with the same URL coexist: if buildUrl() returns "a",
        // index 3 gives key "a3".
        putItem(requestItem.buildUrl() + index, requestItem)
        return this
    }

    fun put(requestItem: ModuleRequestItem2): ModuleRequestArgs {
        initDefaultModule(requestItem)
        val index = requestItem.buildUrl()
        // A second item with the same URL overwrites the first, so use the indexed put to keep
        // both.
        putItem(index, requestItem)
        return this
    }

    fun defModule(defaultModule: String): ModuleRequestArgs {
        mDefaultModule = defaultModule
        return this
    }

    fun request(listener: ModuleRespListener) {
        reqArgs(QQMusicCgi.CGI_MODULE_REQUEST)
                .execute(listener)
    }

    private fun putItem(key: String, requestItem: ModuleRequestItem2) {
        mRequestMap[key] = requestItem
    }

    fun reqArgs(): RequestArgs {
        return reqArgs(QQMusicCgi.CGI_MODULE_REQUEST)
    }

    // Items without their own module take the default module, which must be set by then.
    internal fun initDefaultModule(requestItem: ModuleRequestItem2) {
        if (requestItem.moduleName == null) {
            requestItem.setModuleName(mDefaultModule!!)
        }
    }

    fun map(): Map<String, ModuleRequestItem2> {
        // Returns the live map rather than a copy, so later puts show through to the caller.
        return mRequestMap
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count must come first, because the parcel constructor reads it to know how many
        // key/item pairs follow.
        dest.writeInt(mRequestMap.size)
        for (entry in mRequestMap.entries) {
            val key = entry.key
            val requestItem = entry.value
            dest.writeString(key)
            requestItem.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleRequestArgs> = object : Parcelable.Creator<ModuleRequestArgs> {
            override fun createFromParcel(parcel: Parcel): ModuleRequestArgs {
                return ModuleRequestArgs(parcel)
            }

            override fun newArray(i: Int): Array<ModuleRequestArgs?> {
                return arrayOfNulls(i)
            }
        }

        const val TAG = "ModuleRequest#"

        @JvmStatic
        fun get(): ModuleRequestArgs {
            // A fresh, empty instance with no default module.
            return ModuleRequestArgs()
        }

        @JvmStatic
        fun def(defaultModule: String): ModuleRequestArgs {
            return get()
                    .defModule(defaultModule)
        }
    }
}

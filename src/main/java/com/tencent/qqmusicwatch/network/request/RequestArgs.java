/*
 * Holds the settings of one network request and carries them between processes as a Parcelable.
 * Instances are built from a Cgi, which supplies the proxy url and the wns host. They are then
 * adjusted through setters that return this for chaining, and handed to ModuleRequestHelper by
 * execute or observe. writeToParcel and the Parcel constructor must write and read fields in
 * exactly the same order. The Cgi config and the interceptor list are not written, so a copy
 * rebuilt from a Parcel has a null config and an empty interceptor list.
 */
package com.tencent.qqmusicwatch.network.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi;
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.backend.frameworks.network.request.base.StatusProvider;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusicwatch.network.request.module.RequestIdGenerator;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestArgs implements Parcelable {
    private static final String TAG = "RequestArgs";
    /**
     * Rebuilds instances through the Parcel constructor, which keeps the request id read from the
     * parcel instead of drawing a new one.
     */
    public static final Parcelable.Creator<RequestArgs> CREATOR = new Parcelable.Creator<RequestArgs>() {
        @Override
        public final RequestArgs createFromParcel(final Parcel parcel) {
            return new RequestArgs(parcel);
        }

        @Override
        public final RequestArgs[] newArray(final int size) {
            return new RequestArgs[size];
        }
    };
    /**
     * Shared id source; every instance built from a url takes the next counter value via
     * incrementAndGet, so ids grow in creation order.
     */
    private static final RequestIdGenerator idGenerator;
    public String host;
    public Cgi config;
    public int priority;
    private boolean enabled;
    public final Map<String, String> params;
    public boolean cacheable;
    public boolean skipCache;
    public boolean allowRedirect;
    public List<StatusProvider> interceptors;
    public final int requestId;
    private final int type;
    public int method;
    public int timeout;
    public String bodyText;
    public long deadline;
    public ModuleRequestArgs module;
    public Bundle extras;
    /**
     * Stays null until addHeader is called or a parcel carries at least one header.
     */
    public HashMap<String, String> headers;
    public byte[] bodyBytes;
    public String url;

    /**
     * Uses the Cgi proxy url as the request url and its wns url as host; cgi must not be null.
     */
    public RequestArgs(final int type, final Cgi cgi) {
        this(type, cgi.getProxyUrl());
        this.host = cgi.getWnsUrl();
        this.config = cgi;
    }

    /**
     * Sets the defaults shared by the Cgi constructors: priority -1, method 1, timeout 2, deadline
     * -1, and empty text and byte bodies.
     */
    private RequestArgs(final int type, final String url) {
        this.priority = -1;
        this.enabled = true;
        this.params = new HashMap<String, String>();
        this.cacheable = false;
        this.skipCache = false;
        this.allowRedirect = true;
        this.interceptors = new ArrayList<StatusProvider>();
        this.requestId = RequestArgs.idGenerator.counter.incrementAndGet();
        this.type = type;
        this.priority = -1;
        this.method = 1;
        this.timeout = 2;
        this.enabled = true;
        this.url = url;
        this.bodyText = "";
        this.bodyBytes = new byte[0];
        this.deadline = -1L;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a change to one must be mirrored in the
     * other, or every later field is read from the wrong offset.
     */
    public RequestArgs(final Parcel parcel) {
        this.priority = -1;
        this.enabled = true;
        this.params = new HashMap<String, String>();
        this.cacheable = false;
        this.skipCache = false;
        this.allowRedirect = true;
        this.interceptors = new ArrayList<StatusProvider>();
        this.requestId = parcel.readInt();
        this.type = parcel.readInt();
        this.method = parcel.readInt();
        this.timeout = parcel.readInt();
        this.priority = parcel.readInt();
        this.enabled = (parcel.readInt() == 1);
        this.url = parcel.readString();
        this.host = parcel.readString();
        this.bodyText = parcel.readString();
        this.module = (ModuleRequestArgs) parcel.readParcelable(ModuleRequestArgs.class.getClassLoader());
        // A zero length, written for both null and empty bodies, comes back as an empty array,
        // never null.
        final int bodyLength = parcel.readInt();
        if (bodyLength > 0) {
            parcel.readByteArray(this.bodyBytes = new byte[bodyLength]);
        }
        else {
            this.bodyBytes = new byte[0];
        }
        if (parcel.readInt() == 1) {
            this.extras = parcel.readBundle();
        }
        // An empty header map was written as count 0 and comes back as null headers.
        final int headerCount = parcel.readInt();
        if (headerCount > 0) {
            this.headers = new HashMap<String, String>();
            for (int i = 0; i < headerCount; ++i) {
                this.headers.put(parcel.readString(), parcel.readString());
            }
        }
        final int paramCount = parcel.readInt();
        if (paramCount > 0) {
            this.params.clear();
            for (int j = 0; j < paramCount; ++j) {
                this.params.put(parcel.readString(), parcel.readString());
            }
        }
        this.cacheable = (parcel.readInt() == 1);
        this.deadline = parcel.readLong();
        this.skipCache = (parcel.readInt() == 1);
        this.allowRedirect = (parcel.readInt() == 1);
    }

    /**
     * Same as the typed Cgi constructor with type 200.
     */
    public RequestArgs(final Cgi cgi) {
        this(200, cgi.getProxyUrl());
        this.host = cgi.getWnsUrl();
        this.config = cgi;
    }

    private RequestArgs setDeadline(final long deadline) {
        this.deadline = deadline;
        return this;
    }

    private RequestArgs addInterceptor(@NonNull final StatusProvider statusProvider) {
        this.interceptors.add(statusProvider);
        return this;
    }

    /**
     * Null selects the Cgi default proxy url, otherwise the url for that host type; needs config,
     * which a Parcel-built copy lacks.
     */
    private RequestArgs setUrl(@Nullable final Integer hostType) {
        this.url = ((hostType == null) ? this.config.getProxyUrl() : this.config.getProxyUrl(hostType));
        return this;
    }

    private RequestArgs addHeader(final String key, final String value) {
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        this.headers.put(key, value);
        return this;
    }

    private RequestArgs setCacheable(final boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    private RequestArgs setBodyBytes(final byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
        return this;
    }

    private RequestArgs addParam(@NonNull final String key, @Nullable final String value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * Returns true whenever a header map exists, even if the key was not in it, and false only
     * when no header map was ever created.
     */
    private boolean removeHeader(final String key) {
        if (this.headers == null) {
            return false;
        }
        this.headers.remove(key);
        return true;
    }

    private RequestArgs setMethod(final int method) {
        this.method = method;
        return this;
    }

    private RequestArgs disable() {
        this.enabled = false;
        return this;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    private RequestArgs enableSkipCache() {
        this.skipCache = true;
        return this;
    }

    /**
     * Logs each header at debug level, or a single line when the map is null.
     */
    private void logHeaders() {
        if (this.headers == null) {
            Logger.debug("RequestArgs", "mHeader == null");
            return;
        }
        for (final Map.Entry<String, String> entry : this.headers.entrySet()) {
            Logger.debug("RequestArgs", "header:" + entry.getKey() + ":" + entry.getValue());
        }
        Logger.debug("RequestArgs", "header end");
    }

    private Single<ResponseBundle> toObservable() {
        return ModuleRequestHelper.toSingle(this);
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Hands this request to ModuleRequestHelper.dispatch and returns its int result unchanged.
     */
    public final int execute(@NonNull final OnResultListener onResultListener) {
        return ModuleRequestHelper.dispatch(this, onResultListener);
    }

    public final RequestArgs setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    public final RequestArgs setExtras(final Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * Stores the builder's output, which is null if nothing was added to the builder.
     */
    public final RequestArgs setBodyText(final XmlBuilder xmlBuilder) {
        this.bodyText = xmlBuilder.build();
        return this;
    }

    public final RequestArgs setModule(final ModuleRequestArgs module) {
        this.module = module;
        return this;
    }

    public final RequestArgs setBodyText(final String bodyText) {
        this.bodyText = bodyText;
        return this;
    }

    /**
     * Wraps the request in a Single that ModuleRequestHelper types as clazz.
     */
    public final <T> Single<T> observe(final Class<T> clazz) {
        return ModuleRequestHelper.toSingleOf(this, clazz);
    }

    public final int getMethod() {
        return this.method;
    }

    public final RequestArgs setPriority(final int priority) {
        this.priority = priority;
        return this;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final int getPriority() {
        return this.priority;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getBodyText() {
        return this.bodyText;
    }

    public final byte[] getBodyBytes() {
        return this.bodyBytes;
    }

    /**
     * Counts bodyText, as platform default charset bytes, whenever it is non-null, and only falls
     * back to bodyBytes when bodyText is null. For example, bodyText "" with a 10-byte bodyBytes
     * gives 0.
     */
    public final int getBodySize() {
        int length;
        if (this.bodyText != null) {
            length = this.bodyText.getBytes().length;
        }
        else if (this.bodyBytes != null) {
            length = this.bodyBytes.length;
        }
        else {
            length = 0;
        }
        return length;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final long getDeadline() {
        return this.deadline;
    }

    /**
     * Gives the toString of the module map's key set, or "{null}" without a module.
     */
    public final String getModuleName() {
        String s;
        if (this.module == null) {
            s = "{null}";
        }
        else {
            s = this.module.map().keySet().toString();
        }
        return s;
    }

    public final HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final boolean isSkipCache() {
        return this.skipCache;
    }

    public final RequestArgs clearHost() {
        this.host = "";
        return this;
    }

    /**
     * Example: request id 7 without a module prints {rid=7,url=...}; with a module, the module key
     * set takes the place of the url.
     */
    @Override
    public final String toString() {
        String s;
        if (this.module == null) {
            s = "{rid=%d,url=%s}";
        }
        else {
            s = "{rid=%d,module=%s}";
        }
        Object[] array;
        if (this.module == null) {
            // Without a module, the url slot shows the request url.
            array = new Object[] { this.requestId, this.url };
        }
        else {
            array = new Object[] { this.requestId, this.getModuleName() };
        }
        return String.format(s, array);
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // This write order is the wire format the Parcel constructor reads back; booleans are
        // written as ints 1 or 0.
        parcel.writeInt(this.requestId);
        parcel.writeInt(this.type);
        parcel.writeInt(this.method);
        parcel.writeInt(this.timeout);
        parcel.writeInt(this.priority);
        int enabledValue;
        if (this.enabled) {
            enabledValue = 1;
        }
        else {
            enabledValue = 0;
        }
        parcel.writeInt(enabledValue);
        parcel.writeString(this.url);
        parcel.writeString(this.host);
        parcel.writeString(this.bodyText);
        // module may be null; the reader casts whatever readParcelable returns.
        parcel.writeParcelable(this.module, flags);
        if (this.bodyBytes != null && this.bodyBytes.length > 0) {
            parcel.writeInt(this.bodyBytes.length);
            parcel.writeByteArray(this.bodyBytes);
        }
        else {
            parcel.writeInt(0);
        }
        if (this.extras != null) {
            parcel.writeInt(1);
            parcel.writeBundle(this.extras);
        }
        else {
            parcel.writeInt(0);
        }
        if (this.headers != null && this.headers.size() > 0) {
            parcel.writeInt(this.headers.size());
            for (final Map.Entry<String, String> entry : this.headers.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
        else {
            parcel.writeInt(0);
        }
        // params is always written, even when empty, because the field is final and never null.
        parcel.writeInt(this.params.size());
        for (final Map.Entry<String, String> entry2 : this.params.entrySet()) {
            parcel.writeString(entry2.getKey());
            parcel.writeString(entry2.getValue());
        }
        int cacheableValue;
        if (this.cacheable) {
            cacheableValue = 1;
        }
        else {
            cacheableValue = 0;
        }
        parcel.writeInt(cacheableValue);
        parcel.writeLong(this.deadline);
        int skipCacheValue;
        if (this.skipCache) {
            skipCacheValue = 1;
        }
        else {
            skipCacheValue = 0;
        }
        parcel.writeInt(skipCacheValue);
        int allowRedirectValue;
        if (this.allowRedirect) {
            allowRedirectValue = 1;
        }
        else {
            allowRedirectValue = 0;
        }
        parcel.writeInt(allowRedirectValue);
    }

    static {
        // Runs when the class is loaded, before any constructor can draw an id.
        idGenerator = RequestIdGenerator.getInstance();
    }
}

/*
 * Adapts an RxJava Observable of streaming requests to the UriLoader callback interface, and
 * tracks whether a subscription is still waiting for its result.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components

import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SimpleUriLoader(private val uriObservable: Observable<StreamingRequest>) : UriLoader {
    private var uriLoadDisposable: Disposable? = null
    private var cancelPending = false
    private var loading = false

    override fun startLoading(timeout: Long, timeUnit: TimeUnit, callback: UriLoader.Callback) {
        cancelPending = false
        // Any earlier subscription is disposed first, so only the latest request can call back.
        uriLoadDisposable?.dispose()
        loading = true
        // If no item arrives within the given time, timeout fails the stream, and that error
        // reaches onUriLoadFailed; both paths clear loading before calling back.
        uriLoadDisposable = uriObservable.timeout(timeout, timeUnit).subscribe(
                { streamingRequest -> loading = false; callback.onUriLoaded(streamingRequest) },
                { throwable -> loading = false; callback.onUriLoadFailed(throwable) })
    }

    override fun isLoading(): Boolean = loading

    override fun cancelLoading() {
        cancelPending = true
        loading = false

        // Disposing stops the subscription from delivering a result, so no callback runs after
        // cancel; the field is cleared, so a second cancel does nothing.
        uriLoadDisposable?.let {
            it.dispose()
            this.uriLoadDisposable = null
        }
    }
}

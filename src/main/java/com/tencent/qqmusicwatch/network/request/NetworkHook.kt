/*
 * Wraps request result listeners so that, for each hooked request, the response code is broadcast
 * on responseEvent after the original listener has run. It also relays item-level error codes onto
 * itemRespErrorEvent.
 */
package com.tencent.qqmusicwatch.network.request

import android.os.IBinder
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.component.logging.Logger
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object NetworkHook {
    private const val TAG = "NetworkHook"

    /**
     * PublishSubject delivers only to observers subscribed when a value is emitted, and nothing is
     * replayed to late subscribers; the public property exposes it only as an Observable.
     */
    private val responseSubject = PublishSubject.create<Int>()
    val responseEvent: Observable<Int> = responseSubject

    private val itemRespErrorSubject = PublishSubject.create<Int>()
    val itemRespErrorEvent: Observable<Int> = itemRespErrorSubject

    /**
     * Callers must hand the returned wrapper to the transport in place of the original listener,
     * or no code for that request reaches responseEvent.
     */
    @JvmStatic
    fun hook(
        args: RequestArgs,
        listener: OnResultListener
    ): OnResultListener = HookListener(args, listener)

    @JvmStatic
    fun hookItemRespError(errorCode: Int) {
        itemRespErrorSubject.onNext(errorCode)
    }

    class HookListener(
        private val args: RequestArgs,
        private val listener: OnResultListener
    ) : OnResultListener {
        /**
         * Delegates so that the binder seen by the caller is the wrapped listener's own.
         */
        override fun asBinder(): IBinder = listener.asBinder()

        override fun onResult(response: CommonResponse?) {
            // A null response is reported as Int.MIN_VALUE rather than null.
            val code = response?.retCode ?: Int.MIN_VALUE
            Logger.debug(TAG, "[onResult] args=$args,code=$code")
            try {
                listener.onResult(response)
            } finally {
                responseSubject.onNext(code)
            }
        }
    }
}

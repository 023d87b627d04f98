/*
 * Finds the IModularContext behind any Android Context and fetches typed IManager instances from
 * it. A context that is itself an IModularContextProvider is used directly. Otherwise a
 * ContextWrapper's base chain is walked, and a plain Context falls back to its application
 * context.
 */
package com.tencent.blackkey.common.frameworks.runtime

import android.content.Context
import android.content.ContextWrapper

import com.tencent.blackkey.common.frameworks.moduler.IManager

inline fun <reified T : IManager> Context.manager(): T =
    modularContext().getManager(T::class.java)

inline fun <reified T : IManager> IModularContext.manager(): T =
    this.getManager(T::class.java)

/**
 * Throws IllegalArgumentException when no provider is reached, for example when the base chain
 * ends in a context that is neither a wrapper nor a provider.
 */
fun Context.modularContext(): IModularContext {
    var bkCtx: IModularContextProvider? = null
    var mContext: Context? = this

    if (mContext !is IModularContextProvider) {
        val contextWrapper: ContextWrapper? = mContext as? ContextWrapper

        if (contextWrapper != null) {
            // walk down the base contexts until a provider is found
            var contextWrapperParam: ContextWrapper = contextWrapper
            while (true) {
                val baseCtx = contextWrapperParam.baseContext
                // A null base or a provider ends the walk and becomes the candidate; a null
                // candidate then fails the check below.
                if (baseCtx != null && baseCtx !is IModularContextProvider) {
                    if (baseCtx is ContextWrapper) {
                        contextWrapperParam = baseCtx
                    } else {
                        break
                    }
                } else {
                    mContext = baseCtx
                    break
                }
            }
        } else {
            mContext = mContext!!.applicationContext
        }

        if (mContext is IModularContextProvider) {
            bkCtx = mContext
        }

        requireNotNull(bkCtx) { "can't find IModularContextProvider" }
        return bkCtx.bkContext
    }


    return mContext.bkContext
}

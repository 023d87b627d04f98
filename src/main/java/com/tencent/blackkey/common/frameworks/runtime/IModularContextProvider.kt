package com.tencent.blackkey.common.frameworks.runtime

/** A Context (usually the Application) that holds the IModularContext. */
interface IModularContextProvider {
    val bkContext: IModularContext
}

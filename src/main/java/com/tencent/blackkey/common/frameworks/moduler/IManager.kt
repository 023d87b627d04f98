package com.tencent.blackkey.common.frameworks.moduler

import com.tencent.blackkey.common.frameworks.runtime.IModularContext

/** A manager that an IModularContext builds once, creates and destroys. */
interface IManager {
    fun onCreate(context: IModularContext)

    fun onDestroy(context: IModularContext)
}

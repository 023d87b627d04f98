package com.tencent.qqmusic.openapisdk.appui

/** Supplied by the host app to AppStyleManager.init: the app's built-in (default) style. */
interface IAppStyleInterface {
    fun defaultStyleId(): Long?

    fun defaultStyleMd5(): String?
}

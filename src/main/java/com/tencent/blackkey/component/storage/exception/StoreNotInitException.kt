package com.tencent.blackkey.component.storage.exception

/** A storage path was asked for before StoreContext.init ran. */
class StoreNotInitException(message: String) : RuntimeException(message)

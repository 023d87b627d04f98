package com.tencent.qqmusic.login.manager

/**
 * Companion base that builds one instance per process, from the argument of the first call.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}

/**
 * Companion base that builds one instance per process on first use.
 */
open class SingletonHolderNoParam<out T>(creator: () -> T) {
    private val holder = SingletonHolder<T, Unit> { creator() }

    fun getInstance(): T = holder.getInstance(Unit)
}

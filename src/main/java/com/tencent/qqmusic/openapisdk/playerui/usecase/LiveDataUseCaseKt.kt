/*
 * Shortcuts for parameterless use cases that pass Unit to asLiveData or executeAsync.
 */
@file:JvmName("LiveDataUseCaseKt")

package com.tencent.qqmusic.openapisdk.playerui.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <R> LiveDataUseCase<Unit, R>.toLiveData(): LiveData<Result<R>> {
    return asLiveData(Unit)
}

fun <R> LiveDataUseCase<Unit, R>.executeInto(result: MutableLiveData<Result<R>>) {
    executeAsync(Unit, result)
}

/*
 * Adds an optional pre-change hook that NetworkObserver calls only on listeners implementing this
 * interface.
 */
package com.tencent.qqmusic.module.common.network

interface NetworkChangeFullInterface : NetworkChangeInterface {
    fun onNetworkWillChange() {}
}

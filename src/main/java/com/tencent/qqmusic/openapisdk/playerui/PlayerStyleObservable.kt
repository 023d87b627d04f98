package com.tencent.qqmusic.openapisdk.playerui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class PlayerStyleObservable {
    /**
     * A single LiveData backs styleLiveData and every observe call, so all subscribers share one
     * current style.
     */
    private val liveData = MutableLiveData<PlayerStyle>()
    /**
     * 单例样式数据
     * 支持全局监听
     */
    val styleLiveData: MutableLiveData<PlayerStyle> = liveData


    /**
     * 订阅样式变更，只在生命周期可用的情况下响应
     * @param owner 生命周期的持有者
     * @param observer 样式切换订阅者
     */
    fun observe(owner: LifecycleOwner, observer: Observer<PlayerStyle>) =
        liveData.observe(owner, observer)

    /**
     * 删除该观察者订阅的所有事件
     * @param observer 样式切换订阅者
     */
    fun removeObserver(observer: Observer<PlayerStyle>) =
        liveData.removeObserver(observer)

    /**
     * 订阅样式变更，与 [removeObserver] [(Observer<PlayerStyle>)][removeObserver] 配对使用
     * @param observer 样式切换订阅者
     */
    fun observeForever(observer: Observer<PlayerStyle>) =
        liveData.observeForever(observer)

    /**
     * 更新播放器样式
     */
    fun updateStyle(style: PlayerStyle) {
        // postValue hands the style to the main thread, so styleLiveData.value can still hold the
        // old style right after this call, and when several posts land before dispatch, observers
        // only see the last one.
        liveData.postValue(style)
    }
}

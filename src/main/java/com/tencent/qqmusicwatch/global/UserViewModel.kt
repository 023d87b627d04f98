/*
 * Exposes the user's login state, profile flow and logout. It also listens to global message
 * events and opens the login screen for ids 1001 and 1008, with a one-second debounce.
 */
package com.tencent.qqmusicwatch.global

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetMsgEventUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserInfoUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.LogoutUseCase
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.WatchUserInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject

/**
 * 用户相关viewModel
 */
@HiltViewModel
class UserViewModel @Inject constructor(
    val getMsgEventUseCase: GetMsgEventUseCase
) : ViewModel() {

    /**
     * These are field-injected, so they are filled in after the constructor. That is why the init
     * block uses only the constructor-injected getMsgEventUseCase.
     */
    @Inject
    lateinit var getUserInfoUseCase: GetUserInfoUseCase

    @Inject
    lateinit var isUserIsLoginUseCase: GetUserIsLoginUseCase

    @Inject
    lateinit var logoutUseCase: LogoutUseCase

    private val tag: String = "UserViewModel"
    /**
     * lazy delays observeUserInfo until first access, by which time injection has set
     * getUserInfoUseCase.
     */
    val watchUserInfoFlow: Flow<WatchUserInfo?> by lazy {
        getUserInfoUseCase.observeUserInfo()
    }

    fun isLoggedIn(): Boolean {
        return isUserIsLoginUseCase.isLogin()
    }

    /**
     * 登出
     */
    fun logout() {
        logoutUseCase.logout()
    }

    /**
     * One timestamp is shared by both ids. For example, 1001 at 5000 ms followed by 1008 at 5600
     * ms gives a gap of 600 < 1000, so the second is dropped. Starting at 0 lets the first event
     * through.
     */
    private val lastEventTime = AtomicLong(0L)

    init {
        viewModelScope.launch {
            getMsgEventUseCase.getMsgEventFlow().collect {
                MLog.f(tag, "event is ${it.msgId}")
                when (it.msgId) {
                    1001, 1008 -> {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastEventTime.get() < 1000L) {
                            return@collect // 防抖，防止事件短时间连续触发
                        }
                        // Updated only for handled events, so a dropped event does not extend the
                        // window. A 1001 at 6200 ms after one handled at 5000 ms is handled.
                        lastEventTime.set(currentTime)
                        MLog.f(tag, "handle login event: ${it.msgId}")
                        // 跳转登录页

                        ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Login, bundle = Bundle().apply { putInt("key_msg_id", it.msgId) })
                    }
                }
            }
        }
    }
}

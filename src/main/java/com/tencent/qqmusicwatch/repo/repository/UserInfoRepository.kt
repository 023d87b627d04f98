/*
 * Keeps the signed-in user's nickname, avatar and VIP details, fetched through the SDK's open API
 * and published as a state flow. fetchUserInfoFromNet is the single path that fills both the
 * userInfo field and the flow. It clears them when logged out, reuses a fetch younger than ten
 * seconds, or else launches a background request whose callback stores the result and timestamp.
 * Construction starts a background job that polls SDK initialization, fetches once, then refetches
 * on SDK messages carrying a refresh event code.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusicwatch.WatchUserInfo
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class UserInfoRepository(val openSdkRepository: OpenSdkRepository) {

    val TAG = "UserInfoRepository"

    /**
     * Both APIs are looked up only on first access, not when the repository is constructed.
     */
    private val loginApiLazy = lazy {
        OpenApiSDK.getLoginApi()
    }
    private val apiLazy = lazy {
        OpenApiSDK.getOpenApi()
    }

    val api: OpenApi get() = apiLazy.value
    val loginApi: LoginApi get() = loginApiLazy.value

    var lastFetchTime = 0L

    /**
     * A fetch that finished at t=5,000 ms serves later calls up to t=14,999 from userInfo.
     */
    val cacheValidityMs = 1000 * 10 //缓存时间
    var userInfo: WatchUserInfo? = null
    private val userInfoState = MutableStateFlow<WatchUserInfo?>(null)

    val userInfoFlow: Flow<WatchUserInfo?>
        get() = userInfoState.asStateFlow()

    fun fetchUserInfoFromNet() {
        // 检查是否已登录
        if (!isLoggedIn()) {
            MLog.f(TAG, "getUserInfoFromNet: not Login ")
            // The cached userInfo and the exposed state are both cleared.
            userInfo = null
            // Resetting the timestamp keeps the next call after login from being treated as
            // cached.
            lastFetchTime = 0L
            userInfoState.value = null
            return
        }

        // 检查缓存是否有效
        val now = System.currentTimeMillis()
        if (now - lastFetchTime < cacheValidityMs) {
            // A null userInfo inside the window, from an empty response, falls through and fetches
            // again.
            userInfo?.let {
                userInfoState.value = it
                MLog.f(TAG, "getUserInfoFromNet: use old data ")
                return
            }
        }

        // 从网络获取用户信息
        AppScope.launchIO {
            // The callback writes userInfo and lastFetchTime before resuming, so the cache is set
            // before emit runs.
            val info = suspendCancellableCoroutine<WatchUserInfo?> { continuation ->
                api.fetchGreenMemberInformation { response ->
                    val watchUserInfo = response.data?.let {
                        // Green VIP is true when either the yearly or the super flag equals 1, and
                        // missing response data yields null.
                        WatchUserInfo(
                            it.nickName,
                            it.avatarUrl,
                            it.yearGreenVipFlag == 1 || it.superGreenVipFlag == 1,
                            it.isSuperVip(),
                            it.superGreenVipStartTime,
                            it.superGreenVipEndTime,
                            it.hugeVipStartTime,
                            it.hugeVipEndTime
                        )
                    }

                    userInfo = watchUserInfo
                    lastFetchTime = System.currentTimeMillis()
                    continuation.resume(watchUserInfo)
                }
            }
            MLog.f(TAG, "getUserInfoFromNet: ${info}")
            userInfoState.emit(info)
        }
    }

    // 判断用户是否已登录
    fun isLoggedIn(): Boolean {
        return try {
            // An SDK exception counts as logged out, so the caller clears the cached data.
            loginApi.isLoggedIn2()
        } catch (e: Exception) {
            false
        }
    }

    fun logoutAndRefresh() {
        loginApi.logout2()
        return refreshUserInfo()
    }

    fun refreshUserInfo() {
        MLog.f(TAG, "[refreshUserInfo]")
        fetchUserInfoFromNet()
    }

    init {
        MLog.f(TAG, "UserInfoRepository init")
        WatchScope.launchBG {
            repeat(5) {
                if (openSdkRepository.isInitialized()) {
                    return@repeat
                }
                delay(100)
            }
            launch {
                fetchUserInfoFromNet()

            }
            launch {
                // Only messages whose msgId maps to a RefreshUserEvent trigger a fetch, which the
                // ten-second cache still governs.
                openSdkRepository.msgFlow.filter {
                    RefreshUserEvent.fromCode(it.msgId) != null
                }.collect {
                    fetchUserInfoFromNet()
                }
            }
        }
    }
}

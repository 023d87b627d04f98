/*
 * Runs a QR-code login. startQRLogin fetches the QR data and publishes it on authFlow. It then
 * polls the login status once a second, using the pair's second element as the key, and publishes
 * each code on statusFlow. Neither flow replays, so collectors must already be subscribed when a
 * value is emitted or they miss it.
 */
package com.tencent.qqmusicwatch.login

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRCodeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRStatusUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val application: Application
) : ViewModel() {

    @Inject
    lateinit var getQRCodeUseCase: GetQRCodeUseCase

    @Inject
    lateinit var getQRStatusUseCase: GetQRStatusUseCase

    @Inject
    lateinit var isNetWorkAvailable: IsNetworkAvailableUseCase

    private val tag = "LoginViewModel"

    // 用于发送二维码数据
    private val mutableAuthFlow = MutableSharedFlow<Pair<String?, String?>?>()
    /**
     * The pair's second element is the key passed to status polling; a null pair or a null second
     * element stops polling after the first one-second delay.
     */
    val authFlow: SharedFlow<Pair<String?, String?>?> = mutableAuthFlow.asSharedFlow()

    // 用于发送登录轮询返回的状态码
    private val mutableStatusFlow = MutableSharedFlow<Int?>()
    val statusFlow: SharedFlow<Int?> = mutableStatusFlow.asSharedFlow()

    fun startQRLogin() {
        // The job is lazy so the fetch starts only once the poller below has subscribed; an emit
        // with no subscriber and no replay would be dropped, and first() would then wait forever.
        val authJob = viewModelScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
            // 获取二维码数据
            mutableAuthFlow.emit(getQRCodeUseCase())
        }

        viewModelScope.launch(Dispatchers.Default) {
            // Starting at codeUnconfirmed makes the loop body run at least once.
            var code: Int? = codeUnconfirmed

            // 等待二维码数据发出后，再进行登陆
            val authData = authFlow.onSubscription { authJob.start() }.first()

            // 二维码处于未确认状态时持续轮询登录状态
            while (code == codeUnconfirmed) {
                delay(1 * 1000L)
                val key = authData?.second
                if (null == key) {
                    MLog.i(tag, "authCode is null")
                    return@launch
                }
                val status = getQRStatusUseCase(key)
                // A null status gives a null code, which is emitted and then ends the loop.
                code = status?.first
                when (code) {
                    0 -> {
                        MLog.r(tag, "login success")
                    }

                    // 错误码不打印日志
                    codeError -> {
                    }

                    else -> {
                        MLog.r(tag, "login failed $code")
                    }
                }
                // Every poll result is emitted, including each repeated -11 while the QR code is
                // unconfirmed.
                mutableStatusFlow.emit(code)
            }
        }
    }

    /**
     * These are values of the status result's first element; the loop continues only on
     * codeUnconfirmed and treats 0 as success.
     */
    companion object {
        val codeExpired = -10

        val codeUnconfirmed = -11

        val codeError = -14
    }

}

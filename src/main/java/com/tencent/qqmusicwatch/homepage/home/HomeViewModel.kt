/*
 * Holds the home screen's shelf list and publishes it to the UI through a StateFlow. Each emission
 * of the user flow handed to listenUser calls requestHomeData. That method fetches shelves on the
 * IO dispatcher only while the cached list is empty, then emits whatever is cached, and it ignores
 * calls while a request is running. checkLogin asks the injected login use case and either shows a
 * toast or starts the login activity.
 */
package com.tencent.qqmusicwatch.homepage.home

import android.app.Application
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.home.GetHomePageDataUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.response.HomePageShelfData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(private val application: Application) : ViewModel() {

    @Inject
    lateinit var isLogIn: GetUserIsLoginUseCase

    @Inject
    lateinit var getHomePageShelfData: GetHomePageDataUseCase

    private val tag = "HomeViewModel"
    /**
     * Set while a fetch coroutine runs, so calls arriving meanwhile (for example from several
     * user-info emissions) are dropped rather than queued.
     */
    private var requesting = false

    /**
     * Cache of the fetched shelves; once it is non-empty, requestHomeData does not fetch again and
     * only re-emits this list.
     */
    private var shelfList: List<HomePageShelfData> = emptyList()

    private val mutableShelfFlow = MutableStateFlow<List<HomePageShelfData>>(emptyList())

    /**
     * Starts as an empty list, and as a StateFlow it skips an emission equal to the value it
     * already holds.
     */
    val shelfFlow = mutableShelfFlow.asStateFlow()

    fun listenUser(user: UserViewModel) {
        viewModelScope.launch {
            // collectLatest would cancel a running block on a new value, but requestHomeData only
            // launches a coroutine and returns, so every user-info emission simply requests data.
            user.watchUserInfoFlow.collectLatest {
                requestHomeData()
            }
        }
    }

    fun checkLogin() {
        if (isLogIn.isLogin()) {
            Toast.makeText(application, "已登录", Toast.LENGTH_SHORT).show()
        } else {
            // NEW_TASK is required because the activity is started from the Application context,
            // which has no activity task of its own.
            application.startActivity(Intent(application.applicationContext, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    fun requestHomeData() {
        MLog.f(tag, "[requestHomeData] $requesting")
        if (!requesting) {
            requesting = true
            viewModelScope.launch(Dispatchers.IO) {
                // Only fetch when nothing is cached yet; the current list is emitted either way.
                if (shelfList.isEmpty()) {
                    // A null result is stored as an empty list, so the next request tries the
                    // fetch again.
                    shelfList = getHomePageShelfData.getHomePageData() ?: emptyList()
                }
                requesting = false
                mutableShelfFlow.emit(shelfList)
            }
        }
    }
}

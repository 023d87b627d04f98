package com.tencent.qqmusicwatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusicwatch.homepage.MainActivity
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.pay.PayActivity
import com.tencent.qqmusicwatch.search.SearchActivity
import com.tencent.qqmusicwatch.setting.ConfirmLogoutActivity
import com.tencent.qqmusicwatch.setting.QRCodeActivity
import com.tencent.qqmusicwatch.setting.SettingActivity
import com.tencent.qqmusicwatch.songlist.SongListActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

object ActivityRouter {
    const val TAG = "ActivityRouter"

    const val keyContentId = "content_id"
    const val keyTypeList = "key_type_list"
    const val keyTitle = "key_title"

    const val keyMsgId = "key_msg_id"
    /**
     * navigate reads this key; only the text true, in any letter case, makes a route require
     * login, and an absent value counts as false.
     */
    const val keyNeedLogin = "key_need_login"
    const val keyBlock = "key_block"
    const val keyGotoPlayer = "key_goto_player"

    /**
     * Resolved once, when the object is first used, so the Hilt application component must exist
     * by then.
     */
    val entryPoint: IActivityRouterEntryPoint = EntryPointAccessors.fromApplication(
        MusicApplication.getContext(),
        IActivityRouterEntryPoint::class.java
    )

    fun navigate(key: String?) {
        key?: return
        try {
            val pair = parseRouteUrl(key)
            val activityKey = pair.first
            val bundle = pair.second
            // An empty key means parseRouteUrl rejected the prefix, and it has already logged
            // that.
            if (activityKey.isEmpty()) return
            val navto = ActivityKey.values().find { it.value == activityKey }
            if(navto == null) {
                MLog.i(TAG, "[decodeNavigateTo] unknown activity key: $activityKey")
                return
            }
            val needLogin = bundle.getString(keyNeedLogin).toBoolean()
            if(needLogin && !entryPoint.getUserIsLoginUseCase().isLogin()) {
                startActivityByKey(ActivityKey.Login, bundle = bundle)
                return
            }
            startActivityByKey(navto, bundle = bundle)
        } catch (e: Exception) {
            MLog.i(TAG, "[decodeNavigateTo] parse error: $e")
        }
    }

    private const val scheme = "qqmusicwatch://"
    /**
     * Each ActivityKey needs an entry here, because startActivityByKey silently does nothing for a
     * key without one.
     */
    val activityClassMap = hashMapOf<ActivityKey, Class<out Activity>>().apply {
        put(ActivityKey.Main, MainActivity::class.java)
        put(ActivityKey.Pay, PayActivity::class.java)
        put(ActivityKey.Login, LoginActivity::class.java)
        put(ActivityKey.SongList, SongListActivity::class.java)
        put(ActivityKey.Search, SearchActivity::class.java)
        put(ActivityKey.Setting, SettingActivity::class.java)
        put(ActivityKey.ConfirmLogout, ConfirmLogoutActivity::class.java)
        put(ActivityKey.QRCode, QRCodeActivity::class.java)
    }

    /**
     * value is the text that navigate compares, case-sensitively, with the route path.
     */
    enum class ActivityKey(val value: String) {
        Main("MainActivity"),
        Setting("SettingActivity"),
        Login("LoginActivity"),
        SongList("SongListActivity"),
        Search("SearchActivity"),
        Pay("PayActivity"),

        QRCode("QRCodeActivity"),
        ConfirmLogout("ConfirmLogoutActivity")
    }

    /**
     * The parameter shadows the scheme constant, so the constant is reached as this.scheme.
     */
    fun parseRouteUrl(scheme: String?): Pair<String, Bundle> {
        if (scheme == null || !scheme.startsWith(this.scheme)) {
            MLog.i(TAG, "[getUrlData] invalid scheme: $scheme")
            return Pair("", Bundle())
        }
        val urlString = scheme.substring(this.scheme.length)
        val (url, paramPart) = if (urlString.contains('?')) {
            // limit = 2 splits at the first '?' only, so any later '?' stays in the parameter
            // part.
            val parts = urlString.split('?', limit = 2)
            Pair(parts[0], parts[1])
        } else {
            Pair(urlString, null)
        }
        val paramsList = paramPart?.split('&')
        val bundle = Bundle()
        paramsList?.forEach {
            // Splits at the first '=', so a=b=c stores b=c under a. Pieces without '=' are
            // dropped, a repeated name keeps its last value, and nothing is URL-decoded.
            val param = it.split('=', limit = 2)
            if(param.size == 2) {
                bundle.putString(param[0], param[1])
            }
        }
        return Pair(url, bundle)
    }

    fun startActivityByKey(
        activityKey: ActivityKey,
        context: Context = MusicApplication.getContext(),
        bundle: Bundle? = null,
        newTask: Boolean = true,
    ) {
        activityClassMap[activityKey]?.also {
            context.startActivityClass(it, newTask, bundle)
        }
    }

    private fun Context.startActivityClass(
        targetClass: Class<out Any>,
        newTask: Boolean,
        bundle: Bundle?,
    ) {
        val intent = Intent(this, targetClass)
        // Keep newTask true when using the default application context, since starting an activity
        // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Lets this object, which Hilt does not inject, get GetUserIsLoginUseCase from the singleton
     * graph.
     */
    @InstallIn(SingletonComponent::class)
    @EntryPoint
    interface IActivityRouterEntryPoint {
        fun getUserIsLoginUseCase(): GetUserIsLoginUseCase
    }
}

/*
 * Holds the process-wide IPC player switch, SDK version and the user numbers used to check whether
 * the SDK and APK are logged in as the same user. The IPC flag, SDK user number and not-supported
 * flag are loaded from MMKV when the object is first touched, and again on refreshIpcState. The
 * setters update memory, and some also write to MMKV.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusiccommon.SimpleMMKV

object IPCSdkManager {
    private const val TAG = "IPCSdkManager"
    private var sdkVersion = 0// 先给个默认的初始值
    private var useIpc = false// sdk侧缓存的开关
    private var apkUin = "" //apk侧的用户号
    private var notSupportUin = true //playerUin是否不支持
    private var sdkUin: String = ""

    /**
     * Runs on first access, so the persisted state is loaded before any getter returns.
     */
    init {
        refreshIpcState()
    }

    fun getSdkVersion(): Int {
        return sdkVersion
    }

    fun getUseIpc(): Boolean {
        return useIpc
    }

    /**
     * Since notSupportUin defaults to true, any user counts as the same until setApkUin is called.
     */
    fun isSameUser(): Boolean {
        val result=apkUin == sdkUin || notSupportUin
        MLog.f(TAG,"isSameUser:$result")
        return result
    }

    /**
     * Returns early when the value is unchanged, and only a false-to-true change calls
     * initIpcMode. The flag is set before that call, so it stays true if the call throws. The flag
     * is not written to MMKV here.
     */
    @Throws(NoImplFoundException::class)
    fun openUseIpc(useIpc: Boolean) {
        if (this.useIpc == useIpc) {
            return
        }
        this.useIpc = useIpc
        if (useIpc) { //此处只有无道-》有道时才会有用
            Global.getPlayerModuleApi().initIpcMode()
        }
        MLog.r(TAG, "openUseIpc useIpc:$useIpc")
    }


    fun refreshIpcState() {
        // Uses the in-memory value as the default when the key is absent.
        useIpc = SimpleMMKV.mmkv.getBoolean("KEY_USE_IPC_PLAYER", useIpc)
        sdkUin = SimpleMMKV.mmkv.getString("KEY_USER_SDK_UIN", "") ?: ""
        notSupportUin = SimpleMMKV.mmkv.getBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", true)
        MLog.r(TAG, "refreshIPCState $useIpc, uin:$sdkUin, notSupportUin:$notSupportUin")
    }

    fun setSdkUin(uin: String) {
        sdkUin = uin
        SimpleMMKV.mmkv.putString("KEY_USER_SDK_UIN", uin)
    }

    fun setSdkVersion(sdkVersion: Int) {
        this.sdkVersion = sdkVersion
    }

    /**
     * Changes memory only, and unlike openUseIpc it never calls initIpcMode.
     */
    fun setUseIpc(useIpc: Boolean) {
        this.useIpc = useIpc
    }

    /**
     * Persists only the not-supported flag; apkUin itself stays in memory.
     */
    fun setApkUin(uin: String) {
        this.apkUin = uin
        this.notSupportUin = false
        SimpleMMKV.mmkv.putBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", false)
        MLog.r(TAG, "setApkUin:$uin")
    }

    fun setNotSupportUin(notSupportUin: Boolean) {
        this.notSupportUin = notSupportUin
        SimpleMMKV.mmkv.putBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", notSupportUin)
        MLog.r(TAG, "setNotSupportUin:$notSupportUin")
    }
}

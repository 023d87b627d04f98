package com.tencent.qqmusic.openapisdk.core.ipc

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * The IPC channel to the installed music app: its player, and sign-in through it (bind, open its
 * login page, get the auth code back).
 */
interface IQPlayIPC : IQPlayIPCPlayerApi {
    fun prepare()

    fun bindQQMusic(callback: (Boolean) -> Unit)

    /** The result bundle holds "code" (0 on success) and "error". */
    fun launchLoginPage(activity: Activity, appId: String): Bundle

    fun getEncryptString(): String?

    fun verifyCallerIdentity(appId: String, context: Context): Int

    fun fetchAuthCode(onSuccess: (String) -> Unit, onFailed: (Int, String?) -> Unit)

    fun getApiVersion(): Int
}

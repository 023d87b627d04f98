/*
 * Fills in and persists SDK init settings. fillMissingAppInfo loads an optional build-config class
 * by name. When a config has neither app id nor key, it reads that class's static APP_ID and
 * APP_KEY fields by reflection and writes them into the config and the shared appId and appKey.
 * saveInitConfig stores the app id, a compliance flag, whether a network checker was set and the
 * config's JSON in MMKV.
 */
package com.tencent.qqmusic.openapisdk.core

import android.annotation.SuppressLint
import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV

@SuppressLint("StaticFieldLeak")
object OpenAPIUtil {
    const val TAG = "OpenAPIUtil"

    const val INIT_CONFIG_APP_ID_KEY = "Init_config_appId_key"
    const val INIT_CONFIG_KEY = "Init_config_key"
    const val INIT_KEY_CONFIG_USE_NETWORK_CHECKER = "Init_key_config_useNetworkChecker"
    const val BUILD_SDK_CONFIG_CLASS_NAME = "com.tencent.qqmusic.openapisdk.build.BuildSDKConfig"
    /**
     * Cached once found; if the class is absent it stays null and is looked up again on each call.
     */
    var buildSdkConfigClass: Class<*>? = null

    var appId: String? = null
    var appKey: String? = null
    var initConfig: InitConfig? = null

    /**
     * @param appId 合规appId
     */
    fun isComplianceAppId(appId: String?): Boolean {
        // Exact match against two fixed ids; null gives false.
        return appId == "<COMPLIANCE_APP_ID_1>" || appId == "<COMPLIANCE_APP_ID_2>"
    }

    /**
     * 从一个字段中获取指定的字段值
     */
    fun getFieldValue(clazz: Class<*>?, fieldName: String): String? {
        if (clazz == null) {
            return null
        }
        clazz.fields?.forEach { field ->
            MLog.r(TAG, field.name)
        }
        // An unknown name makes getDeclaredField throw. Only IllegalAccessException is caught
        // below, so the caller gets that exception.
        val targetClassField = clazz.getDeclaredField(fieldName)
            ?: throw IllegalArgumentException("Could not find field [$fieldName] on target [$clazz]")
        targetClassField.isAccessible = true
        try {
            // A null receiver means the field must be static.
            return targetClassField.get(null)?.toString()
        } catch (e: IllegalAccessException) {
            MLog.k(TAG, "getFieldValue:", e)
        }
        return null
    }

    fun initBuildSdkConfigClass() {
        if (buildSdkConfigClass == null) {
            buildSdkConfigClass = try {
                Class.forName(BUILD_SDK_CONFIG_CLASS_NAME)
            } catch (e: Throwable) {
                MLog.i(TAG, "buildSDKConfigObj is Null")
                null
            }
        }
    }

    /**
     * 赋值给初始化的InitConfig 中
     */
    fun fillMissingAppInfo(initConfig: InitConfig) {
        initBuildSdkConfigClass()
        // If either value was supplied, nothing is looked up or overwritten.
        if (initConfig.opiAppId.isNullOrBlank() && initConfig.opiAppKey.isNullOrBlank()) {
            appId = getFieldValue(buildSdkConfigClass, "APP_ID")
            appKey = getFieldValue(buildSdkConfigClass, "APP_KEY")
            initConfig.opiAppId = appId ?: ""
            initConfig.opiAppKey = appKey ?: ""
            MLog.r(TAG, "appId:$appId,appKey:*")
        }
    }

    /**
     * 记录初始化过程的配置信息
     */
    fun saveInitConfig(initConfig: InitConfig) {
        try {
            val opiAppId = initConfig.opiAppId
            // Written before serializing, so the id is saved even if toJson throws; all failures
            // are logged and swallowed.
            SimpleMMKV.mmkv.putString(INIT_CONFIG_APP_ID_KEY, opiAppId)
            val json = GsonHelper.toJson(initConfig)
            SimpleMMKV.mmkv.putBoolean(INIT_KEY_CONFIG_USE_NETWORK_CHECKER, initConfig.networkChecker != null)
            SimpleMMKV.mmkv.putString(INIT_CONFIG_KEY, json)
            SimpleMMKV.mmkv.putBoolean("IS_COMPLIANCE_APPID",isComplianceAppId(opiAppId))
        } catch (e: Exception) {
            MLog.i(TAG, "[updateInitConfig] initConfig e is ${Log.getStackTraceString(e)}")
        }
    }
}

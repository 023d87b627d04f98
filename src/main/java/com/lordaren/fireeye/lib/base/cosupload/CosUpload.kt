/*
 * Holds a process-wide upload configuration and sends file uploads to an implementation found by
 * reflection on the first upload call. That first call looks up a static getImpl method on a class
 * named by a constant. If the lookup fails for any reason, NoOpImpl stays in place and reports
 * failure to the listener. updateConfig replaces the whole Config at once.
 */
package com.lordaren.fireeye.lib.base.cosupload

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.io.File

object CosUpload {

    private const val TAG = "CosUpload"

    class Config(
        val enable: Boolean,
        val region: String?,
        val secretId: String?,
        val secretKey: String?,
        val bucket: String?,
        val forceUpload: Boolean = false,
        val debug: Boolean = false,
        val maxFileSize: Long = 1048576L
    )

    private val DEFAULT_CONFIG = Config(
        enable = false,
        region = null,
        secretId = null,
        secretKey = null,
        bucket = null
    )

    var config = DEFAULT_CONFIG
        private set

    /**
     * A null argument is ignored, so the previous config, or the disabled default, stays active.
     */
    fun updateConfig(config: Config?) {
        FireEyeLog.error(TAG, "[updateConfig] config=$config")
        if (config != null) {
            this.config = config
        }
    }

    /**
     * Guards the reflective lookup so it runs at most once, whether or not it succeeded.
     */
    private var initialized = false

    fun interface UploadListener {
        fun onResponse(response: UploadResponse)
    }

    interface UploadResponse {
        val isSuccess: Boolean
    }

    interface Impl {
        fun upload(file: File, bizDomain: BizDomain, expuid: String, listener: UploadListener?)
    }

    private const val IMPL_CLASS_NAME = "com.lordaren.fireeye.cosupload.ImplBridge"

    private const val GET_IMPL_METHOD = "getImpl"

    /**
     * Stays NoOpImpl until getImpl is found and returns an Impl.
     */
    private var impl: Impl = NoOpImpl()

    fun upload(file: File, bizDomain: BizDomain, expuid: String, listener: UploadListener?) {

        if (!initialized) {
            // The real uploader lives in an optional module; fall back to the no-op one if it is absent
            try {
                val clazz = Class.forName(IMPL_CLASS_NAME)
                val method = clazz.getDeclaredMethod(GET_IMPL_METHOD)
                method.isAccessible = true
                // invoke(null) works only for a static method; a wrong return type throws
                // ClassCastException, which the catch also handles.
                impl = method.invoke(null) as Impl
            } catch (e: Throwable) {
                FireEyeLog.warnWithThrowable(TAG, "[init] find impl by reflect fail", e)
            }
        }

        // Set even after a failed lookup, so later calls keep NoOpImpl without retrying.
        initialized = true

        impl.upload(file, bizDomain, expuid, listener)
    }

    class NoOpImpl : Impl {
        override fun upload(
            file: File,
            bizDomain: BizDomain,
            expuid: String,
            listener: UploadListener?
        ) {
            // Reports failure at once on the caller's thread, so callers still get a response when
            // no real uploader is present.
            listener?.onResponse(
                object : UploadResponse {
                    override val isSuccess: Boolean = false
                }
            )
        }
    }

}

/*
 * Supplies do-nothing defaults so the SDK can run before a real component is set. Every text
 * getter returns an empty string, every count returns -1 and every flag returns false. Headers are
 * an empty map, and the setters, listeners and flush ignore their input.
 */
package com.tencent.qqmusic.insight.component

class DefaultInsightComponentIntfImpl : IInsightComponentInterface {
    override fun getTraceId(): String {
        return ""
    }

    override fun getAppVersion(): String {
        return ""
    }

    override fun getChannel(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getSessionId(): String {
        return ""
    }

    override fun setSessionId(uuid: String?) {
    }

    override fun setLogCallback(callback: (msg: String) -> Unit) {
    }

    override fun addCompletionListener(callback: () -> Unit) {
    }

    override suspend fun postData(url: String, data: String): kotlin.Result<String> {
        // Posting always returns a failure wrapping a RuntimeException, so callers never get a
        // reply body.
        return kotlin.Result.failure(RuntimeException())
    }

    override fun getHeaders(): Map<String, String> {
        return emptyMap()
    }

    override fun setNetworkStateCallback(callback: (isConnected: Boolean) -> Unit) {
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    override fun getReportUrl(): String {
        return ""
    }

    override fun getMaxCacheSize(): Int {
        return -1
    }

    override fun reportCode(): Int {
        return -1
    }

    override fun getQueueSize(): Int {
        return -1
    }

    override fun getBatchSize(): Int {
        return -1
    }

    override fun getRetryCount(): Int {
        return -1
    }

    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * With this default, a successful upload in LogUploadHelper triggers a flush that does
     * nothing.
     */
    override fun flush() {
    }

    override fun isRunning(): Boolean {
        return false
    }
}

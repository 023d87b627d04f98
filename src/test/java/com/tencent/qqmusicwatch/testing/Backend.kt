package com.tencent.qqmusicwatch.testing

import android.content.ComponentName
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper
import com.tencent.qqmusicwatch.utils.PrivacyUtil
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** The backend stand-in (stubs/backend) on a free loopback port, pointed at by the `watch.backend` setting. */
object Backend {
    private var server: Process? = null
    lateinit var base: String
    /** The request lines the backend has logged so far ("GET /audio/S001023MID.wav", ...). */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** With [wns], also its WNS access stand-in, pointed at by the `wns.debug.ip` setting. */
    @JvmOverloads
    fun start(wns: Boolean = false) {
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val wnsPort = if (wns) ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort } else port
        // The sign-in result is encrypted with the app key that the app gives the SDK (OpenSdkRepository).
        server = ProcessBuilder("python3", "stubs/backend/server.py", "--port", port.toString(), "--app-key", "YOUR_APP_KEY",
            "--wns-port", if (wns) wnsPort.toString() else "0")
            .redirectErrorStream(true).start()
        val log = server!!.inputStream.bufferedReader()
        Thread { log.forEachLine { requests.add(it) } }.apply { isDaemon = true }.start()
        if (wns) System.setProperty("wns.debug.ip", "127.0.0.1:$wnsPort")
        val deadline = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close(); Socket("127.0.0.1", wnsPort).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "backend did not start" }
            Thread.sleep(100)
        }
        base = "http://127.0.0.1:$port"
        System.setProperty("watch.backend", base)
    }

    fun stop() {
        server?.destroy()
    }

    /** GET on the backend: status and body. */
    fun get(path: String): Pair<Int, String> {
        val c = URL(base + path).openConnection() as HttpURLConnection
        val code = c.responseCode
        val body = (if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: ""
        return code to body
    }

    /** The QR codes the backend has handed out and nobody has confirmed yet. */
    fun pendingQrCodes(): List<String> {
        val qr = com.google.gson.JsonParser.parseString(get("/debug/state").second).asJsonObject["qr"].asJsonObject
        return qr.entrySet().filter { !it.value.asBoolean }.map { it.key }
    }

    /** As on a device, unbinding calls no onServiceDisconnected; without [wns] (no WNS stand-in runs) the WNS service stays unbound;
     * the manifest's content providers are created at the start (androidx.startup's starts ProcessLifecycleOwner). */
    @JvmOverloads
    fun likeADevice(wns: Boolean = false) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        if (!wns) shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.tencent.wns.service.WnsMain"))
        Device.startContentProviders(app)
    }

    /** Accepts the privacy policy as MainActivity does, which lets the app's queued SDK start-up run, and waits for it. */
    fun acceptPrivacyAndWaitForSdk() {
        PrivacyPolicyHelper.savePrivacyAccepted(true)
        PrivacyUtil.runAllPending()
        until(60_000) { OpenApiSDK.isInitialized() }
    }

    /** The QR sign-in as the app runs it, the phone confirming the code in between; waits until the SDK is signed in. */
    fun signIn() {
        var code: String? = null
        OpenApiSDK.getOpenApi().getLoginQrCode(null) { code = it.data?.authCode }
        until(20_000) { code != null }
        get("/debug/confirm-login?code=$code")
        var auth: String? = null
        OpenApiSDK.getOpenApi().pollQrCodeLoginResult(code!!) { auth = it.data ?: "" }
        until(20_000) { auth != null }
        OpenApiSDK.getLoginApi().saveAuth(com.tencent.qqmusic.openapisdk.core.login.AuthType.QRCode, auth!!)
        until(30_000) { OpenApiSDK.getLoginApi().isLoggedIn2() }
    }

    /** Runs [block] off the test thread and returns its result; the SDK answers on the main looper, which this thread idles meanwhile. */
    fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        until(20_000) { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /** Lets the main looper run until [done] holds, or fails after [ms]. */
    fun until(ms: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

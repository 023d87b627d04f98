/*
 * Writes log lines to files through the native Xlog library. configure must run first: it derives
 * a file-name prefix from the process, module and version, builds an Xlog instance and stores it
 * in xlogRef. Until then, and after destroy, the write methods do nothing. Each write method
 * captures the caller's thread ids and posts a block that resolves the instance id by prefix and
 * calls Xlog.logWrite2. getFileDate reads the eight-digit number embedded in a log file name.
 */
package com.tencent.qqmusic.innovation.common.logging.xlog

import android.content.Context
import android.os.Looper
import android.os.Process
import android.util.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.logging.MLogThread
import com.tencent.qqmusic.innovation.common.util.Util4Common
import java.io.File
import java.util.concurrent.atomic.AtomicReference

class XLogProxy : MLog.LogProxy {

    companion object {
        // Public key passed to the xlog config
        const val PUB_KEY: String = "13af55726b48f3375813f0680c310837f1dbfe88fb2820ba1a0ebf996db24a3d91f6c11fcd75e07f5bd6616e196013cd364257d38364db7c9b47414ec38cc30e"
        private const val LOG_DIR_NAME = "xlog"
    }

    private val tag = XLogProxy::class.java.simpleName

    /**
     * Holds the configured Xlog, or null before configure and after destroy; postSafely checks it
     * before every write.
     */
    private val xlogRef = AtomicReference<Xlog>(null)

    /**
     * Captures eight digits that follow a word and an underscore and are followed, after optional
     * text, by the .xlog extension.
     */
    private val fileNameRegex = "\\w+_(\\d{8})_?.*\\.xlog".toRegex()

    /**
     * The native libraries are loaded when the proxy is constructed, before any Xlog call; a
     * library that cannot be loaded throws UnsatisfiedLinkError here.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
    }

    private var logDir: String? = null

    private var namePrefix: String? = null

    private var context: Context? = null

    override fun setMaxFileSize(maxFileSize: Long) {
        xlogRef.get()?.setMaxFileSize(instanceId, maxFileSize)
    }

    override fun configure(
        context: Context?,
        debug: Boolean,
        logPath: String?,
        module: String?,
        version: String?,
        processSuffix: String?
    ) {
        // A non-blank processSuffix wins; otherwise the package name and colons are stripped from
        // the process name, so process com.example.app:push with package com.example.app gives
        // push, and the main process gives an empty string.
        val ps: String = processSuffix.takeIf { it?.isNotBlank() == true } ?: Util4Common.getProcessName(context).replace(context?.packageName ?: "", "").replace(":", "")
        val processLabel = if (ps.isEmpty()) { "mainProcess" } else { ps }
        this.logDir = logPath
        this.context = context?.applicationContext
        // The cache directory is the files directory plus xlog, with exactly one separator between
        // them.
        val cacheDir: String = withTrailingSeparator(context?.filesDir.toString()) + LOG_DIR_NAME;
        // With processLabel push, module net and version v, the prefix is push_net_v; module
        // default drops the module part, giving push_v. instanceId later looks the instance up by
        // this prefix.
        namePrefix = if (module == "default"){
            "${processLabel}_${version}"
        } else {
            "${processLabel}_${module}_${version}"
        }

        val xlog = Xlog()
        val xlogConfig = Xlog.XLogConfig().apply {
            level = 0
            mode = 0
            logdir = logPath
            nameprefix = namePrefix
            pubkey = PUB_KEY
            compressmode = 0
            compresslevel = 0
            cachedir = cacheDir
            cachedays = 0
        }
        xlog.newXlogInstance(xlogConfig)
        // The instance is published only after newXlogInstance returns, so by the time postSafely
        // sees a non-null reference, instanceId can resolve the prefix.
        xlogRef.getAndSet(xlog)
        xlogRef.get()?.setConsoleLogOpen(instanceId, false)
    }

    override fun setMaxAliveTime(maxAliveTimeByDays: Int) {
        // Days converted to seconds
        xlogRef.get()?.setMaxAliveTime(instanceId, maxAliveTimeByDays * 1440 * 60L)
    }

    override fun d(tag: String?, msg: String?) {
        // Thread ids are read here on the calling thread, because the write itself runs later on
        // MLogThread and would otherwise record that thread instead.
        val threadId: Long = Thread.currentThread().id
        val mainThreadId: Long = Looper.getMainLooper().thread.id
        postSafely {
            Xlog.logWrite2(instanceId, Xlog.LEVEL_DEBUG, tag, "", "", 0, Process.myPid(), threadId, mainThreadId, msg)
        }
    }

    override fun destroy() {
        // Clearing the reference before closing makes any write that is posted afterwards skip,
        // since postSafely checks xlogRef.
        xlogRef.getAndSet(null)?.appenderClose()
    }

    override fun flush() {
        xlogRef.get()?.appenderFlush(instanceId, true)
    }

    /**
     * Appends a separator only when basePath lacks one, so foo and foo/ both become foo/.
     */
    private fun withTrailingSeparator(basePath: String) = buildString {
        append(basePath)
        if (basePath.endsWith(File.separator)) {
            append("")
        } else {
            append(File.separator)
        }
    }

    /**
     * Recomputed on every use and -1 when no Xlog is set; inside posted writes it is evaluated
     * when the block runs on MLogThread, not when the log call was made.
     */
    private val instanceId get() = xlogRef.get()?.getXlogInstance(namePrefix) ?: -1

    override fun i(tag: String?, msg: String?) {
        val threadId = Thread.currentThread().id
        val mainThreadId = Looper.getMainLooper().thread.id
        postSafely {
            Xlog.logWrite2(instanceId, Xlog.LEVEL_INFO, tag, "", "", 0, Process.myPid(), threadId, mainThreadId, msg)
        }
    }

    /**
     * Hands the block to MLogThread, skips it when no Xlog is configured, and catches any
     * Throwable so a failing write only reaches the platform log.
     */
    private fun postSafely(action: (() -> Unit)?) = MLogThread.execute {
        try {
            if (xlogRef.get() != null && action != null) {
                action.invoke()
            }
        } catch (e: Throwable) {
            Log.e(tag, " e ${e.message}")
        }
    }

    override fun v(tag: String?, msg: String?) {
        val threadId = Thread.currentThread().id
        val mainThreadId = Looper.getMainLooper().thread.id

        postSafely {
            Xlog.logWrite2(
                instanceId,
                Xlog.LEVEL_VERBOSE,
                tag,
                "",
                "",
                0,
                Process.myPid(),
                threadId,
                mainThreadId,
                msg
            )
        }
    }

    override fun w(tag: String?, msg: String?) {
        val threadId = Thread.currentThread().id
        val mainThreadId = Looper.getMainLooper().thread.id

        postSafely {
            Xlog.logWrite2(instanceId, Xlog.LEVEL_WARNING, tag, "", "", 0, Process.myPid(), threadId, mainThreadId, msg)
        }
    }

    /**
     * Same steps as the other levels: ids are captured now and the write is deferred to
     * MLogThread.
     */
    override fun e(tag: String?, msg: String?) {
        val threadId: Long = Thread.currentThread().id
        val mainThreadId: Long = Looper.getMainLooper().thread.id
        postSafely {
            Xlog.logWrite2(instanceId, Xlog.LEVEL_ERROR, tag, "", "", 0, Process.myPid(), threadId, mainThreadId, msg)
        }
    }

    override fun getFileDate(fileName: String): Long {
        // Returns the captured digits as a number, so app_12345678.xlog gives 12345678; a name
        // that does not match gives 0.
        val matchResult = fileNameRegex.find(fileName)
        if (matchResult != null) {
            val (date) = matchResult.destructured
            return date.toLong()
        } else {
            return 0
        }
    }
}

/*
 * Keeps one process-wide bridge to an SpManager that serves SharedPreferences, possibly through a
 * remote server. init must run first: it stores the context, starts an SpMonitor, and builds the
 * SpManager once, with a retry count of 3 and a SystemSpLoader that opens preferences through the
 * given context. getSharedPreferences goes through SpManager when it exists and otherwise uses the
 * plain Context. startServer, onContainerConnected and onContainerDisconnected pass the server
 * binder and the SpRemoteServer component name to SpManager.
 */
package com.tencent.qqmusic.sharedfileaccessor;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.splib.SpManager;
import com.tencent.qqmusic.splib.SpRemoteServer;
import com.tencent.qqmusic.splib.SystemSpLoader;
import com.tencent.qqmusic.splib.logging.Logger;

public class SPBridge {

    public static final String TAG = Logger.withTag("SPBridge");
    public static SPBridge instance = new SPBridge();
    public SpManager spManager;
    public SpRemoteServer remoteServer;
    public Context context;

    public static SPBridge getInstance() {
        return instance;
    }

    public synchronized void prepare() {
    }

    public void resetMonitor() {
        spManager.flush();
    }

    public final ComponentName getServerComponent() {
        // Whenever context or spManager is null, the context is replaced with UtilContext's, so
        // before init the global context is used.
        if (context == null || spManager == null) {
            context = UtilContext.getContext();
        }
        return new ComponentName(context, SpRemoteServer.class);
    }

    public Context getContext() {
        if (context == null || spManager == null) {
            context = UtilContext.getContext();
        }
        return context;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Before init, reads go straight to the system SharedPreferences, and an error line is
        // logged on each such call.
        if (spManager != null) {
            return spManager.getSharedPreferences(name, mode);
        }
        if (context == null) {
            context = UtilContext.getContext();
        }
        Log.e(TAG, "[getSharedPreferences] return System.");
        return context.getSharedPreferences(name, mode);
    }

    /**
     * Synchronized so the remote server is started at most once. spManager is dereferenced, so
     * init has to come first.
     */
    public synchronized IBinder startServer() {
        if (remoteServer == null) {
            MLog.debug(TAG, "startServer.");
            remoteServer = spManager.startServer();
        }
        return remoteServer.getBinder();
    }

    public synchronized void init(final Context context) {
        MLog.info(TAG, "[init] enter.");
        this.context = context;
        // Repeated init calls only replace the context; the SpManager and its monitor are built on
        // the first call alone.
        if (spManager == null) {
            MLog.info(TAG, "[init] creating SpManager.");
            SpMonitor monitor = new SpMonitor();
            monitor.start();
            spManager = SpManager.newBuilder()
                    .setRetryCount(3)
                    .setSystemSpLoader(new SystemSpLoader() {
                        @NonNull
                        @Override
                        public SharedPreferences openPrefs(@NonNull String fileName, int policy) {
                            return context.getSharedPreferences(fileName, policy);
                        }
                    })
                    .setMonitor(monitor)
                    .build(context);
        }
        MLog.info(TAG, "[init] done.");
    }

    public void onContainerConnected(IBinder binder) {
        MLog.debug(TAG, "onContainerConnected.");
        spManager.onServerConnected(binder, getServerComponent());
    }

    public void onContainerDisconnected() {
        spManager.onServerDisconnected(getServerComponent());
    }
}

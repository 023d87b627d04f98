/*
 * Sets up crash, native-crash and ANR reporting through the CrashReport library and installs a
 * process-wide uncaught-exception handler. init() configures the library, then wraps the default
 * handler present at that moment in a lambda that calls handleUncaughtException. That method
 * returns early for two narrow error shapes and frees Glide's memory cache on OutOfMemoryError. In
 * all other cases it passes the error to the saved handler or kills the process, chosen by the
 * static crashReportEnabled flag.
 */
package com.tencent.qqmusicwatch.repo.fireeye;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.TimeUtils;
import com.tencent.qqmusic.innovation.common.util.Util;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.lordaren.fireeye.crash.export.anr.ANRReport;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashReport;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.io.File;
import java.util.concurrent.TimeoutException;

public class FireeyetInit {
  public static final String TAG = "FireEyeBuglytInit";

  public static final String APP_ID = "YOUR_FIREEYE_APP_ID";

  /**
   * Read on every uncaught exception; true forwards the error to the previous handler, false ends
   * the process. The field is static, so all instances share it.
   */
  public static Boolean crashReportEnabled = Boolean.TRUE;

  public static UploadHandleListener uploadListener = new UploadHandleListener() {
    @Override
    public void onUploadEnd(int requestKey, int responseKey, long responseCode, long receivedLength,
        boolean isHySuccess, String msg) {
      MLog.i(TAG, "[onUploadEnd] resquestKey: " + requestKey + " ,responseKey: " + responseKey + " ,result: " + isHySuccess);
    }

    @Override
    public void onUploadStart(int resquestKey) {
      MLog.i(TAG, "[onUploadStart] resquestKey: " + resquestKey);
    }
  };

  public static CrashHandleListener crashListener = new CrashHandleListener() {
    @Override
    public String getCrashExtraMessage(boolean isNative, String type, String msg, String stack, int native_SICODE, long time) {
      return null;
    }

    // Only logs the crash fields to both MLog and Logcat and returns an empty array, so no extra
    // data bytes are attached.
    @Override
    public byte[] getCrashExtraData(boolean isNative, String type, String msg, String stack, int native_SICODE, long time) {
      String info = "getCrashExtraData() called with: isNativeCrash = [" + isNative + "], crashType = [" + type + "], crashAddress = [" + msg + "], crashStack = [" + stack + "]" +
          ", native_SICODE = [" + native_SICODE + "], crashTime = [" + TimeUtils.formatTime(time) + "]";
      MLog.i(TAG, info);
      Log.e(TAG, info);
      return new byte[0];
    }

    @Override
    public boolean onCrashHandleEnd(boolean isNativeCrashed) {
      MLog.d(TAG, "onCrashHandleEnd -> isNativeCrashed = " + isNativeCrashed + " process" + Process.class.getName());
      return false;
    }

    @Override
    public void onCrashHandleStart(boolean isNativeCrashed) {
      MLog.d(TAG, "onCrashHandleStart -> releaseCamera isNativeCrashed = " + isNativeCrashed);
    }

    @Override
    public boolean onCrashSaving(boolean isNativeCrash, String crashType, String crashAddress,
        String crashStack, int nativeSicode, long crashTime, String systemInfo,
        String crashMessage, String threadName, String radioInfo) {
      MLog.d(TAG, "onCrashSaving");
      return true;
    }
  };

  public static void clearCrashState() {
  }

  public static void handleUncaughtException(Thread.UncaughtExceptionHandler mDefaultHandler, Thread thread, Throwable e) {
    final String msg = e.getMessage();
    // All four conditions must hold. A TimeoutException whose message contains "finalize" and
    // "timed out" on a daemon thread is only logged and swallowed, while the same exception on a
    // non-daemon thread goes on to the handler below.
    if (thread.isDaemon() && null != msg && msg.contains("finalize") && msg.contains("timed out") && (e instanceof TimeoutException)) {
      MLog.i(TAG, "uncaughtException isDaemon thread,pid = " + Process.myPid());
      return;
    }
    if (e instanceof OutOfMemoryError) {
      MLog.i(TAG, "clearMemoryCache");
      try {
        // Glide's clearMemory must run on the main thread, so off the main thread the cache is
        // left alone and only the callbacks are removed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
          Glide.get(UtilContext.getApp()).clearMemory();//清除Glide缓存
        }
        UtilContext.getApp().unregisterComponentCallbacks(Glide.get(UtilContext.getApp()));
        MLog.i(TAG, "clearMemoryCache done");
      } catch (Throwable tr) {
        MLog.e(TAG, tr);
      } finally {
        MLog.flush();
      }
      // An OutOfMemoryError then falls through and reaches the previous handler, even when
      // clearing the cache failed.
    }
    // An InternalError whose message contains "shutdown" is logged and swallowed; any other
    // InternalError goes on to be reported.
    if (e instanceof InternalError) {
      final String selectMsg = "shutdown";
      if (null != msg && msg.contains(selectMsg)) {
        MLog.i(TAG, "InternalError:" + "Thread starting during runtime shutdown");
        return;
      }
    }

    try {
      MLog.e(TAG, "不好，发生了异常 uncaughtException", e);

      clearCrashState();

      // After disable(), errors are no longer passed to the previous handler; the process is ended instead.
      if (crashReportEnabled
          && mDefaultHandler != null) {
        // Taken only when a handler existed before init(); with none, the process is killed even
        // while reporting is enabled.
        mDefaultHandler.uncaughtException(thread, e);
      } else {
        MLog.flush();
        Process.killProcess(Process.myPid());
        System.exit(10);
      }
    } catch (Exception ex) {
      MLog.e(TAG, ex);
    } finally {
      MLog.flush();
    }
  }


  public void init(final Context context) {
    crashReportEnabled = true;
    CrashReport.setProductVersion(context, "");
    CrashReport.setLogAble(false, false);
    // Mode 0 is Context.MODE_PRIVATE; the directory's absolute path is passed to
    // initNativeCrashReport below.
    File tombDir = context.getDir("tomb", 0);
    String nativePath = tombDir.getAbsolutePath();
    MLog.d(TAG, "native path -> " + nativePath);

    final String deviceId = Util.getUuid(context);
    CrashReport.setDeviceId(context, deviceId);
    CrashReport.setDeviceModel(context, Build.MODEL);

    //策略定制
    CrashStrategyBean crashBean = new CrashStrategyBean();
    crashBean.setMerged(true);
    crashBean.setMaxUploadNumWifi(10);

    CrashReport.initCrashReport(context, APP_ID, crashListener, uploadListener, true, crashBean);
    CrashReport.initNativeCrashReport(context, nativePath, true);

    ANRReport.startANRMonitor(context);

    // Captured after the library is initialised and before the new handler is set. Calling init()
    // twice wraps the first lambda, so each error then passes through handleUncaughtException
    // twice.
    final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    MLog.d(TAG, "run mDefaultHandler = " + mDefaultHandler);
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handleUncaughtException(mDefaultHandler, thread, e));
  }

  public void disable() {
    crashReportEnabled = false;
  }
}

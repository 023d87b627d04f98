/*
 * Holds one process-wide application Context in static fields and forwards many Context calls to
 * it. init, or the private attachContext, stores the context and reads the debuggable flag; init
 * also stores the event listener handed out by getCallback. Each forwarding method goes through
 * getContext, which throws BaseLibException while no context is stored, so init must run before
 * any of them. getProcessName and isMainProcess read appContext directly instead.
 */
package com.tencent.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.log.LogBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class Global {
	/**
	 * Assigned only by init and attachContext and never cleared; null until one of them runs.
	 */
	private static Context appContext;
	/**
	 * Set by init before the context is stored, so it reads true even when init was given null.
	 */
	private static boolean initialized = false;
	/**
	 * Stays false until FLAG_DEBUGGABLE is read; any exception during the read resets it to false.
	 */
	private static boolean debuggable = false;
	/**
	 * Non-null after init, which substitutes a no-op listener for a null one.
	 */
	private static WnsService.EventListener callback;

	/**
	 * Gate for all Context-backed methods: returns the stored context or throws an unchecked
	 * BaseLibException whose message asks for Global.init, so a missing init shows up as that
	 * error rather than a NullPointerException.
	 */
	public static final Context getContext() {
		if (appContext != null) {
			return appContext;
		}
		throw new BaseLibException("Global's Context is NULL, have your Application in manifest subclasses BaseApplication"
				+ " or Call 'Global.init(this)' in your own Application ? ");
	}

	public static final String getPackageName() {
		return getContext().getPackageName();
	}

	public static final File getFilesDir() {
		return getContext().getFilesDir();
	}

	public static final File getCacheDir() {
		return getContext().getCacheDir();
	}

	public static final PackageManager getPackageManager() {
		return getContext().getPackageManager();
	}

	public static final AssetManager getAssets() {
		return getContext().getAssets();
	}
	
	public static final Looper getMainLooper() {
		return getContext().getMainLooper();
	}

	public static final ComponentName startService(Intent intent) {
		return getContext().startService(intent);
	}
	
	public static final boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return getContext().bindService(service, conn, Context.BIND_AUTO_CREATE);
	}

	public static final void unbindService(ServiceConnection conn) {
		getContext().unbindService(conn);
	}

	public static final boolean stopService(Intent name) {
		return getContext().stopService(name);
	}

	public static final Context getApplicationContext() {
		return getContext().getApplicationContext();
	}

	/**
	 * Opens the preferences file com.tencent.wns.data with a mode chosen by platform level:
	 * MODE_MULTI_PROCESS from Honeycomb (API 11) on, MODE_WORLD_READABLE before. For example
	 * SDK_INT 19 gives MODE_MULTI_PROCESS.
	 */
	public static final SharedPreferences getDataPrefs() {
		return Global.getSharedPreferences("com.tencent.wns.data",
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
						: Context.MODE_WORLD_READABLE);
	}

	public static final SharedPreferences getSharedPreferences(String name,
			int mode) {
		return getContext().getSharedPreferences(name, mode);
	}

	/**
	 * Passes appContext as is, not through getContext, so before init it hands null to
	 * ProcessUtils instead of throwing.
	 */
	public static final String getProcessName()	{
		return ProcessUtils.getProcessName(appContext);
	}

	public static final boolean isDebuggable() {
		return debuggable;
	}

	public static final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return getContext().registerReceiver(receiver, filter);
	}

	public static final void unregisterReceiver(BroadcastReceiver receiver) {
		getContext().unregisterReceiver(receiver);
	}
	
	public static final void sendBroadcast(Intent intent) {
		getContext().sendBroadcast(intent);
	}
	
	/**
	 * Same as init(app, null), so the no-op listener is installed.
	 */
	public static final void init(Application app) {
		init(app, null);
	}

	public static final Object getSystemService(String name) {
		return getContext().getSystemService(name);
	}
	
    /**
     * Steps run in order: initialized and appContext are set, the debuggable flag is read, then
     * the listener is stored. If app is null, the NullPointerException from getApplicationInfo is
     * caught, debuggable stays false and appContext stays null, so getContext still throws
     * afterwards.
     */
    public static final void init(Application app, WnsService.EventListener cal) {
		initialized = true;

		appContext = app;
		
		try {
			debuggable = ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			
			if (debuggable) {
				LogBase.log(8, "Wns.Global.Runtime", "DEBUG is ON", null);
			}
			
		} catch (Exception e) {
			debuggable = false;
		}		
		
		// A null listener is replaced by one whose two onEvent methods do nothing, so callers of
		// getCallback need no null check after init.
		if (cal == null) {
			cal = new WnsService.EventListener() {
				@Override
				public void onEvent() {
				}

				@Override
				public void onEvent(String event, String data) {
				}
			};
		}		
		
		callback = cal;
	}

	/**
	 * Stores a context and reads the debuggable flag like init, but leaves initialized and
	 * callback untouched, so isInitialized can stay false and getCallback null.
	 */
	private static void attachContext(Context context) {
		appContext = context;

		try {
			debuggable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

			if (debuggable) {
				LogBase.log(8, "Wns.Global.Runtime", "DEBUG is ON", null);
			}

		} catch (Exception e) {
			debuggable = false;
		}
	}

    
    private static final boolean isInitialized() {
        return initialized;
    }
    
    /**
     * A process counts as main when its name has no colon or one at index 0: "app" gives indexOf
     * -1 and is main, "app:push" gives 3 and is not. A null name counts as not main.
     */
    private static final boolean isMainProcess() {
        String processName = ProcessUtils.getProcessName(appContext);
        return processName != null && processName.indexOf(':') <= 0;
    }
    
    /**
     * Null until init runs, or after setCallback(null).
     */
    public static final WnsService.EventListener getCallback() {
    	return callback;
    }

	/**
	 * The platform throws a SecurityException when the IPC caller lacks the permission.
	 */
	private static void enforceCallingPermission(String permission, String message) {
		getContext().enforceCallingPermission(permission, message);
	}


	private static int checkCallingPermission(String permission) {
		return getContext().checkCallingPermission(permission);
	}

	private static void sendStickyOrderedBroadcast(Intent intent,
			BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {
		getContext().sendStickyOrderedBroadcast(intent, resultReceiver,
				scheduler, initialCode, initialData, initialExtras);
	}


	private static void enforceUriPermission(Uri uri, int readPermission,
			int writePermission, int pid, String message) {
		getContext().enforceUriPermission(uri, readPermission, writePermission,
				pid, message);
	}


	private static int checkUriPermission(Uri uri, int pid, int uid,
			int modeFlags) {
		return getContext().checkUriPermission(uri, pid, uid, modeFlags);
	}


	private static Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return getContext().registerReceiver(receiver, filter,
				broadcastPermission, scheduler);
	}


	/**
	 * Can return null when external storage is not available, as Context.getExternalCacheDir does.
	 */
	private static File getExternalCacheDir() {
		return getContext().getExternalCacheDir();
	}


	private static Resources getResources() {
		return getContext().getResources();
	}


	private static void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		getContext().sendOrderedBroadcast(intent, receiverPermission);
	}


	private static ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}


	/**
	 * IntentSender.SendIntentException from the context reaches the caller unchanged.
	 */
	private static void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		getContext().startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
	}


	private static boolean isRestricted() {
		return getContext().isRestricted();
	}


	/**
	 * Returns Context.fileList, the names of the app's private files.
	 */
	private static String[] listFiles() {
		return getContext().fileList();
	}


	private static int checkCallingUriPermission(Uri uri, int modeFlags) {
		return getContext().checkCallingUriPermission(uri, modeFlags);
	}


	private static int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
		return getContext().checkCallingOrSelfUriPermission(uri, modeFlags);
	}


	private static void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags,
			String message) {
		getContext().enforceCallingOrSelfUriPermission(uri, modeFlags, message);
	}


	private static void sendBroadcast(Intent intent, String receiverPermission) {
		getContext().sendBroadcast(intent, receiverPermission);
	}


	private static void revokeUriPermission(Uri uri, int modeFlags) {
		getContext().revokeUriPermission(uri, modeFlags);
	}


	private static void enforceCallingOrSelfPermission(String permission, String message) {
		getContext().enforceCallingOrSelfPermission(permission, message);
	}


	private static int checkCallingOrSelfPermission(String permission) {
		return getContext().checkCallingOrSelfPermission(permission);
	}


	private static void setTheme(int resid) {
		getContext().setTheme(resid);
	}


	private static int checkUriPermission(Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags) {
		return getContext().checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
	}


	private static void grantUriPermission(String toPackage, Uri uri,
			int modeFlags) {
		getContext().grantUriPermission(toPackage, uri, modeFlags);
	}


	private static void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
		getContext().enforceCallingUriPermission(uri, modeFlags, message);
	}


	private static File getDir(String name, int mode) {
		return getContext().getDir(name, mode);
	}


	private static void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}


	private static void enforceUriPermission(Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags,
			String message) {
		getContext().enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
	}


	private static File getFileStreamPath(String name) {
		return getContext().getFileStreamPath(name);
	}


	private static boolean startInstrumentation(ComponentName className,
			String profileFile, Bundle arguments) {
		return getContext().startInstrumentation(className, profileFile, arguments);
	}


	private static void removeStickyBroadcast(Intent intent) {
		getContext().removeStickyBroadcast(intent);
	}


	private static int checkPermission(String permission, int pid, int uid) {
		return getContext().checkPermission(permission, pid, uid);
	}


	/**
	 * FileNotFoundException from the context is passed on to the caller.
	 */
	private static FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
		return getContext().openFileOutput(name, mode);
	}


	private static ClassLoader getClassLoader() {
		return getContext().getClassLoader();
	}


	/**
	 * A package that is not installed surfaces as PackageManager.NameNotFoundException.
	 */
	private static Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return getContext().createPackageContext(packageName, flags);
	}


	private static ApplicationInfo getApplicationInfo() {
		return getContext().getApplicationInfo();
	}


	private static FileInputStream openFileInput(String name) throws FileNotFoundException {
		return getContext().openFileInput(name);
	}


	/**
	 * Can return null when external storage is not available, as Context.getExternalFilesDir does.
	 */
	private static File getExternalFilesDir(String type) {
		return getContext().getExternalFilesDir(type);
	}


	private static String getPackageCodePath() {
		return getContext().getPackageCodePath();
	}


	/**
	 * Accepts null with no substitution, unlike init, so getCallback can return null afterwards.
	 */
	private static void setCallback(WnsService.EventListener callback) {
		Global.callback = callback;
	}


	private static void sendOrderedBroadcast(Intent intent, String receiverPermission,
			BroadcastReceiver resultReceiver, Handler scheduler, int initialCode,
			String initialData, Bundle initialExtras) {
		getContext().sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
	}
	

	private static void enforcePermission(String permission, int pid, int uid, String message) {
		getContext().enforcePermission(permission, pid, uid, message);
	}


	private static Resources.Theme getTheme() {
		return getContext().getTheme();
	}


	private static String getPackageResourcePath() {
		return getContext().getPackageResourcePath();
	}


	/**
	 * Returns false when the file was not deleted, as Context.deleteFile does.
	 */
	private static boolean deleteFile(String name) {
		return getContext().deleteFile(name);
	}


	private static void sendStickyBroadcast(Intent intent) {
		getContext().sendStickyBroadcast(intent);
	}
}

/*
 * Loads native libraries by name and, when a library file is missing, downloads it into the app's
 * library directory and then loads it. loadLibrary is the entry point: it builds the
 * LibraryRegistry lazily, asks SoFileLoader to load the library, and on a STATE_DOWNLOADING result
 * has the registry fetch the file. The download writes a temporary file, checks its MD5, renames
 * it to the final path, and reports state codes to onResult, which calls loadLibrary again. Static
 * maps record loaded, requested and in-flight names plus reported CRCs, and getLoadLibraryInfo
 * reads them to build a diagnostic report.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.QFile;
import com.tencent.qqmusic.innovation.common.util.UtilContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SoLibraryManager {

	/**
	 * Result codes compared against SoFileLoader.loadLibrary in loadLibrary; a STATE_DOWNLOADING
	 * result there starts a download through the registry.
	 */
	public static final int STATE_LOADED = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_DOWNLOAD_FAILED = 3;

	private static final String LOG_TAG = "SoLibraryManager";

	/**
	 * Stays null until init runs; loadLibrary and getLibSize create it on first use with whatever
	 * listener the static field holds.
	 */
	private static LibraryRegistry registry;
	/**
	 * Keys are names exactly as passed to loadLibrary after a successful load; the value is always
	 * true and only key presence is checked.
	 */
	private static ConcurrentHashMap<String, Boolean> loadedLibs = new ConcurrentHashMap<>();

	/**
	 * Every name passed to loadLibrary or ensureLibrary, in first-request order; the contains
	 * check before add keeps single-threaded calls free of duplicates.
	 */
	private static CopyOnWriteArrayList<String>  requestedLibs = new CopyOnWriteArrayList<>();

	private static ArrayList<WeakReference<LoadListener>> listeners = new ArrayList<>();
	/**
	 * Keyed by full file name such as "libfoo.so" (putLibCrc normalises), which is how
	 * getLoadLibraryInfo looks it up.
	 */
	private static ConcurrentHashMap<String, String> libCrcs = new ConcurrentHashMap<>();
	/**
	 * Holds the configured library list by name, tracks downloads in flight and receives download
	 * state changes through onResult.
	 */
	public final static class LibraryRegistry implements SoLoadCallback {

		/**
		 * Filled once by the constructor and read only afterwards; if two entries share a name,
		 * the later one wins.
		 */
		HashMap<String, SoConfig.SoFileInfo> soInfoMap = new HashMap<>();

		/**
		 * Name to task for each download in progress; presence here is what isDownloading reports
		 * and what stops a second download of the same name.
		 */
		ConcurrentHashMap<String, DownloadTask> downloadingTasks = new ConcurrentHashMap<>();


		/**
		 * With no listener the map stays empty, so downloadLib and getLibSize find no
		 * configuration for any name.
		 */
		private LibraryRegistry() {

			if(SoLibraryManager.getListener() == null){
				return;
			}

			ArrayList<SoConfig.SoFileInfo> soInfoList = SoLibraryManager.getSoInfoList();

			for(int i = 0; i < soInfoList.size(); ++i){
				SoConfig.SoFileInfo info = soInfoList.get(i);
				soInfoMap.put(info.name, info);
			}
		}

		/**
		 * An empty configured checksum skips the check and passes; otherwise the file's MD5 must
		 * equal the configured string exactly, including case.
		 */
		private static boolean verifyIntegrity(DownloadTask task) {
			if (!TextUtils.isEmpty(task.soInfo.checksum)) {
				File file = new File(task.localPath);
				String newmd5 = FileUtil.getFileMd5(file);
				logMessage("checkSoFileIntegrity oldmd5 = " + task.soInfo.checksum + ",newmd5 = " + newmd5 + ",name = " + task.soInfo.name);
				if (task.soInfo.checksum.equals(newmd5)) {
					return true;
				}
				return false;
			}
			return true;
		}

		/**
		 * Returns false only for an empty name or url; otherwise true even when the download
		 * fails, because the outcome is delivered as state 3 or 2 through onResult. A null
		 * localPath falls back to getTmpPath(name).
		 */
		private boolean downloadSo(String name, String url , String md5 , String localPath){
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
				if (TextUtils.isEmpty(localPath)) {
					localPath = SoLibraryManager.getTmpPath(name);
				}
				DownloadTask downloadTask = new DownloadTask();
				downloadTask.soInfo = new SoConfig.SoFileInfo(name, url ,md5 , -1L);
				downloadTask.localPath = localPath;
				if (downloadingTasks.containsKey(name)) {
					return true;
				}
				// Re-checks under the lock so that, of two threads racing on the same name, only
				// one registers and proceeds.
				synchronized (downloadingTasks) {
					if (downloadingTasks.containsKey(name)) {
						return true;
					}
					downloadingTasks.put(downloadTask.soInfo.name , downloadTask);
				}

				logMessage("downloadso start = " + name);

				boolean result;

				// If SoFileLoader already finds a library file, no network is used; state 2 is
				// reported so onResult loads it.
				String currLibPath = SoFileLoader.getLibPath(name);
				if(!TextUtils.isEmpty(currLibPath)){
					logMessage("downloadso has local file = " + currLibPath);
					synchronized (downloadingTasks) {
						downloadingTasks.remove(downloadTask.soInfo.name);
					}
					onResult(downloadTask.soInfo.name , 2);
					return true;
				}

				long begin = System.currentTimeMillis();
				logMessage("downloadso start url = " + downloadTask.soInfo.path + ",name = " + downloadTask.soInfo.name);
				logMessage("downloadso start filepath = " + downloadTask.localPath + ",name = " + downloadTask.soInfo.name);
				try {
					// State 1 is reported before the transfer; onResult only logs it.
					onResult(downloadTask.soInfo.name  , 1);
					result = saveSoFile(downloadTask);

				} catch (IOException e) {
					Logger.error(LOG_TAG, "downloadStateChange failed!", e);
					result = false;
				}

				if(result){
					// A write reported as successful still counts as failed if the file is absent.
					File tmp = new File(downloadTask.localPath);
					if (!tmp.exists()) {
						long end = System.currentTimeMillis();
						logMessage("file not exists filepath = " + downloadTask.localPath + ",time = " + (end - begin) + ",result = false,name = " + downloadTask.soInfo.name);
						result = false;
					}else{
						logMessage("file length = " + tmp.length() + ",name = " + downloadTask.soInfo.name);
					}

					if(result){
						long end = System.currentTimeMillis();
						logMessage("downloadso success time = " + (end - begin));
						long checkSoBegin = System.currentTimeMillis();
						result = verifyIntegrity(downloadTask);
						long checkSoEnd = System.currentTimeMillis();
						logMessage("checkSoFileIntegrity so success time = " + (checkSoEnd - checkSoBegin) + ",result = " + result + ",name = " + downloadTask.soInfo.name);
					}

					// Renaming only after the checksum passes means a file that fails verification
					// is never moved to the final library path.
					if(result){
						logMessage("run rename file src = " + tmp + ",to = " + downloadTask.soInfo.name);
						result = renameFile(tmp, new File(SoLibraryManager.getLibPath(downloadTask.soInfo.name)));
						logMessage("run rename result = " + result);
					}
				}else{
					long end = System.currentTimeMillis();
					logMessage("downloadso fail time = " + (end - begin) +",name = " + downloadTask.soInfo.name);
				}

				// Any failure removes the temporary file so the next attempt starts clean.
				if (!result) {
					final QFile downloadFile = new QFile(downloadTask.localPath);
					if(downloadFile.file.exists()) {
						downloadFile.file.delete();
					}
				}

				// The task must be removed before onResult, because onResult calls loadLibrary,
				// which would otherwise see isDownloading and return STATE_DOWNLOADING.
				synchronized (downloadingTasks) {
					downloadingTasks.remove(downloadTask.soInfo.name);
				}

				if(result){
					logMessage("download so success finally ,name = " + downloadTask.soInfo.name);
					onResult(downloadTask.soInfo.name, 2);
				}else{
					logMessage("download so fail, delete so file finally ,name = " + downloadTask.soInfo.name);
					onResult(downloadTask.soInfo.name, 3);
				}
				return true;
			}
			return false;

		}

		/**
		 * Pairs the library's configuration with the temporary path it is written to.
		 */
		final class DownloadTask {
			public SoConfig.SoFileInfo soInfo;
			public String localPath;
		}

		private static InputStream openUrlStream(DownloadTask downloadTask) throws IOException {

			String strUrl = downloadTask.soInfo.path;
			URL url = new URL(strUrl);
			URLConnection conURL = url.openConnection();
			InputStream is = conURL.getInputStream();
			return is;
		}

		/**
		 * Deletes any leftover file at the target, creates missing parent directories, then
		 * streams the URL into the file; any exception from opening or writing is logged and
		 * turned into false.
		 */
		private boolean saveSoFile(DownloadTask task) throws IOException {
			boolean is_succ = true;
			final QFile downloadFile = new QFile(task.localPath);
			if (downloadFile.file.exists() && downloadFile.file.isFile()) {
				downloadFile.file.delete();
				logMessage("downloadSo exist :" + task.localPath + ",and delete it");
			}
			QFile downloadPath = downloadFile.getParent();
			if (!downloadPath.file.exists()) {
				downloadPath.mkdirs2();
			}
			try {
				InputStream is = openUrlStream(task);
				// available() counts only bytes readable without blocking, so this log is not the
				// full download size.
				logMessage("is length = " + is.available() + ",name = " + task.soInfo.name);
				is_succ = FileUtil.writeStreamToFile(is, task.localPath, false);

			} catch (Exception e) {
				Logger.error(LOG_TAG, "saveInputStream2File failed!", e);
				is_succ = false;
			}

			return is_succ;
		}

		public final SoConfig.SoFileInfo getSoInfo(String libName) {
			SoConfig.SoFileInfo info = soInfoMap.get(libName);
			if(info != null){
				return info;
			}
			return null;
		}


		public final String getMd5(String libName) {
			SoConfig.SoFileInfo info = soInfoMap.get(libName);
			if(info != null){
				return info.checksum;
			}
			return null;
		}

		/**
		 * True from the moment downloadSo registers a name until it removes it, including the
		 * local-file shortcut.
		 */
		public final boolean isDownloading(String libName) {
			return downloadingTasks.containsKey(libName);
		}


		/**
		 * Only state 2 (file ready) triggers work; names listed in SoConfig.EMPTY_LIBS are not
		 * loaded, and other names go to loadLibrary in their stripped form.
		 */
		@Override
		public final void onResult(String libName , int state){

			logMessage("downloadStateChange libName = " + libName + ",state = " + state);
			if(state == 2) {
				// libraries listed in EMPTY_LIBS are not loaded automatically
				for(String emptyName : SoConfig.EMPTY_LIBS){
					if(emptyName.equals(libName)){
						return;
					}
				}

				boolean result = loadLibrary(libName);
				logMessage("auto load library = " + libName + ",result = " + result);
			}


		}

		/**
		 * Example: "libfoo.so" is stripped to "foo" and looked up in soInfoMap; false if downloads
		 * are disallowed or "foo" is not configured, otherwise downloadSo's result with the
		 * default temporary path.
		 */
		public final boolean downloadLib(String  library) {
			if(!shouldDownload(library)){
				logMessage("downloadSo = " + library + " needDownload = false");
				return false;
			}
			String name = stripLibName(library);
			SoConfig.SoFileInfo soInfo = soInfoMap.get(name);
			if(soInfo == null){
				return false;
			}
			return downloadSo(soInfo.name, soInfo.path , soInfo.checksum , null);
		}
	}

	public static interface LoadListener {
		void onLoadFinished();
	}

	private static SoLoaderListener listener = null;
	/**
	 * Logs an error but still returns null, so every caller has to null-check the result.
	 */
	public static SoLoaderListener getListener(){
		if(listener == null){
			Logger.error(LOG_TAG," mySoloaderListener is null , call init first ");
		}
		return listener;
	}

	private static ArrayList<SoConfig.SoFileInfo> soInfoCache = null;


	/**
	 * The listener's list is cached the first time a listener exists; while there is none, null is
	 * returned and nothing is cached.
	 */
	public static ArrayList<SoConfig.SoFileInfo> getSoInfoList(){

		if(soInfoCache == null){
			if(getListener() == null){
				return soInfoCache;
			}
			soInfoCache = getListener().getSoInfoList();
		}

		return soInfoCache;

	}

	/**
	 * Adds only what is missing: "foo" and "libfoo" become "libfoo.so", and "libfoo.so" is
	 * unchanged. It is the inverse of stripLibName.
	 */
	public static String getSoFileName(String name){
		String newName = name;
		if(!newName.startsWith("lib")){
			newName = "lib" + newName;
		}

		if(!newName.endsWith(".so")){
			newName += ".so";
		}
		return newName;
	}



	private static void addListener(LoadListener listener) {
		listeners.add(new WeakReference<>(listener));
	}

	/**
	 * Removes the first entry whose referent is the same object; entries whose referent was
	 * collected stay in the list.
	 */
	private static void removeListener(LoadListener listener) {
		try {
			for (int i = 0; i < listeners.size(); i++) {
				if (listener == listeners.get(i).get()) {
					listeners.remove(i);
					break;
				}
			}
		} catch (Throwable tr) {
			Logger.error(LOG_TAG, tr);
		}
	}

	/**
	 * The listener must be set first because the LibraryRegistry constructor reads it through
	 * getListener.
	 */
	private static void init(SoLoaderListener socalllistener) {
		listener = socalllistener;
		registry = new LibraryRegistry();
		SoConfig.init();
		SoFileLoader.initLibDirs();
	}

	/**
	 * An empty crc is ignored; the name is normalised, so "foo" and "libfoo.so" share one entry.
	 */
	public static void putLibCrc(final String libraryName, final String crc) {
		if(!TextUtils.isEmpty(crc))
		{
			String name = getSoFileName(libraryName);
			libCrcs.put(name, crc);
		}
	}

	/**
	 * Deletes an existing target first; returns false if that delete fails or if renameTo fails.
	 */
	public static boolean renameFile(final File before, final File after) {
		boolean result = true;
		if(after.exists()){
			result = after.delete();
		}
		if(result){
			return before.renameTo(after);
		}else{
			return result;
		}
	}

	/**
	 * 获取so文件大小
     */
	public static long getLibSize(String library){
		if(registry == null){
			init(listener);
		}
		if(getListener() != null) {
			String name = getSoFileName(library);
			long size = getListener().getSoSizeOverride();
			if(size > 0){
				return size;
			}
		}
		SoConfig.SoFileInfo soInfo = registry.soInfoMap.get(stripLibName(library));
		if(soInfo != null){
			return soInfo.size;
		}
		return -1;

	}

	public static Context getContext(){
		return UtilContext.getContext();
	}

	private static void logMessage(String info) {
		Logger.info(LOG_TAG, "showLog log = " + info);
	}

	private static boolean isLoaded(final String library) {
		String libraryName = stripLibName(library);
		return loadedLibs.containsKey(libraryName);
	}

	/**
	 * The listener's non-empty MD5 override applies to every library; otherwise the configured
	 * checksum, or null. Needs registry to exist.
	 */
	private static String getLibMd5(final String libName) {

		if(getListener() != null) {
			String md5 = getListener().getSoMd5Override();
			if(!TextUtils.isEmpty(md5)) {
				return md5;
			}
		}

		SoConfig.SoFileInfo soInfo = registry.soInfoMap.get(stripLibName(libName));
		if(soInfo != null){
			return soInfo.checksum;
		}
		return null;
	}

	/**
	 * Example: "libfoo.so" becomes "foo". Only a leading "lib" and a trailing ".so" are removed,
	 * so "foo" is unchanged.
	 */
	private static String stripLibName(final String library) {
		String libName = library;
		if (libName.startsWith("lib")) {
			libName = libName.substring(3);
		}
		if (libName.endsWith(".so")) {
			libName = libName.substring(0, libName.lastIndexOf(".so"));
		}
		return libName;
	}

	/**
	 * Uses the parent of the app's files directory and falls back to defaultDataDir when there is
	 * no context or that parent is not a directory.
	 */
	private static String getAppDataDir() {
		File appDir = null;
		String resultDataDir = null;
		Context context = getContext();
		if (context != null) {
			appDir = context.getFilesDir().getParentFile();
		}
		if (appDir != null && appDir.isDirectory()) {
			resultDataDir = appDir.getAbsolutePath();
		}
		if (TextUtils.isEmpty(resultDataDir)) {
			resultDataDir = defaultDataDir;
		}
		return resultDataDir;
	}

	/**
	 * Returns true only for STATE_LOADED. When SoFileLoader answers STATE_DOWNLOADING, the
	 * download runs on this thread and this call still returns false; a successful download loads
	 * the library again through onResult.
	 */
	public static boolean loadLibrary(final String library) {
		if(registry == null){
			init(listener);
		}
		if(!requestedLibs.contains(library)){
			requestedLibs.add(library);
		}

		final String libName = library;

		int result;
		if (loadedLibs.containsKey(libName)) {
			notifyLoadSuccess(libName);
			result = STATE_LOADED;
		} else if (registry.isDownloading(libName)) {
			Logger.warning(LOG_TAG, "loadAndDownloadLibrary " + libName + " is downloading ,return false");
			result = STATE_DOWNLOADING;
		} else {
			result = SoFileLoader.loadLibrary(libName);
			if (result == STATE_DOWNLOADING) {
				try {
					logMessage("loadAndDownloadLibrary downloadSo libName = " + libName);
					registry.downloadLib(libName);
				} catch (Exception e) {
					logMessage("loadAndDownloadLibrary download so fail ,name = " + libName);
					Logger.error(LOG_TAG, "loadAndDownloadLibrary e = " + e);
				}
			} else if (result == STATE_LOADED) {
				loadedLibs.put(libName, true);
				notifyLoadSuccess(libName);
			}
		}

		return (result == STATE_LOADED);
	}

	/**
	 * Returns the existing library path, or the empty value found before any download starts; the
	 * download itself runs synchronously inside this call.
	 */
	@Nullable
	private static String ensureLibrary(final String library) {

		if(!requestedLibs.contains(library)){
			requestedLibs.add(library);
		}

		String path = SoFileLoader.getLibPath(library);
		if (TextUtils.isEmpty(path)) {
			try {
				registry.downloadLib(library);
			}catch (Throwable throwable){
				Logger.error(LOG_TAG , "[ensureLibrary] failed to download lib: " + library, throwable);
			}
		}

		return path;
	}

	// without a listener downloading is allowed; otherwise the listener decides
	private static boolean shouldDownload(final String library) {
		boolean result;
		if(getListener() != null) {
			result = getListener().isDownloadEnabled();
		} else {
			result = true;
		}
		// When downloads are disabled, shouldDownloadOnDemand can still allow this one.
		if (!result && getListener() != null) {
			result = getListener().shouldDownloadOnDemand();
		}
		return result;
	}

	/**
	 * Always adds both parts, unlike getSoFileName: "foo" gives "libfoo.so", but "libfoo" gives
	 * "liblibfoo.so".
	 */
	private static String buildSoName(final String libraryName) {
		return "lib" + libraryName + ".so";
	}

	/**
	 * Logs the success; an exception while walking the listener list is caught and logged.
	 */
	private static void notifyLoadSuccess(final String libraryName) {
		Logger.info(LOG_TAG, "notifySoLoadSuccess libName = " + libraryName);
		try {
			for (int i = 0; i < listeners.size(); i++) {
				WeakReference<LoadListener> listenerRef = listeners.get(i);
				if (listenerRef != null) {
					listenerRef.get();
				}
			}
		} catch (Throwable throwable) {
			Logger.error(LOG_TAG, "notify loadSoSuccess failed!", throwable);
		}
	}

	/**
	 * Same directory as getLibPath with a "tmp_" prefix, so the later rename stays inside one
	 * directory.
	 */
	public static String getTmpPath(String soname){
		String path = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.getAssetsLibName());
		return path + "tmp_" + SoLibraryManager.buildSoName(soname);
	}

	public static String getLibPath(final String library) {
		String path = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.getAssetsLibName());
		String libraryName = SoLibraryManager.buildSoName(library);
		return path + libraryName;
	}

	/**
	 * For each requested library, reports whether its file exists, its length and CRC in the
	 * native library directory and the assets library directory, then the CRC recorded by
	 * putLibCrc and whether the name is in loadedLibs. Errors for one library are logged without
	 * aborting the report.
	 */
	private static String getLoadLibraryInfo(){
		StringBuilder builder = new StringBuilder();
		builder.append("load history : ");
		try {
			String appNativeLibDir = "";
			if (getContext() != null) {
				appNativeLibDir = getContext().getApplicationInfo().nativeLibraryDir;
			}
			if (TextUtils.isEmpty(appNativeLibDir)) {
				appNativeLibDir = getAppDataDir();
			}
			ArrayList<String> list = new ArrayList<>();
			list.add(appNativeLibDir);

			String assetsLibDir = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.getAssetsLibName());
			list.add(assetsLibDir);
			Iterator dirLogIterator = list.iterator();

			while (dirLogIterator.hasNext()) {
				String lib = (String) dirLogIterator.next();
				Logger.info(LOG_TAG, "getLoadLibraryInfo lib = " + lib);
			}

			Iterator requestedIterator = requestedLibs.iterator();

			while (requestedIterator.hasNext()) {
				String requestedLib = (String) requestedIterator.next();
				if (requestedLib != null) {
					try {
						builder.append("\nsoname = ").append(requestedLib).append(",");
						String libname = getSoFileName(requestedLib);
						Iterator dirIterator = list.iterator();

						while (dirIterator.hasNext()) {
							String dir = (String) dirIterator.next();

							File libfile = new File(dir, libname);
							builder.append(libfile.getParentFile().getName()).append(",").append("exist = ").append(libfile.exists());
							if(libfile.exists()){
								builder.append(",length = ").append(libfile.length());
								String crc = SoFileLoader.computeCrc(libfile);
								builder.append(",crc = ").append(crc);
							}

							builder.append(",");
						}

						builder.append("load crc = ").append(libCrcs.get(libname))
								.append(",load status = ").append(loadedLibs.containsKey(requestedLib))
								.append(",");
					} catch (Throwable appendError) {
						Logger.error(LOG_TAG, "[getLoadLibraryInfo] append string failed!", appendError);
					}
				}
			}
		} catch (Throwable throwable) {
			Logger.error(LOG_TAG, "[getLoadLibraryInfo] failed!", throwable);
		}

		return builder.toString();
	}
	/**
	 * Fallback used by getAppDataDir when the app data directory cannot be found.
	 */
	private static String defaultDataDir = "/data/data/com.tencent.qqmusic";

	private SoLibraryManager() {
	}

}

/*
 * Resizes the Dalvik LinearAlloc region of the current process, and only on releases before
 * Honeycomb. It reads /proc/self/maps through MemoryMap, finds the process heap and the
 * LinearAlloc mapping, and passes their addresses with an 8 MiB size to a native routine whose
 * integer result becomes a LinearAllocResult. A marker file in the app's files directory is
 * created before the native call and deleted after it; if the marker already exists, the resize is
 * refused with UNKNOWN. Log lines go into a static buffer, and a callback field decides whether
 * they also reach logcat; both are guarded by the class lock.
 */
package com.tencent.base.dalvik;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.dalvik.DvmResult.LinearAllocResult;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * <b>This class is used to do the operation of resizing the LinearAlloc of dalvik.</b>
 *
 */
public class LinearAllocCrack
{
	/**
	 * Matched as substrings of each mapping's pathname by MemoryMap.findMapping, not as whole
	 * names.
	 */
	public static final String HEAP_NAME = "[heap]";
	public static final String DALVIK_LINEAR_ALLOC_NAME = "dalvik-LinearAlloc";
	
	public static final int LEGACY_SIZE = 5 * 1024 * 1024;
	/**
	 * 8 * 1024 * 1024 = 8388608 bytes, always the newSize given to the native call.
	 */
	public static final int TARGET_SIZE = 8 * 1024 * 1024;
	
	private static final String TAG = "LinearAllocCracker";
	
	private static final String CRACK_FILE_NAME = "cracking";
	private static final int BUFFER_SIZE = 4 * 1024;
	
	// log operation
	private static void log(int priority, String tag, String msg) {
		// The class lock is shared with setCallback, clearLog and getLog, so a buffer append never
		// interleaves with a callback swap or a clear.
		synchronized (LinearAllocCrack.class) {
			if (null == callback) {
				Log.println(priority, tag, msg);
			}

			// clearLog nulls the buffer, so it is rebuilt lazily on the next log line.
			if (null == logBuffer) {
				logBuffer = new StringBuilder();
			}
		
			// Each entry starts with the numeric priority, e.g. "6 [LinearAllocCracker] msg" for
			// Log.ERROR.
			logBuffer.append(priority).append(" [").append(tag).append("] ").append(msg).append('\n');
		}
	}
	
	private static void setCallback(Callback cb) {
		synchronized (LinearAllocCrack.class) {
			callback = cb;
		}
	}
	
	private static void clearLog() {
		synchronized (LinearAllocCrack.class) {
			if (null != logBuffer) {
				logBuffer = null;
			}
		}
	}
	
	private static String getLog() {
		synchronized (LinearAllocCrack.class) {
			return (null == logBuffer) ? "" : logBuffer.toString();
		}
	}
	
	private static void logError(String msg) {
		log(Log.ERROR, TAG, msg);
	}
	
	private static void logInfo(String msg) {
		log(Log.INFO, TAG, msg);
	}
	

	/**
	 * Takes the heap start and end, the LinearAlloc start and the new size; the returned code is
	 * mapped through LinearAllocResult.fromError.
	 */
	public static native int nativeResizeLinearAlloc(long start, long end, long newStart, int newSize);
	
	
	/**
	 * Caches a successful load; after a failure it stays false, so the next resize attempts the
	 * load again.
	 */
	private static boolean nativeLoaded = false;
	
	private static boolean loadNativeLibrary() {
		try {
			System.loadLibrary("dalvik_lac");
			nativeLoaded = true;
		} catch (Throwable thr) {
			logError("cannot load the library: " + thr.toString() + "\n" + Log.getStackTraceString(thr));
			nativeLoaded = false;
		}

		return nativeLoaded;
	}
	
	private static String getFilePath(Context context, String fileName) {
		return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
	}
	
	/**
	 * An empty path yields false, i.e. the marker counts as present, which makes the resize return
	 * UNKNOWN.
	 */
	private static boolean isMarkerAbsent(String filePath) {
		boolean absent = false;

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			absent = !file.exists();
		}

		return absent;
	}
	
	private static boolean createMarkerFile(String filePath) {
		boolean succ = false;

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			try {
				// The boolean from createNewFile is ignored, so an existing file still reports
				// success; only an IOException yields false.
				file.createNewFile();
				succ = true;
			} catch (IOException e) {
				succ = false;
			}
		}
		
		return succ;
	}
	
	private static Callback callback = null;
	private static StringBuilder logBuffer = new StringBuilder();
	
	private static LinearAllocResult resizeLinearAlloc(int targetSize, Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			logError("no need to resize LinearAlloc on Android " + Build.VERSION.RELEASE);
			return LinearAllocResult.SUCCESS_NO_NEED;
		}
		else if (!nativeLoaded) {
			if (!loadNativeLibrary()) {
				logError("cannot do anythin' for no native library loaded");
				return LinearAllocResult.FAIL_NO_NATIVE_LIB;
			}
		}

		// An unreadable maps file gives an empty list, which ends in FAIL_READING_SELF_MMAP.
		List<MemoryMap> lst = MemoryMap.readMapsFile("/proc/self/maps");
		
		if (lst.size() > 0) {
			// Sorting ascending makes findMapping return the lowest-addressed mapping whose
			// pathname contains the tag.
			MemoryMap.sortByStartAddress(lst);
			
			MemoryMap heap = MemoryMap.findMapping(lst, HEAP_NAME);
			
			if (null == heap) {
				logError("cannot find the Heap of this process");
				return LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
			}
			
			MemoryMap linearAlloc = MemoryMap.findMapping(lst, DALVIK_LINEAR_ALLOC_NAME);
			
			if (null == linearAlloc) {
				logError("cannot find the LinearAlloc of dalvik");
				return LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
			}

			logInfo(String.format("Process Heap found! 0x%x -> 0x%x", heap.startAddress, heap.endAddress));
			logInfo(String.format("LinearAlloc found! started at 0x%x", linearAlloc.startAddress));
			
			String filePath = getFilePath(ctx, CRACK_FILE_NAME);
			
			// A marker still on disk means an earlier run never reached the delete step, so the
			// native call is skipped.
			if (!isMarkerAbsent(filePath)) {
				logError("cannot modify the LinearAlloc of dalvik in last time");
				return LinearAllocResult.UNKNOWN;
			}
			
			createMarkerFile(filePath);
			int retval = nativeResizeLinearAlloc(heap.startAddress, heap.endAddress, linearAlloc.startAddress, TARGET_SIZE);
			new MarkerFileUtils();
			MarkerFileUtils.deleteMarkerFile(filePath);
			
			// Unlisted codes become UNKNOWN; e.g. 0 gives SUCCESS and 7 gives FAIL_CANNOT_REMAP.
			return LinearAllocResult.fromError(retval);
		}
		else {
			return LinearAllocResult.FAIL_READING_SELF_MMAP;
		}
	}
	
	/**
	 * Performs the same steps as resizeLinearAlloc, with the sort comparator and the marker path
	 * written inline.
	 */
	private static LinearAllocResult resizeLinearAllocLegacy(Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			logError("no need to resize LinearAlloc on Android " + Build.VERSION.RELEASE);
			return LinearAllocResult.SUCCESS_NO_NEED;
		}
		else if (!nativeLoaded) {
			if (!loadNativeLibrary()) {
				logError("cannot do anythin' for no native library loaded");
				return LinearAllocResult.FAIL_NO_NATIVE_LIB;
			}
		}

		List<MemoryMap> maps = MemoryMap.readMapsFile("/proc/self/maps");
		
		if (maps.size() > 0) {
			if (null != maps) {
				Collections.sort(maps, new Comparator<MemoryMap>() {
					@Override
					public int compare(MemoryMap object1, MemoryMap object2) {
						long start1 = object1.getStartAddress();
						long start2 = object2.getStartAddress();
						// Comparing explicitly, rather than returning a cast difference of the two
						// longs, avoids overflow for addresses far apart.
						return start1 < start2 ? -1 : (start1 == start2 ? 0 : 1);
					}
				});
			}

			MemoryMap heap = MemoryMap.findMapping(maps, HEAP_NAME);

			if (null == heap) {
				logError("cannot find the Heap of this process");
				return LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
			}

			MemoryMap linearAlloc = MemoryMap.findMapping(maps, DALVIK_LINEAR_ALLOC_NAME);

			if (null == linearAlloc) {
				logError("cannot find the LinearAlloc of dalvik");
				return LinearAllocResult.FAIL_FIND_HEAP_OR_LINEAR_ALLOC;
			}

			logInfo(String.format("Process Heap found! 0x%x -> 0x%x", heap.startAddress, heap.endAddress));
			logInfo(String.format("LinearAlloc found! started at 0x%x", linearAlloc.startAddress));
			// Builds the same path that getFilePath builds for CRACK_FILE_NAME.
			String dirPath = ctx.getFilesDir().getAbsolutePath() + File.separator + CRACK_FILE_NAME;
			
			if (!isMarkerAbsent(dirPath)) {
				logError("cannot modify the LinearAlloc of dalvik in last time");
				return LinearAllocResult.UNKNOWN;
			}
			
			createMarkerFile(dirPath);

			int retval = nativeResizeLinearAlloc(heap.startAddress, heap.endAddress, linearAlloc.startAddress, TARGET_SIZE);
			new MarkerFileUtils();
			MarkerFileUtils.deleteMarkerFile(dirPath);
			
			return LinearAllocResult.fromError(retval);
		}
		else {
			return LinearAllocResult.FAIL_READING_SELF_MMAP;
		}
	}
}

package com.tencent.base.dalvik;

/**
 * <p>
 * <b>The data structure of the result returned by {@link LinearAllocCrack#resizeLinearAlloc}</b>, Map of the process will be retrieved firstly, then look for
 * the Heap of the process and mmap of LinearAlloc, the resize the LinearAlloc from LEGACY_SIZE(5M) to TARGET_SIZE(8M).
 * </p>
 *
 */
public final class DvmResult
{
	
	/**
	 * <b>Define all the possible result</b><br>
	 * <li><b>SUCCESS_NO_NEED</b> means the OS's version is Honeycomb or later, no need to resize
	 * <li><b>FAIL_READING_SELF_MMAP</b> means failing to retrieve the maps of this process
	 */
	public static enum LinearAllocResult {
		/**
		 * The Java side returns the negative codes and UNKNOWN directly; any value from
		 * nativeResizeLinearAlloc is mapped through fromError.
		 */
		FAIL_NO_NATIVE_LIB(-999, "cannot load the native library"),
		SUCCESS(0, "success"),
		SUCCESS_NO_NEED(-1, "LinearAlloc size isn't less than yours"),
		
		FAIL_READING_SELF_MMAP(-2, "fail to read self mmap"),
		FAIL_FIND_HEAP_OR_LINEAR_ALLOC(-3, "cannot find heap or LinearAlloc"),
		FAIL_NO_LIBDVM(1, "cannot find libdvm.so"),
		FAIL_NO_GDVM(2, "cannot find gDvm"),
		FAIL_NO_LIBCUTILS(3, "cannot find libcutils.so"),
		FAIL_NO_ASHMEM_CREATE(4, "cannot find ASHMEM_CREATE func"),
		FAIL_INVALID_PARAM(5, "invalid param"),
		FAIL_NO_LINEARALLOC_IN_HEAP(6, "cannot find LinearAlloc in Heap"),
		FAIL_CANNOT_REMAP(7, "cannot remap the old buffer"),
		FAIL_CANNOT_ASHMEM_CREATE(8, "cannot create new ashmem region"),
		FAIL_CANNOT_MMAP(8, "cannot create new mmap"),
		
		UNKNOWN(Integer.MIN_VALUE, "unknown result");
		
		
		/**
		 * Scans in declaration order, so a code shared by two constants, such as 8, resolves to
		 * the first one; any unlisted code yields UNKNOWN.
		 */
		public static LinearAllocResult fromError(int error) {
			for (LinearAllocResult r : values()) {
				if (r.getError() == error) {
					return r;
				}
			}
			
			return UNKNOWN;
		}
		
		/**
		 * Numeric code as used by fromError.
		 */
		public final int getError() {
			return mError;
		}
		
		public final String getMessage() {
			return mMessage;
		}

		LinearAllocResult(int error, String msg) {
			this.mError = error;
			this.mMessage = msg;
		}
		
		int mError;
		String mMessage;
	}
}

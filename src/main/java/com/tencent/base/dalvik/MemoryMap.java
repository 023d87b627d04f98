package com.tencent.base.dalvik;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>Parse a line or the whole maps file from a process</b>
 *
 */
public final class MemoryMap
{
	/**
	 * Bits combined by parsePermissions; PRIVATE and SHARED sit in high bits, apart from the rwx
	 * bits.
	 */
	static interface PermissionFlags
	{
		int NONE = 0;
		int READ = 1;
		int WRITE = 1 << 1;
		int EXEC = 1 << 2;
		int PRIVATE = 1 << 28;
		int SHARED = 1 << 29;
	}

	private static final String TAG = "MemoryMap";

	/**
	 * <b>Find the specified mapping item which contains the key {@code tag}</b>
	 *
	 * @param maps
	 *            the list of memory maps
	 * @param tag
	 *            tag for each map item, Heap or LinearAlloc
	 * @return the specified mapping item or {@code null}
	 */
	public static MemoryMap findMapping(List<MemoryMap> maps, String tag) {
		if (null == maps) {
			return null;
		}

		for (MemoryMap mmp : maps) {
			// Substring match, not equality: the first entry whose path contains the tag wins.
			if (null != mmp.pathname && mmp.pathname.contains(tag)) {
				return mmp;
			}
		}

		return null;
	}

	/**
	 * <b>List all memory maps of this process</b>
	 *
	 * @return the list of all memory maps of this process
	 */
	public static List<MemoryMap> readSelfMaps() {
		return readMapsFile("/proc/self/maps");
	}

	private static List<MemoryMap> readMapsOfProcess(int pid) {
		return readMapsFile("/proc/" + pid + "/maps");
	}

	/**
	 * <b>Read the whole maps file</b>
	 *
	 * @param mapsFilePath
	 *            the file path of the whole maps
	 * @return the list of memory maps, can be empty list
	 */
	public static List<MemoryMap> readMapsFile(String mapsFilePath) {
		// Errors are logged, not thrown; the caller gets the entries parsed before the failure,
		// possibly none.
		List<MemoryMap> lst = new ArrayList<MemoryMap>();

		File file = new File(mapsFilePath);
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

			// A line that fails to parse is skipped; reading goes on.
			for (String line = null; (line = br.readLine()) != null;) {
				MemoryMap mmp = parseLine(line);

				if (null != mmp) {
					lst.add(mmp);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "fatal error reading " + file.getAbsolutePath(), e);
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		return lst;
	}

	/**
	 * <b>Sort the list of memory maps by ascending order of its start address</b>
	 *
	 * @param maps
	 *            the list of memory maps
	 */
	public static void sortByStartAddress(List<MemoryMap> maps) {
		if (null != maps) {
			Collections.sort(maps, new Comparator<MemoryMap>() {
				@Override
				public int compare(MemoryMap object1, MemoryMap object2) {
					long start1 = object1.getStartAddress();
					long start2 = object2.getStartAddress();
					return start1 < start2 ? -1 : (start1 == start2 ? 0 : 1);
				}
			});
		}
	}

	/**
	 * <b>Parse one line of the maps file</b>
	 *
	 * @param text
	 *            maps entry line, e.g 7feedb95f000-7feedb960000 r--p 00000000 00:00 0
	 *            [vdso]
	 * @return a memory map item from parsing the text line
	 */
	private static MemoryMap parseLine(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		// regex: 7feedb95f000-7feedb960000 r--p 00000000 00:00 0
		// [vdso]
		// 7feecb2cb000-7feecb2d000 rwxp 00000000 aa:97 148207
		// /data/data/com.tencent.base.demo/lib/libdalvik_lac.so
		String regex = "([0-9a-zA-Z]+)-([0-9a-zA-Z]+)\\s+([rwxps-]+)\\s+([0-9a-zA-Z]+)\\s+([^\\s]+)[\\s+]([^\\s]+)\\s+(.*)";
		// Seven groups: start, end, permissions, offset, device, inode, pathname. The trailing
		// (.*) lets the pathname be empty or contain spaces.
		Matcher m = Pattern.compile(regex).matcher(text);

		if (m.matches() && m.groupCount() >= 7) {
			try {
				MemoryMap mm = new MemoryMap();

				mm.startAddress = parseHex(m.group(1));
				mm.endAddress = parseHex(m.group(2));

				String permissions = m.group(3);

				mm.permissions = parsePermissions(permissions);

				mm.offset = parseHex(m.group(4));
				mm.device = m.group(5);
				mm.inode = (int)Long.parseLong(m.group(6));
				mm.pathname = m.group(7);

				return mm;
			} catch (Exception e) {
				Log.w(TAG, "exception during parsing line = [" + text + "]", e);
				return null;
			}
		}
		else {
			Log.w(TAG, "cannot parse line = [" + text + "]");
		}

		return null;
	}

	/**
	 * <b>Convert plain {@code hexBytes} to the corresponding {@code long} value</b>
	 *
	 * @param hexBytes
	 *            hexadecimal string
	 * @return number converted from {@code hexBytes}
	 */
	private static long parseHex(String hexBytes) {
		// Empty input throws NumberFormatException, which parseLine catches. Values of
		// 8000000000000000 or above overflow Long.parseLong and throw too, so such lines are
		// skipped.
		if (TextUtils.isEmpty(hexBytes)) {
			throw new NumberFormatException("Please tell me how to convert EMPTY to a number?");
		}

		return Long.parseLong(hexBytes, 16);
	}

	/**
	 * <b>Convert plain permission text to the integer constant</b>
	 *
	 * @param text
	 *            permission text field from maps entries
	 * @return permission bits of memory mapping
	 */
	private static int parsePermissions(String text) {
		// Each letter counts wherever it appears; '-' adds nothing. For "r-xp" the result is READ
		// | EXEC | PRIVATE = 1 + 4 + 268435456 = 268435461.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}

		int permission = PermissionFlags.NONE;

		if (text.indexOf('r') >= 0) {
			permission |= PermissionFlags.READ;
		}
		if (text.indexOf('w') >= 0) {
			permission |= PermissionFlags.WRITE;
		}
		if (text.indexOf('x') >= 0) {
			permission |= PermissionFlags.EXEC;
		}
		if (text.indexOf('s') >= 0) {
			permission |= PermissionFlags.SHARED;
		}
		if (text.indexOf('p') >= 0) {
			permission |= PermissionFlags.PRIVATE;
		}

		return permission;
	}

	/**
	 * Package-private so LinearAllocCrack can read them directly.
	 */
	long endAddress;
	long startAddress;

	private int permissions;
	private long offset;
	private String device;
	private int inode;
	private String pathname;

	/**
	 * Defaults only; parseLine overwrites every field of a successfully parsed entry.
	 */
	public MemoryMap() {
		startAddress = endAddress = 0;

		permissions = PermissionFlags.NONE;

		offset = 0;
		device = "--:--";
		inode = 0;

		pathname = "";
	}

	private int getPermissions() {
		return permissions;
	}

	private long getOffset() {
		return offset;
	}

	private String getDevice() {
		return device;
	}

	private int getInode() {
		return inode;
	}

	private String getPathname() {
		return pathname;
	}

	public final long getStartAddress() {
		return startAddress;
	}

	public final long getEndAddress() {
		return endAddress;
	}
}

package com.tencent.wns.stat;

import android.util.SparseArray;

/**
 * One statistics record: numbered fields (9 uin, 10 command, 11 result code, 12 time cost,
 * 15 server ip, 16 port, 17 detail) and the time it was made.
 */
public final class StatRecord {
	public final long time = System.currentTimeMillis();
	private final SparseArray<String> fields = new SparseArray<String>();

	public StatRecord put(int key, Object value) {
		fields.put(key, value == null ? "" : String.valueOf(value));
		return this;
	}

	public String get(int key) {
		return fields.get(key);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append(time);
		for (int i = 0; i < fields.size(); i++) {
			sb.append('|').append(fields.keyAt(i)).append('=').append(fields.valueAt(i));
		}
		return sb.toString();
	}
}

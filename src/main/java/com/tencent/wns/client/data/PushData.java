/*
 * Holds one pushed message (timestamp, tag and payload) and packs arrays of these into an Intent
 * as indexed extras, which getPushes reads back. putPushes writes "push.count" and "push.type",
 * then keys such as "push.time0", "push.data0" and "push.msgtag0" for index 0. getPushes uses the
 * count to rebuild the array in the same order.
 */
package com.tencent.wns.client.data;

import android.content.Intent;

public final class PushData {
	/**
	 * 消息的时间戳
	 */
	public long timestamp = 0;

	private void setTimestamp(long var) {
		timestamp = var;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * 业务自定义的标签
	 */
	public final void setMsgTag(String var) {
		msgTag = var;
	}

	public final String getMsgTag() {
		return msgTag;
	}

	/**
	 * 消息的数据体，由业务自行解释其含义。
	 */
	public final void setData(byte[] var) {
		data = var;
	}

	public final byte[] getData() {
		return data;
	}

	public byte[] data = null;

	public String msgTag = "";

	private PushData(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The only factory; the timestamp is the creation time in milliseconds.
	 */
	public static PushData now() {
		return new PushData(System.currentTimeMillis());
	}

	/**
	 * Uses the same layout as putPushes with a one-element array: the count is 1 and every key has
	 * suffix 0.
	 */
	public static void putPush(Intent intent, PushData push) {
		intent.putExtra(EXTRA_COUNT, 1);
		intent.putExtra(EXTRA_TYPE, TYPE_PUSH);
		intent.putExtra(EXTRA_TIMESTAMP + 0, push.timestamp);
		intent.putExtra(EXTRA_DATABUFF + 0, push.data);
		intent.putExtra(EXTRA_MSGTAG + 0, push.msgTag);
	}

	private static final String EXTRA_COUNT = "push.count";
	private static final String EXTRA_TYPE = "push.type";
	private static final String EXTRA_TIMESTAMP = "push.time";
	private static final String EXTRA_DATABUFF = "push.data";
	private static final String EXTRA_MSGTAG = "push.msgtag";

	private static final int TYPE_PUSH = 1;

	/**
	 * A null array leaves the Intent untouched, and an empty array writes count 0. Each element
	 * must be non-null, because its fields are read directly.
	 */
	public static void putPushes(Intent intent, PushData[] pushes) {
		if (pushes == null)
			return;

		int count = pushes.length;

		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_TYPE, TYPE_PUSH);
		for (int i = 0; i < count; ++i) {
			String index = String.valueOf(i);
			PushData push = pushes[i];
			intent.putExtra(EXTRA_TIMESTAMP + index, push.timestamp);
			intent.putExtra(EXTRA_DATABUFF + index, push.data);
			intent.putExtra(EXTRA_MSGTAG + index, push.msgTag);
		}
	}

	public static PushData[] getPushes(Intent intent) {
		// If there is no count extra, the count is 0 and an empty array comes back. A missing
		// per-index extra gives timestamp 0 and null data or tag.
		int count = intent.getIntExtra(EXTRA_COUNT, 0);

		PushData[] pushes = new PushData[count];

		for (int i = 0; i < count; ++i) {
			String index = String.valueOf(i);

			// now() is used only to construct the object; the timestamp it sets is overwritten on
			// the next line.
			PushData push = PushData.now();

			push.timestamp = intent.getLongExtra(EXTRA_TIMESTAMP + index, 0);
			push.data = intent.getByteArrayExtra(EXTRA_DATABUFF + index);
			push.msgTag = intent.getStringExtra(EXTRA_MSGTAG + index);

			pushes[i] = push;
		}

		return pushes;
	}

}

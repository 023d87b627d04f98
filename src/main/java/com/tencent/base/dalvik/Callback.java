package com.tencent.base.dalvik;

/**
 * Callback registered with the cracker; while one is set, log lines are not sent to logcat
 *
 */
public interface Callback
{
	/**
	 * A registered callback suppresses logcat output; log lines still go to the buffer.
	 */
	public void onResult();
}

/*
 * A thin HandlerThread subclass whose two constructors pass a thread name, and optionally a
 * priority, straight to the superclass.
 */
package com.tencent.qqmusicsdk.threadcache;

import android.os.HandlerThread;

public class BaseHandlerThread extends HandlerThread {

	public BaseHandlerThread(String name, int priority) {
		super(name, priority);
	}

	public BaseHandlerThread(String name) {
		super(name);
	}
}

/*
 * Runs Runnables on this thread's looper through one Handler, created lazily by whichever post or
 * remove call comes first. Every method is synchronized, so the shared handler field is created
 * only once. The thread must be started before the first call, because the handler is built from
 * getLooper().
 */
package com.tencent.qqmusicsdk.threadcache;

import android.os.Handler;

public class TaskHandlerThread extends BaseHandlerThread {

	public Handler handler;

	public TaskHandlerThread(String name, int priority) {
		super(name, priority);
	}

	public TaskHandlerThread(String name) {
		super(name);
	}

	public synchronized void postTask(Runnable task){
		if (handler == null){
			handler = new Handler(getLooper());
		}
		handler.post(task);
	}

	public synchronized void postTaskDelayed(Runnable task, long delay) {
		if (handler == null){
			handler = new Handler(getLooper());
		}
		handler.postDelayed(task, delay);
	}

	public synchronized void removeTask(Runnable task){
		if (handler == null){
			handler = new Handler(getLooper());
		}
		handler.removeCallbacks(task);
	}

	public synchronized void removeTasks(Runnable task){
		if (handler == null){
			handler = new Handler(getLooper());
		}
		// A null argument removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(task);
	}
}

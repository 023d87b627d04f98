package com.tencent.wns.stat;

import com.tencent.wns.data.Client;
import com.tencent.wns.log.WnsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the statistics records of the channel and hands them on in batches to the WNS log.
 * While not enabled, only the newest MAX_PENDING records are kept; an enabled or forced flush
 * writes out all pending records.
 */
public final class StatReporter {
	private static final String TAG = "Reporter";
	static final int MAX_PENDING = 100;
	private static final int DEFAULT_BATCH = 20;
	private static final StatReporter INSTANCE = new StatReporter();

	public volatile Client client;
	/** Batch size sent by the server configuration; 0 or less keeps the default. */
	public volatile int reportArg;
	public volatile String clientIp;
	public volatile boolean enabled;
	public volatile boolean forceUpload;
	private final List<StatRecord> pending = new ArrayList<StatRecord>();

	public static StatReporter getInstance() {
		return INSTANCE;
	}

	public StatRecord createRecord() {
		return new StatRecord();
	}

	public void report(StatRecord record) {
		if (record == null) {
			return;
		}
		int size;
		synchronized (pending) {
			pending.add(record);
			if (!enabled && pending.size() > MAX_PENDING) {
				pending.remove(0);
			}
			size = pending.size();
		}
		if (enabled && size >= (reportArg > 0 ? reportArg : DEFAULT_BATCH)) {
			flush();
		}
	}

	/** Writes out the pending records when enabled or forced; returns how many went out. */
	public int flush() {
		if (!enabled && !forceUpload) {
			return 0;
		}
		List<StatRecord> batch;
		synchronized (pending) {
			batch = new ArrayList<StatRecord>(pending);
			pending.clear();
		}
		forceUpload = false;
		Client c = client;
		for (StatRecord record : batch) {
			WnsLogger.info(TAG, "stat app=" + (c == null ? 0 : c.appId) + " ip=" + clientIp + " " + record);
		}
		return batch.size();
	}

	int pendingCount() {
		synchronized (pending) {
			return pending.size();
		}
	}
}

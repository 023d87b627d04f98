/*
 * Schedules heartbeats through a single shared manager whose strategy decides which scenes may
 * send. sendHeartbeat asks the strategy first. If the scene is allowed, it takes a wake lock when
 * the app is not in the foreground and puts a HeartbeatTask at the front of the given handler's
 * queue. On the handler's thread, the task ensures login and primes the shared SessionHub with the
 * account and a zero retry count. It then either opens a session or sends a heartbeat on the
 * session that matches the hub's state, and finally releases the wake-lock sequence it was given.
 */
package com.tencent.wns.heartbeat;

import android.os.Handler;

import com.tencent.base.Global;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.biz.AbstractBizServant;
import com.tencent.wns.session.Session;
import com.tencent.wns.session.SessionHub;

public final class HeartbeatManager {
	public static final String			TAG				= "HeartbeatManager";

	private static HeartbeatManager		sInstance		= new HeartbeatManager();

	public HeartbeatStrategy			strategy		= HeartbeatStrategies.get();

	public static HeartbeatManager getInstance() {
		return sInstance;
	}

	public final void setStrategy(HeartbeatStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * Returns true once a task is queued and false when the strategy refuses the scene. The
	 * heartbeat itself runs later, on the handler's thread. A null strategy, set through
	 * setStrategy, makes this throw.
	 */
	public final boolean sendHeartbeat(byte reason, Handler handler, AbstractBizServant bizService) {
		if (this.strategy == null) {
			throw new IllegalStateException("must set strategy  first");
		}

		boolean bIsForegroundScene = this.strategy.isForegroundScene(reason);
		if (bIsForegroundScene) {
			int seq = -1;
			// The wake lock is taken only outside the foreground, with a 1000 ms argument.
			// Otherwise seq stays -1, and the task still passes that value to releaseSeq.
			if (!WnsGlobal.isForeground()) {
				seq = WakeLockManager.getInstance().acquire(Global.getApplicationContext(), 1000L);
			}

			// postAtFrontOfQueue places the task ahead of any messages already waiting on this
			// handler.
			handler.postAtFrontOfQueue(new HeartbeatTask(reason, bizService, seq));
			return true;
		}
		else {
			WnsLogger.info(TAG, "cant't send heartbeat scene=" + reason + ", strategy=" + this.strategy);
		}

		return false;
	}

	/**
	 * Same queueing as sendHeartbeat without the strategy check; acquire is called here without
	 * the 1000 ms argument.
	 */
	private boolean postHeartbeat(byte reason, Handler handler, AbstractBizServant bizService) {
		int seq = -1;
		if (!WnsGlobal.isForeground()) {
			seq = WakeLockManager.getInstance().acquire(Global.getApplicationContext());
		}

		handler.postAtFrontOfQueue(new HeartbeatTask(reason, bizService, seq));
		return true;
	}

	public final class HeartbeatTask implements Runnable {
		byte				scene	= 3;
		AbstractBizServant	bizService;
		int					seq;

		public HeartbeatTask(byte scene, AbstractBizServant bizService, int seq) {
			this.scene = scene;
			this.bizService = bizService;
			this.seq = seq;
		}

		@Override
		public final void run() {
			this.bizService.ensureLogin();
			SessionHub sm = SessionHub.getInstance();
			long accountId = this.bizService.getAccountId();
			byte currentScene = this.scene;
			// The heartbeat fields on the shared SessionHub are set before any session call, so
			// openSession or sendHeartbeat sees this account and a retry count reset to 0.
			sm.prepareHeartbeat();
			sm.heartbeatAccountId = accountId;
			sm.heartbeatRetryCount = 0;
			WnsLogger.info("WNS#SessionManager", "ready to send heartbeat,SessionState:" + sm.state);
			if (sm.state == 0) {
				// no session in this state: open one instead of sending a heartbeat
				sm.openSession(accountId);
			}
			else {
				int sessionState = sm.state;
				Session session = null;
				// State 2 picks mainSession and states 3 and 4 pick slaverSession; any other
				// nonzero state passes a null session to sendHeartbeat.
				switch (sessionState) {
					case 2:
						session = sm.mainSession;
						break;
					case 3:
					case 4:
						session = sm.slaverSession;
						break;
					default:
						break;
				}
				sm.sendHeartbeat(accountId, session, 0, true, currentScene);
				if (sm.runtimeState == WnsGlobal.RuntimeState.Background && sm.state == 4) {
					WnsLogger.warn("WNS#SessionManager", "sendHeartBeat under background to close SlaverSession");
					sm.closeSlaverSession();
				}
			}

			// With the default foreground strategy, isBackgroundScene is always false, so this
			// branch runs only under the IM or simple strategies.
			if (HeartbeatManager.this.strategy.isBackgroundScene(this.scene)) {
				resetHeartbeatPeriod();
			}

			WakeLockManager.getInstance().releaseSeq(this.seq);
		}
	}

	/**
	 * Only writes a warning log line; no period value is changed here.
	 */
	private static void resetHeartbeatPeriod() {
		WnsLogger.warn("HeartbeatManager", "reset heartbeat period");
	}
}

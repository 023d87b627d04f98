package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The WNS service that the client (WnsServiceHost) starts and binds by its class name: its binder
 * is the WnsBinder, made once with the service. A start answers what the client asks for in its
 * "onStartCommandReturn" extra.
 */
public class WnsMain extends Service {
	private WnsBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new WnsBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return intent == null ? START_NOT_STICKY : intent.getIntExtra("onStartCommandReturn", START_NOT_STICKY);
	}
}

/*
 * Creates and keeps one instance each of the general service (a WnsClientImpl) and the HTTP
 * service (a WnsIpcClient) through Singleton holders. Because the holders are separate, the two
 * services are two distinct objects, and each is built on its first get().
 */
package com.tencent.wns.client.inte;

import com.tencent.base.util.Singleton;
import com.tencent.wns.ipcclient.WnsClientImpl;
import com.tencent.wns.ipcclient.WnsIpcClient;

public final class WnsServiceHolder {
	private final static Singleton<WnsService> serviceFactory = new Singleton<WnsService>() {
		@Override
		public final WnsService create() {
			WnsService service = new WnsClientImpl();
			return service;
		}
	};

	private final static Singleton<WnsHttpService> httpServiceFactory = new Singleton<WnsHttpService>() {
		@Override
		public final WnsHttpService create() {
			WnsHttpService service = new WnsIpcClient();
			return service;
		}
	};

	public static WnsService getService() {
		return serviceFactory.get();
	}

	private static WnsHttpService getHttpService() {
		return httpServiceFactory.get();
	}
}

/*
 * Lazily creates one shared handler through a Singleton and opens a WNS-backed connection for each
 * URL, choosing the HTTPS or the plain connection class from the URL's protocol.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Singleton;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class HttpStreamHandler extends URLStreamHandler {
	private static final Singleton<HttpStreamHandler> factory = new Singleton<HttpStreamHandler>(){
		@Override
		public final HttpStreamHandler create(){
			return new HttpStreamHandler();
		}
	};
	
	/**
	 * Private so that getInstance, which always returns the Singleton's instance, is the only way
	 * to obtain a handler.
	 */
	private HttpStreamHandler(){
	}
	
	public static HttpStreamHandler getInstance(){
		return factory.get();
	}
	
	@Override
	protected URLConnection openConnection(URL url) {
		// The protocol match ignores case, so "HTTPS" also gets the HTTPS class; every other
		// protocol, not only "http", gets WnsHttpUrlConnection.
		if ("https".equalsIgnoreCase(url.getProtocol())) {
            return new WnsHttpsUrlConnection(url);
        }
        return new WnsHttpUrlConnection(url);
	}

	@Override 
	protected int getDefaultPort() {
	     return super.getDefaultPort();
	 }
}

/*
 * Lazily creates one shared handler through a Singleton; each URL it opens becomes a
 * WnsAsyncHttpUrlConnection, whose responses come through a send callback.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Singleton;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class WnsStreamHandler extends URLStreamHandler {
    private static final Singleton<WnsStreamHandler> factory = new Singleton<WnsStreamHandler>(){
        @Override
        public final WnsStreamHandler create(){
            return new WnsStreamHandler();
        }
    };
    
    private WnsStreamHandler(){
    }
    
    public static WnsStreamHandler getInstance(){
        return factory.get();
    }
    
    @Override
    protected URLConnection openConnection(URL url) {
        // The protocol is not checked, so HTTP and HTTPS URLs alike get the same async connection
        // class.
        return new WnsAsyncHttpUrlConnection(url);
    }

    @Override 
    protected int getDefaultPort() {
         return super.getDefaultPort();
     }
}

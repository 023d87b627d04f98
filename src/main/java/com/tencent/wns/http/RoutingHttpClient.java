/*
 * Implements HttpClient by choosing a fresh delegate client on each request-executing call and
 * forwarding the request to it. A URL that passes UrlBlackWhiteList goes to the client from
 * HttpClientFactory.createClient(). The exception is when the WNS service is not connected and
 * CrashProtectUtil reports a crash: then a plain DefaultHttpClient is used and a stat record is
 * reported. A URL that the list rejects goes straight to a DefaultHttpClient with no record. No
 * state is kept between calls other than the shared log tag.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.CrashProtectUtil;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class RoutingHttpClient implements HttpClient {
	  
	
	/**
	 * Public, static and non-final, so every instance shares one tag and any caller can change it.
	 */
	public static String logTag = "WnsHttpClient";

    @Override
    public HttpResponse execute(HttpHost url, HttpRequest request) throws ClientProtocolException, IOException {
        // The delegate is local, so a new client is created on each call and nothing is reused
        // between requests.
        HttpClient delegate;
        
        if(UrlBlackWhiteList.getInstance().isAllowed(url.toURI().toString())) {
            // Fallback needs both conditions. When connected, WNS is used even if a crash was
            // recorded; when not connected with no crash recorded, WNS is still chosen.
            if (WnsServiceHolder.getService().getConnectionState() != WnsService.WnsSDKStatus.Connected.ordinal()
            		&& CrashProtectUtil.isWnsServiceCrashed()) {
            	// 上报灾备统计
            	StatRecord record = StatReporter.getInstance().createRecord();
	        	// Fills the record with its fixed entry and reports it before the request runs, so
	        	// the fallback is counted even if the request then throws.
	        	record.put(11, 800);
	        	StatReporter.getInstance().report(record);
	        	
            	delegate = new DefaultHttpClient();	
            	WnsLogger.debug(logTag, " wns step into tolerance" );
            }else{
                delegate = HttpClientFactory.createClient();
                WnsLogger.debug(logTag, "start wns connection" );
            }
        }else{
            delegate = new DefaultHttpClient();
            WnsLogger.debug(logTag, "start connection,not in the white list" );
        }
        
    	
        // Any ClientProtocolException or IOException from the chosen delegate reaches the caller
        // unchanged.
        return delegate.execute(url, request);
    }

    @Override
    public HttpResponse execute(HttpHost url, HttpRequest request, HttpContext context) throws ClientProtocolException, IOException {
        HttpClient delegate;

        // Same routing as the overload without a context; only the forwarded call differs.
        if(UrlBlackWhiteList.getInstance().isAllowed(url.toURI().toString())) {
            if (WnsServiceHolder.getService().getConnectionState() != WnsService.WnsSDKStatus.Connected.ordinal()
            		&& CrashProtectUtil.isWnsServiceCrashed()) {
                // 上报灾备统计
            	StatRecord record = StatReporter.getInstance().createRecord();
	        	record.put(11, 800);
	        	StatReporter.getInstance().report(record);

                delegate = new DefaultHttpClient();	
                WnsLogger.debug(logTag, " wns step into tolerance" );
            }else{
                delegate = HttpClientFactory.createClient();
                WnsLogger.debug(logTag, "start wns connection" );
            }
        }else{
            delegate = new DefaultHttpClient();
            WnsLogger.debug(logTag, "start connection,not in the white list" );
        }
        
        
        // The caller's context goes to whichever delegate was chosen, including a fresh
        // DefaultHttpClient.
        return delegate.execute(url, request, context);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws ClientProtocolException, IOException {
        HttpClient delegate;
        
        // Checks the full request URI, path and query included, so a rule can match more than the
        // host here.
        if (UrlBlackWhiteList.getInstance().isAllowed(request.getURI().toString())) {
            if (WnsServiceHolder.getService().getConnectionState() != WnsService.WnsSDKStatus.Connected.ordinal()
            		&& CrashProtectUtil.isWnsServiceCrashed()) {
                WnsLogger.debug(logTag, " wns step into tolerance" );
                delegate = new DefaultHttpClient();
                // Unlike the other overloads, the request runs before the stat is reported, so an
                // exception from execute means no fallback record is sent.
                HttpResponse resp = delegate.execute(request);
                
                // 上报灾备计数
                StatRecord record = StatReporter.getInstance().createRecord();
	        	record.put(11, 800);
	        	StatReporter.getInstance().report(record);
	        	
                // Returns early, so the shared execute call at the end runs only for the WNS and
                // not-allowed branches.
                return resp;
            } else {
                delegate = HttpClientFactory.createClient();
                WnsLogger.debug(logTag, "start wns connection");
            }
        } else {
            WnsLogger.debug(logTag, "start connection,not in the white list");
            delegate = new DefaultHttpClient();
        }

        return delegate.execute(request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws ClientProtocolException, IOException {
        HttpClient delegate;
        
        // Same routing on the full request URI as the overload without a context.
        if(UrlBlackWhiteList.getInstance().isAllowed(request.getURI().toString())) {
            if (WnsServiceHolder.getService().getConnectionState() != WnsService.WnsSDKStatus.Connected.ordinal()
            		&& CrashProtectUtil.isWnsServiceCrashed()) {
                WnsLogger.debug(logTag, " wns step into tolerance" );
                
                // 上报灾备计数
                StatRecord record = StatReporter.getInstance().createRecord();
	        	record.put(11, 800);
	        	StatReporter.getInstance().report(record);
                
                delegate = new DefaultHttpClient();
            }else{
                delegate = HttpClientFactory.createClient();
                WnsLogger.debug(logTag, "start wns connection" );
            }
        }else{
            delegate = new DefaultHttpClient();
            WnsLogger.debug(logTag, "start connection,not in the white list" );
        }

        // The context is passed through unchanged to the selected delegate.
        return delegate.execute(request, context);
    }

    @Override
    public ClientConnectionManager getConnectionManager() {

        return null;
    }

    @Override
    public HttpParams getParams() {

        return null;
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws ClientProtocolException, IOException {

        return null;
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
    												throws ClientProtocolException, IOException {
        
        return null;
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler)
    					throws ClientProtocolException, IOException {
        
        return null;
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
    												throws ClientProtocolException, IOException {
        
        return null;
    }
}

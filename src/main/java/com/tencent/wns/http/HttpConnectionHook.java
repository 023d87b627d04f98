/*
 * Decides per URL whether a URLConnection is replaced by a WnsHttpUrlConnection. Only URLs that
 * UrlBlackWhiteList allows can be replaced, and the swap also needs the WNS service to be usable.
 * Otherwise the original connection is returned, and the case where the service is unusable also
 * sends a statistics record. It also offers factories for a RoutingHttpClient and a
 * WnsSocketFactory bound to the current service.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;
import com.tencent.wns.http.socket.WnsSocketFactory;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.CrashProtectUtil;

import java.net.URLConnection;

import javax.net.SocketFactory;

import org.apache.http.client.HttpClient;

public final class HttpConnectionHook {
    private static String TAG = "HttpInstrumentation";

    private static URLConnection applyWnsRouting(URLConnection connection) {
        if (UrlBlackWhiteList.getInstance().isAllowed(connection.getURL().toString())) {
            // This is an OR: a Connected service is used even after a crash flag, and a service
            // not flagged as crashed is used even when not connected. Only crashed and not
            // connected falls through to the tolerance path.
            if (WnsServiceHolder.getService().getConnectionState() == WnsService.WnsSDKStatus.Connected.ordinal() || !CrashProtectUtil.isWnsServiceCrashed()) {
                WnsLogger.debug(TAG, "start wns connection");
                return new WnsHttpUrlConnection(connection.getURL());
            } else {
                WnsLogger.debug(TAG, " wns step into tolerance");
                // The tolerance path sends one stat record and then returns the original
                // connection unchanged.
                StatRecord statRecord = StatReporter.getInstance().createRecord();
                statRecord.put(11, 800);
                StatReporter.getInstance().report(statRecord);
            }
        } else {
            WnsLogger.debug(TAG, "start connection,not in the white list");
        }
        return connection;
    }

    private static HttpClient createHttpClient() {
        return new RoutingHttpClient();
    }

    private static SocketFactory createSocketFactory() {
        return new WnsSocketFactory(WnsServiceHolder.getService());
    }
}

/*
 * Pool entry that pairs an HttpRoute with an OperatedClientConnection and adds a RouteTracker for
 * how far the connection has been set up along that route. A fresh tracker is made at construction
 * and can be replaced with resetTracker; isClosed and close both act on the underlying connection.
 */
package com.tencent.wns.http;

import org.apache.http.pool.PoolEntry;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteTracker;

final class RouteConnection extends PoolEntry<HttpRoute, OperatedClientConnection> {
    HttpRoute route;
    RouteTracker tracker;

    public RouteConnection(Log log, String id, HttpRoute route, OperatedClientConnection connection, long timeout, TimeUnit timeUnit) {
        super(id, route, connection, timeout, timeUnit);
        this.route = route;
        this.tracker = new RouteTracker(route);
    }

    public HttpRoute getRoute() {
        return super.getRoute();
    }

    final RouteTracker getTracker() {
        return this.tracker;
    }

    @Override
    public final boolean isExpired(long now) {
        return super.isExpired(now);
    }

    public final void resetTracker() {
        // The new tracker is for the original route, so any progress recorded in the old one is
        // dropped.
        this.tracker = new RouteTracker(this.route);
    }

    final HttpRoute getTrackedRoute() {
        return this.tracker.toRoute();
    }

    @Override
    public final boolean isClosed() {
        // Closed means the underlying connection reports it is not open, so a connection closed
        // elsewhere also counts as closed here.
        return !getConnection().isOpen();
    }

    @Override
    public final void close() {
        OperatedClientConnection conn = getConnection();
        try {
            // An IOException from closing is dropped, so close never throws it.
            conn.close();
        } catch (IOException ex) {
            // Ignore IOException
        }
    }
}

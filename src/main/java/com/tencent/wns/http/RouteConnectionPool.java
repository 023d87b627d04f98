/*
 * Connection pool keyed by HttpRoute. Its nested factory makes DefaultClientConnection objects,
 * and each is wrapped in a RouteConnection that carries the pool's idle timeout and time unit.
 * Entry ids come from one static counter shared by all pool instances, so ids are unique across
 * pools in the process.
 */
package com.tencent.wns.http;


import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.pool.AbstractConnPool;
import org.apache.http.pool.ConnFactory;
import org.apache.http.pool.PoolEntry;

final class RouteConnectionPool extends AbstractConnPool {
    private static AtomicLong connectionCounter = new AtomicLong();
    private final long idleTimeout;
    private final Log log;
    private final TimeUnit timeUnit;

    public RouteConnectionPool(Log log, int maxTotal, int maxPerRoute, long timeout, TimeUnit timeUnit) {
        // AbstractConnPool takes the per-route limit before the total, the reverse of this
        // constructor's parameter order.
        super(new ConnectionFactory(), maxPerRoute, maxTotal);
        this.log = log;
        this.idleTimeout = timeout;
        this.timeUnit = timeUnit;
    }

    private RouteConnection newEntry(HttpRoute route, OperatedClientConnection connection) {
        String id = Long.toString(connectionCounter.getAndIncrement());
        return new RouteConnection(this.log, id, route, connection, this.idleTimeout, this.timeUnit);
    }

    @Override
    public final PoolEntry createEntry(Object route, Object connection) {
        HttpRoute httpRoute = (HttpRoute) route;
        OperatedClientConnection clientConnection = (OperatedClientConnection) connection;
        String id = Long.toString(connectionCounter.getAndIncrement());
        return new RouteConnection(this.log, id, httpRoute, clientConnection, this.idleTimeout, this.timeUnit);
    }

    static final class ConnectionFactory implements ConnFactory {
        private static OperatedClientConnection newConnection() {
            return new DefaultClientConnection();
        }

        @Override
        public final Object create(Object object) {
            return new DefaultClientConnection();
        }
    }
}

/*
 * Connection operator that hands its scheme registry to Apache's DefaultClientConnectionOperator
 * and adds no behaviour of its own.
 */
package com.tencent.wns.http;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

public final class WnsConnectionOperator extends DefaultClientConnectionOperator {
    public WnsConnectionOperator(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }
}

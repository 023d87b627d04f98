/*
 * Session parser base whose every instance hands a new XmlParser to BaseSessionParser.
 */
package com.tencent.qqmusicwatch.network.request;

import com.tencent.qqmusicwatch.network.session.BaseSessionParser;
import com.tencent.qqmusicwatch.network.session.XmlParser;

public abstract class DefaultRequestBase extends BaseSessionParser
{
    public DefaultRequestBase() {
        super(new XmlParser());
    }
}

/*
 * Each instance passes a new XmlTextParser to the BaseSessionParser constructor.
 */
package com.tencent.qqmusicwatch.network.session;

public final class XmlTextResponse extends BaseSessionParser {
    public XmlTextResponse() {
        super(new XmlTextParser());
    }
}

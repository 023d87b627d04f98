/*
 * Each instance passes a new XmlParser to the BaseSessionParser constructor.
 */
package com.tencent.qqmusicwatch.network.session;

public abstract class XmlResponse extends BaseSessionParser {
    public XmlResponse() {
        super(new XmlParser());
    }
}

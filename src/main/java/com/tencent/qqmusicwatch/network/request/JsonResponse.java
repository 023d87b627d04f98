/*
 * Each instance passes a new JsonParser2 to the BaseSessionParser constructor.
 */
package com.tencent.qqmusicwatch.network.request;

import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

public abstract class JsonResponse extends BaseSessionParser {
    public JsonResponse() {
        super(new JsonParser2());
    }
}

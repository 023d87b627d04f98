/*
 * Wraps a request body into the XML sent to the server, with CommonParamPacker's common parameters
 * placed ahead of it under one root element.
 */
package com.tencent.qqmusicwatch.network.request.params;

import java.util.HashMap;
import java.util.Map;

public final class RequestParamPacker {

    private static final String TAG = "RequestParamPacker";

    private static String packRequestBody(final String requestBody) {
        return packRequest(requestBody, null);
    }

    private static String packRequestWithParam(final String requestBody, final String name, final String value) {
        Map<String, String> params = new HashMap<>();
        params.put(name, value);
        return packRequest(requestBody, params);
    }

    /**
     * params may be null; its entries are merged over the common ones, and the body follows them.
     */
    public static String packRequest(final String requestBody, final Map<String, String> params) {
        final CommonParamPacker packer = CommonParamPacker.InstanceHolder.INSTANCE;
        return XmlPacker.toXml(requestBody, packer.packParams(params));
    }
}

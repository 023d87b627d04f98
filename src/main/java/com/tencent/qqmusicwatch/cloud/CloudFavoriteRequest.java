/*
 * Builds the parameters for a cloud favorites request: it adds cid only when it is zero or more,
 * and adds json=1 only when the json flag is set.
 */
package com.tencent.qqmusicwatch.cloud;

import com.tencent.qqmusicwatch.network.request.XmlBuilder;

public class CloudFavoriteRequest extends XmlBuilder {
    private static final String JSON_KEY = "json";

    public static final String TAG = "CloudFavoriteXmlRequest";

    public CloudFavoriteRequest(int cid, boolean json) {
        if (cid >= 0) {
            addInt("cid", cid);
        }
        if (json) {
            addInt(JSON_KEY, 1);
        }
    }
}

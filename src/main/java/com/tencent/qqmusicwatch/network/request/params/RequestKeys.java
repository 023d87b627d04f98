/*
 * Names of request-level fields such as module, method and param, kept as shared string constants.
 */
package com.tencent.qqmusicwatch.network.request.params;

public interface RequestKeys {
    String MODULE = "module";
    String METHOD = "method";
    String PARAM = "param";
    String CID = "cid";
    String JSONP = "jsonp";
    String PAGE = "page";
    String LIMIT = "limit";
    String HOSTUIN = "hostuin";
    String CTX = "ctx";
}

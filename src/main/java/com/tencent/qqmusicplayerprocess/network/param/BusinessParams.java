/*
 * String constants naming parameters that business code may write into requests, such as module,
 * method and paging keys.
 */
package com.tencent.qqmusicplayerprocess.network.param;

/**
 * 暴露给业务层写入的通用参数
 */
public interface BusinessParams {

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

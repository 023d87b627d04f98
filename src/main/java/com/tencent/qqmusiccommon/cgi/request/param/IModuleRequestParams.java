/*
 * JSON member names for the shared parameters and for each module request entry.
 */
package com.tencent.qqmusiccommon.cgi.request.param;

public interface IModuleRequestParams {
    String COMM = "comm";
    String MODULE = "module";
    String METHOD = "method";
    String PARAM = "param";
}

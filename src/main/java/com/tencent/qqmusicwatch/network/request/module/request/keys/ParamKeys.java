/*
 * Member names used in the request body that RequestJsonBuilder writes: the common block and each
 * module item's three fields.
 */
package com.tencent.qqmusicwatch.network.request.module.request.keys;

public interface ParamKeys {

    String KEY_COMM = "comm";
    String KEY_MODULE = "module";
    String KEY_METHOD = "method";
    String KEY_PARAM = "param";
}

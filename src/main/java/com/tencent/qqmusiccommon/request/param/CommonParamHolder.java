/*
 * Creates one CommonParamJsonBody at construction and hands out that same snapshot of common
 * request parameters.
 */
package com.tencent.qqmusiccommon.request.param;

public final class CommonParamHolder
{
    CommonParamJsonBody paramBody;
    
    public CommonParamHolder() {
        paramBody = new CommonParamJsonBody();
    }
    
    public final CommonParamJsonBody getParamBody() {
        return this.paramBody;
    }
}

// Stand-in for the XTC watch pay SDK's com.xtc.payapi.contact.BaseResponse (outside library, not served).
package com.xtc.payapi.contact;

public abstract class BaseResponse {
    public String errorCode;
    public String errorDesc;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorDesc=" + errorDesc + "}";
    }
}

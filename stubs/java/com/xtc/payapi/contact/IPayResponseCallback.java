// Stand-in for the XTC watch pay SDK's com.xtc.payapi.contact.IPayResponseCallback (outside library, not served).
package com.xtc.payapi.contact;

public interface IPayResponseCallback {
    void onRequest(BaseRequest request);

    void onResponse(BaseResponse response);
}

// Stand-in for the XTC watch pay SDK's com.xtc.payapi.contact.SendPayMesToXTC (outside library, not
// served): the pay order sent to the watch's pay app and the answer it sends back.
package com.xtc.payapi.contact;

import java.math.BigDecimal;

public final class SendPayMesToXTC {
    private SendPayMesToXTC() {
    }

    public static class Request extends BaseRequest {
        public String appId;
        public String orderId;
        public boolean isUseSdkOpenid;
        public String checkCode;
        public int payType;
        public BigDecimal totalPrice;
        public String describeTitle;
        public String productInfos;

        @Override
        public String toString() {
            return "Request{appId=" + appId + ", orderId=" + orderId + ", payType=" + payType + ", totalPrice="
                    + totalPrice + ", describeTitle=" + describeTitle + ", productInfos=" + productInfos + "}";
        }
    }

    public static class Response extends BaseResponse {
    }
}

/*
 * Status header shared by the message response models; toString joins the code and message, so 0
 * and null give "0 - null".
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

public class MsgResponseHeader implements Serializable {
    public int retCode;

    public String errMsg;

    @Override
    public String toString() {
        return retCode + " - " + errMsg;
    }

}

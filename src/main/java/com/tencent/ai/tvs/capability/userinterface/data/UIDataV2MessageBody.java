/*
 * Base UI body with a return code, an error message, a session and a JsonUI of data, query,
 * compress and tips strings; UIDataMessageBody extends it.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

public class UIDataV2MessageBody extends MessageBody implements Serializable {
    public int retCode;
    public String errMsg;
    public String session;
    public JsonUI jsonUI;

    private int getRetCode() {
        return retCode;
    }

    private void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    private void setJsonUI(JsonUI jsonUI) {
        this.jsonUI = jsonUI;
    }

    private void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    private String getErrMsg() {
        return errMsg;
    }

    private JsonUI getJsonUI() {
        return jsonUI;
    }

    /**
     * Copies the four fields by reference, so the copy shares the same JsonUI object with src.
     * handleShow uses this to lift a plain V2 body into a UIDataMessageBody whose baseInfo and
     * jsonSemantic stay null. A null src throws NullPointerException.
     */
    public final void copyFrom(UIDataV2MessageBody src) {
        this.retCode = src.retCode;
        this.errMsg = src.errMsg;
        this.session = src.session;
        this.jsonUI = src.jsonUI;
    }

    public static class JsonUI implements Serializable {
        public String data;
        public String query;
        public String compress;

        public String tipsText;
    }
}

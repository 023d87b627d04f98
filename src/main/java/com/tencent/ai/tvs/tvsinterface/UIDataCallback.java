package com.tencent.ai.tvs.tvsinterface;

import com.tencent.ai.tvs.capability.userinterface.data.UIDataMessageBody;

import org.json.JSONException;

/**
 * onUIData may throw the checked JSONException, so every caller must handle or declare it.
 */
public interface UIDataCallback {
    /**
     * @param topic topic
     * @param messageBody the content
     * @throws JSONException
     */
    void onUIData(String topic, UIDataMessageBody messageBody) throws JSONException;

}

/*
 * Holds domain, intent, data id, data URL and set id strings describing a selection. Every field
 * and accessor is private and the class declares no constructor taking values. Code outside the
 * class therefore cannot set or read these fields through the shown members.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SelectedMessageBody extends MessageBody {
    private String domain;
    private String intent;
    private String dataId;
    private String dataUrl;
    private String setId;

    private String getDomain() {
        return domain;
    }

    private void setDomain(String domain) {
        this.domain = domain;
    }

    private String getIntent() {
        return intent;
    }

    private void setIntent(String intent) {
        this.intent = intent;
    }

    private String getDataId() {
        return dataId;
    }

    private void setDataId(String dataId) {
        this.dataId = dataId;
    }

    private String getDataUrl() {
        return dataUrl;
    }

    private void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    private String getSetId() {
        return setId;
    }

    private void setSetId(String setId) {
        this.setId = setId;
    }
}

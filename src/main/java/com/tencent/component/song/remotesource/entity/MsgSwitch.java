/*
 * Gson model holding eight int values read from keys such as msgdown, msgshare, switch and alert.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.MessageKeys;

public final class MsgSwitch implements MessageKeys {
    @Expose
    @SerializedName("msgdown")
    public int msgDown;
    @Expose
    @SerializedName("icons")
    public int icons;
    @Expose
    @SerializedName("msgshare")
    public int msgShare;
    @Expose
    @SerializedName("switch")
    public int switchOn;
    @Expose
    @SerializedName("msgid")
    public int msgId;
    @Expose
    @SerializedName("msgpay")
    public int msgPay;
    @Expose
    @SerializedName("msgfav")
    public int msgFav;
    @Expose
    @SerializedName("alert")
    public int alert;
}

/*
 * Binds a CDN configuration JSON body through Gson, where each @SerializedName key, not the Java
 * field name, decides which JSON value fills a field. The two string lists start as empty
 * ArrayLists. The CdnInfo lists and the strings stay null when their keys are absent, and
 * primitives such as retcode and cacheTime stay 0. toString renders the scalar fields and the two
 * string lists.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CdnJsonData {

    /**
     * Filled from the "freeflowsip" key, and toString prints it under that key name rather than as
     * featureList.
     */
    @SerializedName("freeflowsip")
    @NonNull
    public List<String> featureList = new ArrayList<>();
    @SerializedName("sip")
    @NonNull
    public List<String> sip = new ArrayList<>();

    /**
     * Host entries under the key "kuwo". This list is null, not empty, when the key is missing, so
     * readers must check it before iterating.
     */
    @SerializedName("kuwo")
    public List<CdnInfo> kuwoHosts;

    @SerializedName("kugo")
    public List<CdnInfo> kugouHosts;

    @SerializedName("lazy")
    public List<CdnInfo> lanrenHosts;

    @Nullable
    @SerializedName("userip")
    public String userip;

    @Nullable
    @SerializedName("keepalivefile")
    public String keepAliveFile;

    @SerializedName("msg")
    public String msg;

    @SerializedName("retcode")
    public int retcode;

    @SerializedName("testfile2g")
    public String testfile2g;

    @SerializedName("testfilewifi")
    public String testfilewifi;

    @SerializedName("testfile")
    public String testfile;

    @SerializedName("uin")
    public String uin;

    @Nullable
    @SerializedName("vkey")
    public String vkey;

    @Nullable
    @SerializedName("servercheck")
    public String serverCheck;

    @SerializedName("cacheTime")
    public long cacheTime;

    @SerializedName("refreshTime")
    public long refreshTime;

    /**
     * One host entry inside the three CdnInfo lists. Its int fields are 0 whenever their keys are
     * missing.
     */
    public class CdnInfo {
        @SerializedName("cdn")
        public String cdn;
        @SerializedName("quichost")
        public String quicHost;
        @SerializedName("encryptquic")
        public int encryptQuic;
        /**
         * The JSON key is "plaintextquic". Renaming this Java field changes nothing on the wire as
         * long as the annotation stays.
         */
        @SerializedName("plaintextquic")
        public int plainTextQuick;
        @SerializedName("ipstack")
        public int ipstack;
    }

    public class P2PUpload {
        @SerializedName("onoff")
        public int onoff;
    }

    @Override
    public String toString() {
        // Omits the three CdnInfo lists and keepAliveFile.
        return "CdnJsonData{" +
                "freeflowsip='" + featureList + '\'' +
                ", sip='" + sip + '\'' +
                ", msg='" + msg + '\'' +
                ", retcode=" + retcode +
                ", testfile2g=" + testfile2g +
                ", testfilewifi=" + testfilewifi +
                ", uin=" + uin +
                ", vkey=" + vkey +
                ", serverCheck=" + serverCheck +
                ", testfile= " + testfile +
                ", userip= " + userip +
                ", cacheTime= " + cacheTime +
                ", refreshTime= " + refreshTime +
                '}';
    }
}

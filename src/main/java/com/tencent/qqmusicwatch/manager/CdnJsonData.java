/*
 * Holds one JSON reply that Gson fills using the names in the SerializedName annotations. The
 * reply carries two lists of address strings, a return code and message, two test file names, a
 * uin, a vkey, and optional check and keep-alive strings. toString renders the fields on one line.
 */
package com.tencent.qqmusicwatch.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON数据封装
 *
 */
public class CdnJsonData {

    /**
     * Both lists start empty, so a newly built instance never holds a null list.
     */
    @NonNull
    @com.google.gson.annotations.SerializedName("freeflowsip")
    public List<String> freeFlowSips = new ArrayList<>();

    @NonNull
    @com.google.gson.annotations.SerializedName("sip")
    public List<String> sips = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("msg")
    public String message;

    @com.google.gson.annotations.SerializedName("retcode")
    public int retCode;

    @com.google.gson.annotations.SerializedName("testfile2g")
    public String testFile2G;

    @com.google.gson.annotations.SerializedName("testfilewifi")
    public String testFileWifi;

    @com.google.gson.annotations.SerializedName("uin")
    public String uin;

    @Nullable
    @com.google.gson.annotations.SerializedName("vkey")
    public String vkey;

    @Nullable
    @com.google.gson.annotations.SerializedName("servercheck")
    public String serverCheck;

    @Nullable
    @com.google.gson.annotations.SerializedName("keepalivefile")
    public String keepAliveFile;

    @Override
    public String toString() {
        // The two list fields are printed with List.toString inside quotes, for example sip='[a,
        // b]'.
        return "CdnJsonData{" +
                "freeflowsip='" + freeFlowSips + '\'' +
                ", sip='" + sips + '\'' +
                ", msg='" + message + '\'' +
                ", retcode=" + retCode +
                ", testfile2g=" + testFile2G +
                ", testfilewifi=" + testFileWifi +
                ", uin=" + uin +
                ", vkey=" + vkey +
                ", serverCheck=" + serverCheck +
                '}';
    }
}

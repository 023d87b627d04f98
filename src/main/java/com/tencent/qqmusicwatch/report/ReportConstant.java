/*
 * Collects the event strings used for exposure and click reporting, exposed as static constants
 * and through a singleton instance. Every value has five '#'-separated fields: a numeric id, an
 * element name, a sub-element, an action of exp or click, and a trailing 119 shared by all of
 * them. Exposure constants leave both element fields as the word null, while click constants name
 * the element. Each id that has a click constant also has an exposure constant.
 */
package com.tencent.qqmusicwatch.report;

import org.jetbrains.annotations.NotNull;

/**
 * Each value is a compile-time constant, so Java copies it into every class that reads it; after
 * changing one, recompile those readers or they keep the old text.
 */
public final class ReportConstant {
    @NotNull
    public static final ReportConstant instance = new ReportConstant();
    @NotNull
    public static final java.lang.String iKnowClick = "42800899#iknow#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800891 = "42800891#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800898 = "42800898#null#null#exp#119";
    @NotNull
    public static final java.lang.String srcClick42800891 = "42800891#src#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800901 = "42800901#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800892 = "42800892#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800893 = "42800893#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800894 = "42800894#null#null#exp#119";
    /**
     * The 42800894 group holds six clicks, one per element: login, clean, policies, feedback,
     * exitapp and logout.
     */
    @NotNull
    public static final java.lang.String loginClick42800894 = "42800894#login#null#click#119";
    @NotNull
    public static final java.lang.String cleanClick42800894 = "42800894#clean#null#click#119";
    @NotNull
    public static final java.lang.String policiesClick42800894 = "42800894#policies#null#click#119";
    @NotNull
    public static final java.lang.String feedbackClick42800894 = "42800894#feedback#null#click#119";
    @NotNull
    public static final java.lang.String exitAppClick42800894 = "42800894#exitapp#null#click#119";
    @NotNull
    public static final java.lang.String logoutClick42800894 = "42800894#logout#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800895 = "42800895#null#null#exp#119";
    @NotNull
    public static final java.lang.String isAgreeClick42800895 = "42800895#isagree#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800896 = "42800896#null#null#exp#119";
    /**
     * The element field reads iscontinue rather than the continue in the constant name, so match
     * reports by value, not by name.
     */
    @NotNull
    public static final java.lang.String continueClick42800896 = "42800896#iscontinue#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800884 = "42800884#null#null#exp#119";
    /**
     * Id 42800884 has the most click constants, spread over this block and the ones below: login,
     * popsongs, search, childsongs, vipcenter, mylike, recentplay and setup.
     */
    @NotNull
    public static final java.lang.String loginClick42800884 = "42800884#login#null#click#119";
    @NotNull
    public static final java.lang.String popSongsClick42800884 = "42800884#popsongs#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800889 = "42800889#null#null#exp#119";
    /**
     * Song clicks exist for ids 42800889, 42800890, 42800892 and 42800893, all with element song,
     * and each of these ids has its own exposure constant.
     */
    @NotNull
    public static final java.lang.String songClick42800889 = "42800889#song#null#click#119";
    @NotNull
    public static final java.lang.String songClick42800890 = "42800890#song#null#click#119";
    @NotNull
    public static final java.lang.String songClick42800892 = "42800892#song#null#click#119";
    @NotNull
    public static final java.lang.String songClick42800893 = "42800893#song#null#click#119";
    @NotNull
    public static final java.lang.String searchClick42800884 = "42800884#search#null#click#119";
    @NotNull
    public static final java.lang.String childSongsClick42800884 = "42800884#childsongs#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800890 = "42800890#null#null#exp#119";
    @NotNull
    public static final java.lang.String vipCenterClick42800884 = "42800884#vipcenter#null#click#119";
    @NotNull
    public static final java.lang.String myLikeClick42800884 = "42800884#mylike#null#click#119";
    @NotNull
    public static final java.lang.String recentPlayClick42800884 = "42800884#recentplay#null#click#119";
    @NotNull
    public static final java.lang.String setupClick42800884 = "42800884#setup#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800885 = "42800885#null#null#exp#119";
    /**
     * Only the playcontrol clicks fill the third field, with presong, play or nextsong, so parsers
     * must not assume that field is always null.
     */
    @NotNull
    public static final java.lang.String presongClick42800885 = "42800885#playcontrol#presong#click#119";
    @NotNull
    public static final java.lang.String playClick42800885 = "42800885#playcontrol#play#click#119";
    @NotNull
    public static final java.lang.String nextSongClick42800885 = "42800885#playcontrol#nextsong#click#119";
    @NotNull
    public static final java.lang.String volumeClick42800885 = "42800885#volume#null#click#119";
    @NotNull
    public static final java.lang.String likeClick42800885 = "42800885#like#null#click#119";
    @NotNull
    public static final java.lang.String exposure42800888 = "42800888#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800886 = "42800886#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800887 = "42800887#null#null#exp#119";
    @NotNull
    public static final java.lang.String exposure42800899 = "42800899#null#null#exp#119";
}

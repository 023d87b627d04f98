/*
 * A plain settings holder that CrashReport and ANRReport read through its getters. The setters
 * change the instance in place, so code already holding it sees the change.
 */
package com.lordaren.fireeye.crash.export.eup;

/**
 * How crashes are kept: merged or one by one, how many records stay on the device, and whether ANRs
 * are watched and how often.
 */
public class CrashStrategyBean {
    private boolean merged;
    private boolean storeCrashSdcard;
    /**
     * Defaults to 5000 ms. ANRReport never sleeps less than 5000 between rounds, so smaller values
     * act like 5000, and testANRCrash blocks for this value plus 5000.
     */
    private long checkAnrInterval = 5000L;
    private int crashSdcardMaxSize;
    /**
     * Defaults to 10. store always keeps at least one record, so 0 or below acts as 1.
     */
    private int maxStoredNum = 10;
    private int maxUploadNumGprs;
    private int maxUploadNumWifi;
    private int maxLogRow;
    /**
     * False by default, so startANRMonitor returns at once unless this is set before it is called.
     */
    private boolean openAnr;
    /**
     * When false, ANR records carry an empty stack.
     */
    private boolean enableCatchAnrTrace;

    public boolean isMerged() { return merged; }
    public void setMerged(boolean merged) { this.merged = merged; }
    public boolean isStoreCrashSdcard() { return storeCrashSdcard; }
    public void setStoreCrashSdcard(boolean store) { this.storeCrashSdcard = store; }
    public long getCheckAnrInterval() { return checkAnrInterval; }
    public void setCheckAnrInterval(long interval) { this.checkAnrInterval = interval; }
    public int getCrashSdcardMaxSize() { return crashSdcardMaxSize; }
    public void setCrashSdcardMaxSize(int size) { this.crashSdcardMaxSize = size; }
    public int getMaxStoredNum() { return maxStoredNum; }
    public void setMaxStoredNum(int num) { this.maxStoredNum = num; }
    public int getMaxUploadNumGprs() { return maxUploadNumGprs; }
    public void setMaxUploadNumGprs(int num) { this.maxUploadNumGprs = num; }
    public int getMaxUploadNumWifi() { return maxUploadNumWifi; }
    public void setMaxUploadNumWifi(int num) { this.maxUploadNumWifi = num; }
    public int getMaxLogRow() { return maxLogRow; }
    public void setMaxLogRow(int rows) { this.maxLogRow = rows; }
    public boolean isOpenAnr() { return openAnr; }
    public void setOpenAnr(boolean open) { this.openAnr = open; }
    public boolean isEnableCatchAnrTrace() { return enableCatchAnrTrace; }
    public void setEnableCatchAnrTrace(boolean enable) { this.enableCatchAnrTrace = enable; }
}

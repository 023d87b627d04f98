/*
 * Parses a recognizer JSON reply and converts the keyword times into positions within a copy of
 * buffered audio.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import org.json.JSONObject;

public final class WakeUpResult {

    public int resultCode = 0;

    public String keyword = "";

    public long beginTime = 0;

    public long endTime = 0;

    public int cacheSize = 0;

    public boolean cached = false;

    public byte[] audioData;

    public int readIndex = 0;

    public int bufferSize = 0;

    public WakeUpResult(String rspData) {
        try {
            // Any parse failure, including an empty string, leaves resultCode 0 and the other
            // defaults.
            JSONObject result = new JSONObject(rspData);
            resultCode = result.optInt("ret");
            keyword = result.optString("sWord");
            beginTime = result.optInt("begin_time");
            endTime = result.optInt("end_time");
        } catch (Exception e) {
        }
    }

    public final int calculateBufferSize(long totalFrame) {
        VdpsLogger.info("WakeupRsp", "calculateBufferSize, " + "frame:"
                + totalFrame + ", mBeginTime:" + beginTime + ", mEndTime:"
                + endTime);

        // Example: beginTime 50 gives 500, less 300 is 200; with totalFrame 1000 the result is 800
        // units times 32 = 25600 bytes. Below beginTime 30 nothing is subtracted, and 0 is
        // returned if totalFrame is smaller.
        long nWakeupBegin = beginTime * 10;
        nWakeupBegin = beginTime >= 30 ? nWakeupBegin
                - 30 * 10 : nWakeupBegin;
        if (totalFrame < nWakeupBegin) {
            return 0;
        } else {
            cacheSize = (int) (totalFrame - nWakeupBegin)
                    * 32;
            return cacheSize;
        }
    }

    public final void setCacheData(long totalFrame, byte[] cacheData) {
        audioData = cacheData;
        if (audioData != null) {
            // Rebases the times onto the copy in 32-byte units. Continuing the example with
            // endTime 80 and 25600 bytes: endTime = 800 - (1000 - 800) = 600 and beginTime = 600 -
            // 300 = 300.
            long originTimes = (endTime - beginTime) * 10;
            long nWakeupEnd = endTime * 10;
            cacheSize = cacheData.length;
            endTime = (long) (cacheSize / 32)
                    - (totalFrame - nWakeupEnd);
            beginTime = endTime - originTimes;
        } else {
            beginTime = 0;
            endTime = 0;
            cacheSize = 0;
        }
        VdpsLogger.info("WakeupRsp", "setCacheData, " + "mCacheData:"
                + cacheSize + ", mBeginTime:" + beginTime + ", mEndTime:"
                + endTime);

    }

}

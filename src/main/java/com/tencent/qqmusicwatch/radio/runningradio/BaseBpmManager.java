/*
 * Turns cumulative step readings into a smoothed steps-per-minute (BPM) value and reports it
 * through a BpmCallback. Subclasses pass readings to recordStepSample, which computes a rate and
 * posts it to a BpmHandler on a private HandlerThread. The handler calls back into the
 * BpmDataHandler methods, which keep a FIFO queue whose samples each expire 15 s after being
 * added. start schedules calculateBpm, which reschedules itself every 2 s and takes a
 * recency-weighted average of the queue. Filler zeros enter the queue once step events stop for 2
 * s, and stop cancels every pending message.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusicwatch.common.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseBpmManager implements BpmDataHandler {// 抽象类BaseBpmManager，用于处理BPM数据的计算和更新
    public static final String TAG = "BaseBpmManager";
    private static final long BPM_EXPIRY_MS = 15000L; // bpm 数据的过期时间(ms)
    private static final long ZERO_DATA_DELAY_MS = 2000L; //无新数据时每2s需要补充zero data(ms)
    private static final long BPM_CALC_DELAY_MS = 2000L; //每2s需要重新计算一次BPM(ms)

    private static final String BPM_TIMESTAMP_KEY = "KEY_BPM_TIMESTAMP";
    private static final String BPM_VALUE_KEY = "KEY_BPM_VALUE";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");
    private BpmCallback callback;
    /**
     * Samples in insertion order with the oldest at the head; removeOldestData polls the head and
     * calculateBpm gives later entries more weight.
     */
    private LinkedBlockingQueue<BpmSample> bpmQueue;
    /**
     * Bound to the HandlerThread started in the constructor; the queue methods and calculateBpm
     * run when its messages are processed.
     */
    BpmHandler handler;
    private long totalSteps = 0; //暂停前累计的步数
    long startSteps = -1; //本次计步开始时的传感器计数
    /**
     * Last average from calculateBpm, truncated to a whole number.
     */
    private long bpm;
    private long startTime = -1;
    /**
     * A value of 0 or less means no reading has been seen yet, so recordStepSample treats the next
     * one as the baseline.
     */
    long lastTimestamp = -1;
    long lastSteps = -1;
    private boolean paused = false;

    public static final class BpmSample {
        public long timestamp;
        public long bpm;
    }

    public static final class BpmHandler extends Handler {
        public static final int MSG_ADD_BPM = 0;
        public static final int MSG_REMOVE_OLDEST = 1;
        public static final int MSG_CALC_BPM = 2;
        public static final int MSG_ADD_ZERO = 3;
        private BpmDataHandler listener;

        public BpmHandler(Looper looper, BpmDataHandler listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public final void handleMessage(Message message) {
            if(this.listener==null) {
                return;
            }
            switch(message.what) {
                case MSG_ADD_BPM:
                    Logger.info(BaseBpmManager.TAG, "MSG_ADD_BPM_DATA");
                    this.listener.addBpmData(message.getData());
                    return;
                case MSG_REMOVE_OLDEST:
                    Logger.info(BaseBpmManager.TAG, "MSG_REMOVE_BPM_DATA");
                    this.listener.removeOldestData();
                    return;
                case MSG_CALC_BPM:
                    Logger.info(BaseBpmManager.TAG, "MSG_CAL_BPM");
                    this.listener.calculateBpm();
                    return;
                case MSG_ADD_ZERO:
                    Logger.info(BaseBpmManager.TAG, "MSG_ADD_ZERO_DATA");
                    this.listener.addZeroData();
                default:
            }
        }
    }

    public BaseBpmManager(BpmCallback callback) {
        this.callback = callback;
        this.bpmQueue = new LinkedBlockingQueue();
        HandlerThread thread = new HandlerThread("BaseBpmManager");
        thread.start();
        this.handler = new BpmHandler(thread.getLooper(), this);
    }

    /**
     * While running this is the banked count plus the sensor delta since startSteps, e.g.
     * totalSteps 500, startSteps 1000, lastSteps 1200 gives 700; while paused it is only the
     * banked total.
     */
    private long getStepCount() {
        return this.paused?this.totalSteps:(this.totalSteps + lastSteps - this.startSteps);
    }

    private long getBpm() {
        return this.bpm;
    }

    /**
     * Rebases startSteps to the latest reading so steps taken while paused are not counted, then
     * reports the current bpm at once.
     */
    private void resume() {
        Logger.debug(TAG, " [resume] startStepCount " + this.startSteps + " lastStepCount " + this.lastSteps);
        this.paused = false;
        this.startSteps =lastSteps;
        if(this.callback!=null) {
            this.callback.onBpmUpdate(this.bpm);
        }
    }

    /**
     * Banks the steps since startSteps into totalSteps, so it expects one call per pause: a second
     * call before resume adds the same delta again.
     */
    private void pause() {
        this.paused = true;
        this.totalSteps =totalSteps + lastSteps -startSteps;
        Logger.debug(TAG, " [pause] totalStepCount " + this.totalSteps + " startStepCount " + startSteps + " lastStepCount " + lastSteps);
    }

    private boolean isPaused() {
        return this.paused;
    }

    @Override
    public final void addZeroData() {
        BpmSample sample = new BpmSample();
        sample.bpm = 0L;
        sample.timestamp = System.currentTimeMillis();
        this.bpmQueue.add(sample);
        this.handler.sendEmptyMessageDelayed(BpmHandler.MSG_REMOVE_OLDEST, BPM_EXPIRY_MS); // 15s后移除最早插入的数据
        this.handler.sendEmptyMessageDelayed(BpmHandler.MSG_ADD_ZERO, ZERO_DATA_DELAY_MS); // 2s后插入补充0数据
    }

    protected final void recordStepSample(long steps, long timestamp) {
        // The first reading only sets the baseline, because a rate needs two points.
        if (this.lastTimestamp <= 0) {
            this.lastTimestamp = timestamp;
            this.lastSteps = steps;
            this.startSteps = lastSteps;
        } else if (timestamp > this.lastTimestamp) {
            // Change since the previous reading scaled to a minute, e.g. 10 steps over 4000 ms
            // gives 10*60000/4000 = 150; integer division truncates.
            long bpm = (steps - this.lastSteps) * 60 * 1000 / (timestamp - this.lastTimestamp);
            // Rates above 300 are discarded, but the baseline below still moves forward.
            if (bpm <= 300) {
                Bundle bundle = new Bundle();
                bundle.putLong(BPM_TIMESTAMP_KEY, timestamp);
                bundle.putLong(BPM_VALUE_KEY, bpm);
                Message msg = new Message();
                msg.what = BpmHandler.MSG_ADD_BPM;
                msg.setData(bundle);
                this.handler.sendMessage(msg);
            }
            // Each newer reading pushes the next zero sample 2 s further out, so zeros are added
            // only after 2 s without a step event.
            this.handler.removeMessages(BpmHandler.MSG_ADD_ZERO);
            this.handler.sendEmptyMessageDelayed(BpmHandler.MSG_ADD_ZERO, ZERO_DATA_DELAY_MS);
        }

        // Runs for every reading, including one whose timestamp is not newer, so the next rate is
        // measured from this point.
        lastTimestamp = timestamp;
        lastSteps = steps;
    }

    protected abstract void startSensor(SensorManager manager);

    @Override
    public final void addBpmData(Bundle bundle) {
        try {
            BpmSample bpmSample = new BpmSample();
            bpmSample.bpm = bundle.getLong(BPM_VALUE_KEY, 0);
            bpmSample.timestamp = bundle.getLong(BPM_TIMESTAMP_KEY, 0);
            if (bpmSample.timestamp > 0) {
                this.bpmQueue.add(bpmSample);
                this.handler.sendEmptyMessageDelayed(BpmHandler.MSG_REMOVE_OLDEST, BPM_EXPIRY_MS); // 15s后移除最早插入的数据
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public final void removeOldestData() {
        try {
            this.bpmQueue.poll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void stopSensor(SensorManager manager);

    @Override
    public final float calculateBpm() {
        // Works on a snapshot so the sample count stays fixed during the loop.
        ArrayList<BpmSample> bpmList = new ArrayList(this.bpmQueue);
        int len = bpmList.size();
        float bpm = 0.0F;
        if (len > 0) {
            // 加权平均，越新的数据权重越大
            int sum = 1;
            for(BpmSample sample : bpmList) {
                // Weights are 1..len over 1+2+...+len; e.g. samples 100, 120, 140 give (100*1 +
                // 120*2 + 140*3)/6 = 126.67, stored as 126.
                bpm +=  (float) sample.bpm * sum / (len * (len + 1) / 2);
                ++sum;
            }
        } else {
            // An empty window stores 0 and reschedules without notifying the callback.
            Logger.info(TAG, "calBpmData return 0");
            handler.sendEmptyMessageDelayed(BpmHandler.MSG_CALC_BPM, BPM_CALC_DELAY_MS); // 2s后重新计算
            this.bpm = (long) bpm;
            return bpm;
        }

        handler.sendEmptyMessageDelayed(BpmHandler.MSG_CALC_BPM, BPM_CALC_DELAY_MS); // 2s后重新计算
        this.bpm = (long) bpm;
        // While paused the value is still computed and stored but not reported.
        if (this.callback != null && !this.paused) {
            this.callback.onBpmUpdate(this.bpm);
        }
        // A result of exactly 0, e.g. when every sample is a filler zero, cancels the pending zero
        // feed until recordStepSample arms it again.
        if (bpm == 0.0F) {
            handler.removeMessages(BpmHandler.MSG_ADD_ZERO);
        }

        return bpm;
    }

    public final void start(SensorManager manager) {
        try {
            Logger.debug(TAG, "[start]...");
            this.startTime = System.currentTimeMillis();
            this.paused = false;
            // The zero feed starts only once readings arrive; exceptions from startSensor are
            // logged, not thrown.
            this.handler.sendEmptyMessageDelayed(BpmHandler.MSG_CALC_BPM, BaseBpmManager.BPM_CALC_DELAY_MS);
            startSensor(manager);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void stop(SensorManager manager) {
        try {
            Logger.debug(TAG, "[stop]...");
            paused = true;
            stopSensor(manager);
            // Cancels every pending calculation, zero feed and removal, ending both repeating
            // loops; queued samples are left in place.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

}

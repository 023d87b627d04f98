/*
 * Pairs a wall-clock anchor in microseconds with a System.nanoTime anchor. currentTimeMicros adds
 * the monotonic time elapsed since the anchor to the wall time, so later readings do not jump when
 * the system clock changes. reset re-anchors both, and Parcel support writes and reads the two
 * longs in the same order.
 */
package com.tencent.tmachine.trace.cpu.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class Timer implements Parcelable {
    public static final Creator<Timer> CREATOR = new Creator<Timer>() {
        public Timer createFromParcel(Parcel in) {
            return new Timer(in);
        }

        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };
    public long wallTimeMicros;
    public long nanoStart;

    public Timer() {
        this.wallTimeMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.nanoStart = System.nanoTime();
    }

    public Timer(long time) {
        this.wallTimeMicros = time;
        // Both fields come from the one microsecond value, and nanoStart is that value converted
        // to nanoseconds.
        this.nanoStart = TimeUnit.MICROSECONDS.toNanos(time);
    }

    public Timer(long wallTimeMicros, long nanoStart) {
        this.wallTimeMicros = wallTimeMicros;
        this.nanoStart = nanoStart;
    }

    private Timer(Parcel in) {
        this.wallTimeMicros = in.readLong();
        this.nanoStart = in.readLong();
    }

    public long currentTimeMicros() {
        // Wall time at creation plus elapsed monotonic time. For example, an anchor of 5,000,000
        // µs after 2,000 µs returns 5,002,000.
        return this.wallTimeMicros + this.elapsedMicros();
    }

    public long elapsedMicros() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - this.nanoStart);
    }

    public long elapsedSince(@NonNull Timer other) {
        // Positive when other was anchored later than this timer, and measured on the monotonic
        // anchors only.
        return TimeUnit.NANOSECONDS.toMicros(other.nanoStart - this.nanoStart);
    }

    public long getWallTimeMicros() {
        return this.wallTimeMicros;
    }

    public long getWallTimeMillis() {
        return this.wallTimeMicros / 1000L;
    }

    public void reset() {
        this.wallTimeMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.nanoStart = System.nanoTime();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes wallTimeMicros before nanoStart, and the Parcel constructor must read them back in
     * that same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.wallTimeMicros);
        dest.writeLong(this.nanoStart);
    }
}

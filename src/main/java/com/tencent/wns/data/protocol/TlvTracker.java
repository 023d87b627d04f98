/*
 * Tracks progress through a run of TLV items under one name. It keeps a 1-based index advanced by
 * nextIndex, a start time that getElapsed measures against and resetTime restarts, a running total
 * grown by addTotalLength, and the length of the current item. getTlvKey and toString join the
 * name and the index into a label.
 */
package com.tencent.wns.data.protocol;

public final class TlvTracker {
    String name = null;
    public int index = 1;
    public long startTime = System.currentTimeMillis();
    protected int totalLength = 0;
    protected int perLength = 0;

    public TlvTracker() {
    }

    public TlvTracker(String name) {
        this.name = name;
    }

    private int getIndex() {
        return index;
    }

    private String getName() {
        return name;
    }

    public final long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public final void addTotalLength(int length) {
        totalLength += length;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void nextIndex() {
        index++;
    }

    public final void setPerLength(int length) {
        perLength = length;
    }

    public final void resetTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * With name "login" and index 3 this gives "login_tlvIndex3"; a null name gives
     * "null_tlvIndex3".
     */
    public final String getTlvKey() {
        return String.format("%s_tlvIndex%d", name, index);
    }

    public final int getTotalLength() {
        return totalLength;
    }

    public final int getPerLength() {
        return perLength;
    }

    @Override
    public final String toString() {
        return getTlvKey() + " TLV PER LENGTH = " + perLength;
    }
}

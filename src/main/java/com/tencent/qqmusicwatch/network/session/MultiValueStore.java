/*
 * Keeps a vector of tagged entries, an array of string groups and a short-lived byte buffer, and
 * can be written to and read from a Parcel. Entries are stored as value*index. setRawData clears
 * the groups and then runs the onDataChanged hook on the bytes; the hook is empty here and can be
 * overridden. Group lookups by index succeed only while entries exist, so a store with no entries
 * reports no group even when groups are set.
 */
package com.tencent.qqmusicwatch.network.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 多值存储器，以Parcel包作为传输数据的方式
 */
public class MultiValueStore implements Parcelable {

    /**
     * The separator that addEntry and addEntries place between a value and its index. Values that
     * already contain it are refused.
     */
    public static final String STAR = "*";
    public static final String DOT = ".";
    /**
     * Single monitor shared by the methods that change entries or groups.
     */
    protected final Object lock = new Object();
    /**
     * One vector of strings per group. It is null until readFromParcel or a subclass fills it, and
     * setRawData and clearGroups reset it to null.
     */
    protected Vector<String>[] groups;
    protected Vector<String> entries;
    /**
     * Holds bytes only while onDataChanged runs, or after readFromParcel; setRawData sets it back
     * to null once the hook returns.
     */
    protected byte[] rawBytes;


    /**
     * Returns null when entries is null, when groups is null, or when i is outside 0..length-1.
     * For example, with entries present and three groups, i=2 gives groups[2] and i=3 gives null.
     */
    private Vector<String> getGroup(int i) {
        Vector<String> vector = null;
        if (entries != null) {
            Vector<String>[] vectorArray = groups;
            if (vectorArray == null || i < 0 || i >= vectorArray.length) {
                return null;
            }
            vector = vectorArray[i];
        }
        return vector;
    }

    private void clearEntries() {
        synchronized (this.lock) {
            this.entries = null;
        }
    }

    protected void onDataChanged() {
    }


    /**
     * Returns the new entry's index, or -1 for a null value or one containing '*'. For example, on
     * an empty store addEntry("a") stores "a*0" and returns 0, then addEntry("b") stores "b*1" and
     * returns 1.
     */
    public final int addEntry(String ip) {
        int result = -1;
        if (ip != null) {
            synchronized (lock) {
                if (ip.indexOf('*') == -1) {
                    if (entries == null) {
                        entries = new Vector<>();
                    }
                    result = entries.size();
                    entries.add(ip + '*' + result);
                }
            }
        }
        return result;
    }

    /**
     * Reads in the order writeToParcel writes: bytes, entry list, group count, then each group. A
     * null entry list leaves entries null, which makes every later group lookup return null.
     */
    public final void readFromParcel(Parcel parcel) {
        rawBytes = parcel.createByteArray();
        if (entries != null) {
            entries.clear();
        } else {
            entries = new Vector<>();
        }
        ArrayList list = parcel.readArrayList(String.class.getClassLoader());
        if (list != null) {
            entries.addAll(list);
        } else {
            entries = null;
        }
        final int size = parcel.readInt();
        groups = new Vector[size];
        for (int i = 0; i < size; i++) {
            groups[i] = new Vector<>();
            groups[i].addAll(parcel.readArrayList(String.class.getClassLoader()));
        }
    }

    /**
     * Does nothing when there are no entries. Groups are dropped before the hook runs so the hook
     * starts from none, and rawBytes is cleared afterwards, so the bytes are visible only inside
     * onDataChanged.
     */
    public final void setRawData(byte[] data) {
        synchronized (this.lock) {
            if (this.entries != null) {
                rawBytes = data;
                groups = null;
                onDataChanged();
                rawBytes = null;
            }
        }
    }

    /**
     * Returns the first string of group i, or null when getGroup finds no such group.
     */
    public final String getEntry(int i) {
        Vector<String> group = getGroup(i);
        return group != null ? group.elementAt(0) : null;
    }

    /**
     * Tags each value as value*index, as addEntry does, and elements must be non-null. A value
     * containing '*' discards all entries, including those already added in this call, and stops.
     */
    public final void addEntries(String[] ipArr) {
        if (ipArr == null) {
            return;
        }
        synchronized (lock) {
            for (int i = 0; i < ipArr.length; i++) {
                if (ipArr[i].indexOf('*') != -1) {
                    entries = null;
                    return;
                }
                if (entries == null) {
                    entries = new Vector<>();
                }
                int idx = entries.size();
                entries.add(ipArr[i] + '*' + idx);
            }
        }
    }

    /**
     * Returns the group only if it has two or more strings, or exactly one non-null, non-empty
     * string. For example, [] and [""] give null, while ["x"] and ["", ""] return the group.
     */
    public final Vector<String> getNonEmptyGroup(int i) {
        Vector<String> result = null;
        Vector<String> group = getGroup(i);
        if (group != null) {
            if (group.size() > 1 || (group.size() == 1 && group.get(0) != null
                    && group.get(0).length() > 0)) {
                result = group;
            }
        }
        return result;
    }

    public final void clearGroups() {
        synchronized (lock) {
            groups = null;
        }
    }

    /**
     * Returns zero when groups is null.
     */
    public final int getGroupCount() {
        synchronized (lock) {
            return groups == null ? 0 : groups.length;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads groups once into a local variable, so the written count and the loop see the same
     * array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(rawBytes);
        dest.writeList(entries);
        Vector<String>[] g = groups;
        dest.writeInt(g == null ? 0 : g.length);
        for (int i = 0; g != null && i < g.length; i++) {
            dest.writeList(g[i]);
        }
    }
}

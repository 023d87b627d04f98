/*
 * Encodes typed values and OpUnit lists for Binder parcels. A value is written as a marker int, -1
 * for null or for type 0 and 1 otherwise, followed by the payload for its type: 1 int, 2 boolean
 * as an int, 3 float, 4 long, 5 String, 6 string set. readValue must be called with the same type
 * the writer used, because the payload itself carries no type.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ParcelUtil {
    @Nullable
    public static Object readValue(@NonNull Parcel src, int type) {
        final int state = src.readInt();
        // For every type, the -1 marker returns null without reading any further.
        if (state == -1) {
            return null;
        }
        Object ret = null;
        switch (type) {
            case 0:
                // 根据协议，只要是NULL型，其Marker都是Null，所以Tag自然是-1
                break;
            case 1:
                ret = src.readInt();
                break;
            case 2:
                ret = src.readInt() == 1;
                break;
            case 3:
                ret = src.readFloat();
                break;
            case 4:
                ret = src.readLong();
                break;
            case 5:
                ret = src.readString();
                break;
            case 6:
                int size = src.readInt();
                // A negative count, or one larger than the remaining bytes divided by four, is
                // rejected before the array is allocated, so a bad count cannot request a huge
                // array.
                if (size < 0 || size > src.dataAvail() / 4) {
                    throw new IllegalArgumentException("invalid string set size: " + size);
                }
                String[] array = new String[size];
                src.readStringArray(array);
                ret = new HashSet<>(Arrays.asList(array));
                break;
            default:
                throw new IllegalArgumentException("unknown valueType: " + type);
        }
        return ret;
    }

    public static void writeValue(@NonNull Parcel dest, @Nullable Object value, int type) {
        if (value == null || type == 0) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(1);
        switch (type) {
            case 2:
                dest.writeInt((Boolean) value ? 1 : 0);
                break;
            case 1:
                dest.writeInt((Integer) value);
                break;
            case 4:
                dest.writeLong((Long) value);
                break;
            case 3:
                dest.writeFloat((Float) value);
                break;
            case 5:
                dest.writeString((String) value);
                break;
            case 6:
                Set<String> vSet = (Set<String>) value;
                dest.writeInt(vSet.size());
                // Example: a set of "a" and "b" is written as 1, 2, then the string array, which
                // Parcel prefixes with its own length.
                dest.writeStringArray(vSet.toArray(new String[vSet.size()]));
                break;
            default:
                throw new IllegalArgumentException("unknown valueType: " + type);
        }
    }

    public static void writeOpUnits(@NonNull Parcel dest, List<OpUnit> operations) {
        if (operations == null) {
            // A null list becomes a single -1 count.
            dest.writeInt(-1);
            return;
        }
        final int size = operations.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            final OpUnit unit = operations.get(i);
            if (unit != null) {
                // Each present unit is flagged 1 and sent as a header without its value, and a
                // null slot is written as 0. For [u, null] the parcel gets 2, 1, u's header, 0.
                dest.writeInt(1);
                unit.writeHeader(dest);
            } else {
                dest.writeInt(0);
            }
        }
    }
}

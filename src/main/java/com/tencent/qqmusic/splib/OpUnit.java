/*
 * One recorded change to a key-value file: an operation code, a key, a typed value, a timestamp
 * and a mutable consumed flag. The checked constructors accept only put, remove or clear and value
 * types 0 to 6, and they stamp the current time unless a timestamp is given. The parcel form
 * writes operation, key, type and timestamp, then the value through ParcelUtil. writeHeader writes
 * the same fields but puts a -1 marker in place of the value. The Parcel constructor reads the
 * fields back in that order without validating them.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 操作单元
 */
public class OpUnit implements Parcelable {
    public final int operation;
    @NonNull
    public final String key;
    @Nullable
    public final Object value;
    public final int valueType;

    /**
     * 构造一个新的 OpUnit 实例, 时间戳为当前时间
     *
     * @param operation 操作类型, @see {@link Operation}
     * @param key       键值
     * @param value     数据值
     * @param valueType 数据类型
     * @throws IllegalArgumentException 如果key为null, operation在 [OP_PUT, OP_CLEAR] 之外, 或者valueType无效, 则会抛出异常
     */
    public OpUnit(int operation, @NonNull String key, @Nullable Object value, int valueType)
            throws IllegalArgumentException {
        this(operation, key, value, valueType, System.currentTimeMillis());
    }

    /**
     * 给数据打上被消费的标记
     */
    public void markConsumed() {
        // Nothing in this class resets the flag once it is set.
        consumed = true;
    }

    /**
     * 只有当 {@link #markConsumed()} 调用过, 才会返回true
     */
    public boolean isConsumed() {
        return consumed;
    }

    /**
     * 将OpUnit的公共字段写入Parcel，不写入数据值（以-1标记为null）
     *
     * @param dest dest
     */
    public void writeHeader(Parcel dest) {
        dest.writeInt(operation);
        dest.writeString(key);
        dest.writeInt(valueType);
        dest.writeLong(timestamp);
        // A -1 marker is what ParcelUtil.readValue treats as null, so a reader decoding with
        // CREATOR gets a unit whose value is null.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operation);
        dest.writeString(key);
        dest.writeInt(valueType);
        dest.writeLong(timestamp);
        ParcelUtil.writeValue(dest, value, valueType);
    }

    @Override
    public String toString() {
        return "OpUnit{operation=" + operation + ", key='" + key + '\'' + ", data=" + value + ", valueType=" +
                valueType + ", timeStamp=" + timestamp + '}';
    }

    /**
     * Checks run in this order: null key, then an operation other than put, remove or clear, then
     * a value type outside 0 to 6. For example, operation 4 or value type 7 throws
     * IllegalArgumentException before any field is set.
     */
    public OpUnit(int operation, @NonNull String key, @Nullable Object value, int valueType, long timeStamp) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("key can't by null!");
        }
        if (operation != Operation.OP_PUT && operation != Operation.OP_REMOVE && operation != Operation.OP_CLEAR) {
            throw new IllegalArgumentException("invalid operation: " + operation);
        }
        switch (valueType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                consumed = false;
                this.operation = operation;
                this.key = key;
                this.value = value;
                this.valueType = valueType;
                this.timestamp = timeStamp;
                break;
            default:
                throw new IllegalArgumentException("invalid valueType: " + valueType);
        }
    }

    /**
     * Reads fields in exactly the order that writeToParcel and writeHeader write them; no
     * validation is done here.
     */
    public OpUnit(Parcel src) {
        operation = src.readInt();
        key = src.readString();
        valueType = src.readInt();
        timestamp = src.readLong();
        value = ParcelUtil.readValue(src, valueType);
    }

    public boolean consumed;
    public final long timestamp;

    public static final Parcelable.Creator<OpUnit> CREATOR = new Parcelable.Creator<OpUnit>() {
        @Override
        public OpUnit createFromParcel(Parcel source) {
            return new OpUnit(source);
        }

        @Override
        public OpUnit[] newArray(int size) {
            return new OpUnit[size];
        }
    };
}

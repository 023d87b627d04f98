/*
 * Serializes values into a growable ByteBuffer as a tagged binary stream: each value starts with a
 * header holding a type code and a numeric field tag, followed by its payload. Public writers and
 * the private writeObject dispatcher funnel into writeHeader and ByteBuffer puts, calling
 * ensureCapacity first so the buffer can be swapped for a larger copy mid-write. Integers are
 * narrowed to the smallest width that holds them, containers write an element count then each
 * element, and structs are bracketed by begin and end markers. toByteArray copies out what was
 * written and reset prepares the stream for reuse.
 */
package com.tencent.ai.dobby.taf;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JceOutputStream
{
  /**
   * Read through array() by ensureCapacity and toByteArray, so it must be array-backed; its
   * position marks the end of written data, and any write may replace it with a larger buffer.
   */
  ByteBuffer buffer;
  /**
   * Charset name consulted only by writeString; reset restores it to UTF-8.
   */
  protected String encoding = "UTF-8";

  public JceOutputStream()
  {
    this(128);
  }

  public JceOutputStream(int capacity)
  {
    this.buffer = ByteBuffer.allocate(capacity);
  }

  public JceOutputStream(ByteBuffer buffer)
  {
    this.buffer = buffer;
  }

  // Grows the buffer to twice (needed + capacity) when fewer than needed bytes remain
  private void ensureCapacity(int needed)
  {
    if (this.buffer.remaining() < needed)
    {
      int newCapacity = (needed + this.buffer.capacity()) * 2;
      try
      {
        ByteBuffer grown = ByteBuffer.allocate(newCapacity);
        // Copies only the bytes written so far, leaving the new buffer's position at the same
        // offset so writing resumes where it stopped; for example capacity 128, position 125 and
        // needed 6 give remaining 3, so a 268-byte buffer replaces it.
        grown.put(this.buffer.array(), 0, this.buffer.position());
        this.buffer = grown;
        return;
      }
      catch (IllegalArgumentException e)
      {
        throw e;
      }
    }
  }

  public final void writeBoolean(boolean value, int tag)
  {
    writeSingleByte((byte)(value ? 1 : 0), tag);
  }

  /**
   * Arrays and lists share type code 9: the element count is written as an int with tag 0, then
   * every element with tag 0; the other array writers repeat this layout.
   */
  private void writeBooleanArray(boolean[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeBoolean(values[index], 0);
      index++;
    }
  }

  private void writeBoxedBoolean(Boolean value, int tag)
  {
    writeBoolean(value.booleanValue(), tag);
  }

  private void writeBoxedByte(Byte value, int tag)
  {
    writeSingleByte(value.byteValue(), tag);
  }

  private void writeBoxedDouble(Double value, int tag)
  {
    writeDouble(value.doubleValue(), tag);
  }

  private void writeBoxedFloat(Float value, int tag)
  {
    writeFloat(value.floatValue(), tag);
  }

  private void writeBoxedInt(Integer value, int tag)
  {
    writeInt(value.intValue(), tag);
  }

  private void writeBoxedLong(Long value, int tag)
  {
    writeLong(value.longValue(), tag);
  }

  private void writeBoxedShort(Short value, int tag)
  {
    writeShort(value.shortValue(), tag);
  }

  /**
   * A null map is written as an empty map, count 0, with no entries.
   */
  private <K, V> void writeMap(Map<K, V> map, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)8, tag);
    writeInt(map == null ? 0 : map.size(), 0);
    if (map != null)
    {
      // Keys are written with tag 0, values with tag 1
      for (Map.Entry<K, V> entry : map.entrySet())
      {
        writeObject(entry.getKey(), 0);
        writeObject(entry.getValue(), 1);
      }
    }
  }

  /**
   * Picks the writer by runtime type in the order shown, so boxed numbers get the same narrowing
   * as primitives; a null value reaches value.getClass() and throws NullPointerException, and an
   * unlisted type raises JceEncodeException.
   */
  private void writeObject(Object value, int tag)
  {
    if ((value instanceof Byte))
    {
      writeSingleByte(((Byte)value).byteValue(), tag);
      return;
    }
    if ((value instanceof Boolean))
    {
      writeBoolean(((Boolean)value).booleanValue(), tag);
      return;
    }
    if ((value instanceof Short))
    {
      writeShort(((Short)value).shortValue(), tag);
      return;
    }
    if ((value instanceof Integer))
    {
      writeInt(((Integer)value).intValue(), tag);
      return;
    }
    if ((value instanceof Long))
    {
      writeLong(((Long)value).longValue(), tag);
      return;
    }
    if ((value instanceof Float))
    {
      writeFloat(((Float)value).floatValue(), tag);
      return;
    }
    if ((value instanceof Double))
    {
      writeDouble(((Double)value).doubleValue(), tag);
      return;
    }
    if ((value instanceof String))
    {
      writeString((String)value, tag);
      return;
    }
    if ((value instanceof Map))
    {
      writeMap((Map)value, tag);
      return;
    }
    if ((value instanceof List))
    {
      writeCollection((List)value, tag);
      return;
    }
    if ((value instanceof JceStruct))
    {
      writeStruct((JceStruct)value, tag);
      return;
    }
    if ((value instanceof byte[]))
    {
      writeBytes((byte[])value, tag);
      return;
    }
    if ((value instanceof boolean[]))
    {
      writeBooleanArray((boolean[])value, tag);
      return;
    }
    if ((value instanceof short[]))
    {
      writeShortArray((short[])value, tag);
      return;
    }
    if ((value instanceof int[]))
    {
      writeIntArray((int[])value, tag);
      return;
    }
    if ((value instanceof long[]))
    {
      writeLongArray((long[])value, tag);
      return;
    }
    if ((value instanceof float[]))
    {
      writeFloatArray((float[])value, tag);
      return;
    }
    if ((value instanceof double[]))
    {
      writeDoubleArray((double[])value, tag);
      return;
    }
    if (value.getClass().isArray())
    {
      writeObjectArray((Object[])value, tag);
      return;
    }
    // Any remaining Collection, such as a Set, is encoded like a list.
    if (!(value instanceof Collection))
    {
      throw new JceEncodeException("write object error: unsupport type. " + value.getClass());
    }
    writeCollection((Collection)value, tag);
  }

  private void writeShortArray(short[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeShort(values[index], 0);
      index++;
    }
  }

  private byte[] toTrimmedBytes()
  {
    byte[] bytes = new byte[this.buffer.position()];
    System.arraycopy(this.buffer.array(), 0, bytes, 0, this.buffer.position());
    return bytes;
  }

  private void writeDoubleArray(double[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeDouble(values[index], 0);
      index++;
    }
  }

  private void writeFloatArray(float[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeFloat(values[index], 0);
      index++;
    }
  }

  private void writeIntArray(int[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeInt(values[index], 0);
      index++;
    }
  }

  private void writeLongArray(long[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeLong(values[index], 0);
      index++;
    }
  }

  private void writeDouble(double value, int tag)
  {
    // Reserves 10 bytes, at most 2 for the header plus 8 for the payload; the other writers size
    // their reserve the same way.
    ensureCapacity(10);
    writeHeader((byte)5, tag);
    this.buffer.putDouble(value);
  }

  public final void writeFloat(float value, int tag)
  {
    ensureCapacity(6);
    writeHeader((byte)4, tag);
    this.buffer.putFloat(value);
  }

  public final void writeInt(int value, int tag)
  {
    ensureCapacity(6);
    // Values in the 16-bit range go to writeShort, which may narrow again; for example
    // writeInt(300, 2) becomes header 0x21 (type 1, tag 2) plus the two bytes of 300, and
    // writeInt(0, 3) becomes the single byte 0x3C.
    if ((value >= -32768) && (value <= 32767))
    {
      writeShort((short)value, tag);
      return;
    }
    writeHeader((byte)2, tag);
    this.buffer.putInt(value);
  }

  private void writeLong(long value, int tag)
  {
    ensureCapacity(10);
    // Longs that fit in 32 bits are delegated to writeInt, so the 8-byte form with type 3 is used
    // only for larger magnitudes.
    if ((value >= -2147483648L) && (value <= 2147483647L))
    {
      writeInt((int)value, tag);
      return;
    }
    writeHeader((byte)3, tag);
    this.buffer.putLong(value);
  }

  private <T> void writeArray(T[] values, int tag)
  {
    writeObjectArray(values, tag);
  }

  /**
   * Raw bytes go out as type 13 with the given tag, a zero header byte, the length as a tagged
   * int, then the bytes unchanged.
   */
  public final void writeBytes(byte[] bytes, int tag)
  {
    ensureCapacity(bytes.length + 8);
    writeHeader((byte)13, tag);
    writeHeader((byte)0, 0);
    writeInt(bytes.length, 0);
    this.buffer.put(bytes);
  }

  // Tags below 15 share the type byte; larger tags take one extra byte
  private void writeHeader(byte type, int tag)
  {
    // Example: type 6 with tag 3 packs to 0x36, while tag 20 takes two bytes, 0xF6 then 0x14; tag
    // 15 already uses the two-byte form because a high nibble of 0xF marks an extended tag.
    if (tag < 15)
    {
      this.buffer.put((byte)(type | tag << 4));
      return;
    }
    if (tag >= 256)
    {
      throw new JceEncodeException("tag is too large: " + tag);
    }
    this.buffer.put((byte)(type | 0xF0));
    this.buffer.put((byte)tag);
  }

  private void writeShort(short value, int tag)
  {
    ensureCapacity(4);
    if ((value >= -128) && (value <= 127))
    {
      writeSingleByte((byte)value, tag);
      return;
    }
    writeHeader((byte)1, tag);
    this.buffer.putShort(value);
  }

  // A zero byte is encoded as a header only
  private void writeSingleByte(byte value, int tag)
  {
    ensureCapacity(3);
    if (value == 0)
    {
      writeHeader((byte)12, tag);
      return;
    }
    writeHeader((byte)0, tag);
    this.buffer.put(value);
  }

  /**
   * Converts text with ByteUtils.toBytes rather than the encoding field; the length prefix is one
   * byte up to 255 bytes (type 6) and a 4-byte int beyond that (type 7).
   */
  private void writeStringBytes(String value, int tag)
  {
    byte[] bytes = ByteUtils.toBytes(value);
    ensureCapacity(bytes.length + 10);
    if (bytes.length > 255)
    {
      writeHeader((byte)7, tag);
      this.buffer.putInt(bytes.length);
    }
    else
    {
      writeHeader((byte)6, tag);
      this.buffer.put((byte)bytes.length);
    }
    this.buffer.put(bytes);
  }

  private void writeStringFast(String value, int tag)
  {
    ensureCapacity(10 + value.length());
    // Captured after ensureCapacity so it refers to the possibly replaced buffer.
    ByteBuffer target = this.buffer;
    byte[] bytes = ByteUtils.toBytes(value);
    if (bytes.length > 255)
    {
      writeHeader((byte)7, tag);
      target.putInt(bytes.length);
    }
    else
    {
      writeHeader((byte)6, tag);
      target.put((byte)bytes.length);
    }
    target.put(bytes);
  }

  private void writeObjectArray(Object[] values, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(values.length, 0);
    int count = values.length;
    int index = 0;
    while (index < count)
    {
      writeObject(values[index], 0);
      index++;
    }
  }

  /**
   * Always returns 0; the name is only checked when writeString converts text.
   */
  public final int setEncoding(String encoding)
  {
    this.encoding = encoding;
    return 0;
  }

  public final ByteBuffer getBuffer()
  {
    return this.buffer;
  }

  public final <T> void writeCollection(Collection<T> collection, int tag)
  {
    ensureCapacity(8);
    writeHeader((byte)9, tag);
    writeInt(collection == null ? 0 : collection.size(), 0);
    if (collection != null)
    {
      for (T element : collection)
        writeObject(element, 0);
    }
  }

  public final void writeString(String value, int tag)
  {
    byte[] bytes;
    try
    {
      bytes = value.getBytes(this.encoding);
    }
    catch (UnsupportedEncodingException e)
    {
      // An unsupported charset name falls back to the platform default charset instead of failing.
      bytes = value.getBytes();
    }
    ensureCapacity(bytes.length + 10);
    if (bytes.length > 255)
    {
      writeHeader((byte)7, tag);
      this.buffer.putInt(bytes.length);
    }
    else
    {
      writeHeader((byte)6, tag);
      this.buffer.put((byte)bytes.length);
    }
    this.buffer.put(bytes);
  }

  /**
   * The struct writes its own fields into this same stream between a type-10 begin header and a
   * type-11 end header with tag 0, which encodes as the byte 0x0B.
   */
  public final void writeStruct(JceStruct struct, int tag)
  {
    ensureCapacity(2);
    writeHeader((byte)10, tag);
    struct.writeTo(this);
    ensureCapacity(2);
    writeHeader((byte)11, 0);
  }

  /**
   * Returns a copy of bytes 0 to the current position, so later writes or reset leave the returned
   * array unchanged.
   */
  public final byte[] toByteArray()
  {
    byte[] bytes = new byte[this.buffer.position()];
    System.arraycopy(this.buffer.array(), 0, bytes, 0, this.buffer.position());
    return bytes;
  }

  /**
   * Clears position and limit without zeroing contents and keeps the current, possibly grown,
   * capacity.
   */
  public final void reset()
  {
    this.encoding = "UTF-8";
    ((Buffer)this.buffer).clear();
  }
}

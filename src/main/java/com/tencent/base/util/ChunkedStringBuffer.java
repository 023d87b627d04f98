package com.tencent.base.util;

import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于线程安全的队列 来存储String
 * The ChunkedStringBuffer class is a string buffer that keeps the appended strings
 * in a concurrent queue together with their total length.
 */
public final class ChunkedStringBuffer implements Iterable<String>
{

  /** The internal queue of appended strings. */
  private ConcurrentLinkedQueue<String> chunks = null;

  /** The total length of all appended strings. */
  public AtomicInteger length = null;

  /**
   * ChunkedStringBuffer.
   */
  public ChunkedStringBuffer ()
  {
    this.chunks = new ConcurrentLinkedQueue<String>();
    this.length = new AtomicInteger(0);
  }

  /**
   * getLength.
   * @return
   */
  public final int getLength ()
  {
    return this.length.get();
  }

  /**
   * append.
   * @param s String
   * @return int
   */
  public final synchronized int append (String s)
  {
    // A null s throws NullPointerException here, before the queue or the length is touched.
    int len = s.length();
    this.chunks.add(s);
    // The queue add and the length update are two separate steps, so a concurrent reader can
    // briefly see a string without its length, or the reverse.
    return this.length.addAndGet(len);
  }

  /**
   * writeTo.
   * @param writer Writer
   * @param cbuf char[]
   */
  public final void writeTo (Writer writer, char[] cbuf)
  {
    if (writer == null || cbuf == null || cbuf.length == 0) {
      return;
    }
    int cbufLen = cbuf.length;
    try {
      int cbufRem = cbufLen;
      int cbufPos = 0;
      Iterator<String> iterator = iterator();
      while (iterator.hasNext()) {
        String curr = iterator.next();
        int remStr = curr.length();
        int posStr = 0;
        while (remStr > 0) {
          // Copies whatever of the current string fits. The writer only receives full cbuf-sized
          // blocks, and the final partial block is written after the loop.
          int dif = cbufRem > remStr ? remStr : cbufRem;
          curr.getChars(posStr, posStr + dif, cbuf, cbufPos);
          cbufPos += dif;
          posStr  += dif;
          cbufRem -= dif;
          remStr -= dif;
          if (cbufRem == 0) {
            writer.write(cbuf, 0, cbufLen);
            cbufPos = 0;
            cbufRem = cbufLen;
          }
        }
      }
      if (cbufPos > 0) {
        writer.write(cbuf, 0, cbufPos);
      }
      writer.flush();
    } catch (Exception ex) {
      // Write errors are printed instead of rethrown, so the caller cannot tell whether the output
      // is complete.
      ex.printStackTrace();
    }
  }

  /**
   * clear.
   */
  public final synchronized void clear ()
  {
    // The two resets run under the same lock as append, so the length stays in step with the queue.
    this.chunks.clear();
    this.length.set(0);
  }

  /**
   * Iterator<String>.
   * @return Iterator<String>
   */
  @Override
  public final Iterator<String> iterator ()
  {
    return this.chunks.iterator();
  }

}

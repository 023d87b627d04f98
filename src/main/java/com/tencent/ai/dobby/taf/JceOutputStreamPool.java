/*
 * Keeps a singleton stack of up to four reusable JceOutputStream instances, guarded by the pool
 * array's monitor. acquire pops the most recently released stream, creates pooled ones until four
 * have been made, then hands out unpooled streams; release resets a stream and pushes it back if
 * there is room and its buffer is not over 64 KiB.
 */
package com.tencent.ai.dobby.taf;

public final class JceOutputStreamPool
{
  public static JceOutputStreamPool instance;
  private final JceOutputStream[] pool = new JceOutputStream[4];
  public int size;
  private int maxSize = 0;
  private int createdCount = 0;
  private int requestCount = 0;
  private int reuseCount = 0;

  // The requested size is ignored; the pool always holds up to four streams
  private JceOutputStreamPool(int poolSize)
  {
    this.maxSize = 4;
  }

  private boolean contains(JceOutputStream stream)
  {
    for (int i = 0; i < this.size; i++)
    {
      if (this.pool[i] == stream)
        return true;
    }
    return false;
  }

  public static synchronized JceOutputStreamPool getInstance()
  {
    // The class-level lock makes the lazy singleton creation happen once.
    if (instance == null)
      instance = new JceOutputStreamPool(4);
    return instance;
  }

  private JceOutputStream removeLast()
  {
    int last = -1 + this.size;
    JceOutputStream stream = this.pool[last];
    this.pool[last] = null;
    this.size = (-1 + this.size);
    return stream;
  }

  public final JceOutputStream acquire()
  {
    synchronized (this.pool)
    {
      this.requestCount = (1 + this.requestCount);
      if (this.size > 0)
      {
        this.reuseCount = (1 + this.reuseCount);
        return removeLast();
      }
      if (this.createdCount < this.maxSize)
      {
        this.reuseCount = (1 + this.reuseCount);
        JceOutputStream stream = new JceOutputStream();
        this.pool[this.size] = stream;
        this.size = (1 + this.size);
        this.createdCount = (1 + this.createdCount);
        return removeLast();
      }
      return new JceOutputStream();
    }
  }

  public final boolean release(JceOutputStream stream)
  {
    synchronized (this.pool)
    {
      // Releasing an instance that is still pooled throws, since it would otherwise be handed to
      // two callers.
      if (contains(stream))
        throw new IllegalStateException("Already in the pool!");
      // Streams with oversized buffers are not kept
      if (stream.getBuffer().capacity() > 65536)
        return true;
      // When the stack is full the stream is dropped, yet true is still returned.
      if (this.size < this.pool.length)
      {
        stream.reset();
        this.pool[this.size] = stream;
        this.size = (1 + this.size);
      }
      return true;
    }
  }
}

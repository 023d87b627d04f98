/*
 * Runs tasks on a ThreadPoolExecutor kept in a static field; getInstance goes through a Singleton
 * whose create builds a ThreadPool2. The constructor creates the executor only while that field is
 * still null. execute starts a plain new Thread instead when the field is null.
 */
package com.tencent.base.os;

import com.tencent.base.util.Singleton;
import com.tencent.wns.log.WnsLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool2
  implements Executor
{
  private static final int MAX_POOL_SIZE;
  private static final int MIN_THREADS = 1;
  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory()
  {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public final Thread newThread(Runnable runnable)
    {
      return new Thread(runnable, "Tencent_WnsThreadPool #" + this.threadNumber.getAndIncrement());
    }
  };
  private static final BlockingQueue<Runnable> WORK_QUEUE;
  private static final int CPU_COUNT;
  private static final int CORE_POOL_SIZE;
  public static volatile Executor executor = null;
  private static final Singleton<ThreadPool2> SINGLETON = new Singleton()
  {
    public final ThreadPool2 create()
    {
      return new ThreadPool2();
    }
  };

  static
  {
    CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // Sized from the processor count: with 4 CPUs the core size is 5 and the maximum is 9.
    CORE_POOL_SIZE = 1 + CPU_COUNT;
    MAX_POOL_SIZE = 1 + 2 * CPU_COUNT;
    WORK_QUEUE = new LinkedBlockingQueue();
  }

  private ThreadPool2()
  {
    if (executor == null)
      executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
  }

  public static ThreadPool2 getInstance()
  {
    return SINGLETON.get();
  }

  public final void execute(Runnable runnable)
  {
    try
    {
      if (executor == null)
      {
        WnsLogger.error("WnsThreadPool", "THREAD_POOL_EXECUTOR is null, so new thread.");

        new Thread(runnable).start();

        return;
      }
      executor.execute(runnable);
    }
    catch (Throwable e)
    {
      WnsLogger.error("WnsThreadPool", "execute error!", e);
    }
  }
}

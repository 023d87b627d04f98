package com.lordaren.cyclone;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool;

/**
 * The pools that the request layer runs on; the host sets each one at start.
 */
public final class CycloneAsync {

  private PriorityThreadPool requestPool;
  private PriorityThreadPool ioPool;
  private PriorityThreadPool callbackPool;
  private PriorityThreadPool backgroundPool;
  private ThreadPool threadPool;

  public PriorityThreadPool getRequestPool() { return requestPool; }

  public void setRequestPool(PriorityThreadPool pool) { requestPool = pool; }

  public PriorityThreadPool getIoPool() { return ioPool; }

  public void setIoPool(PriorityThreadPool pool) { ioPool = pool; }

  public PriorityThreadPool getCallbackPool() { return callbackPool; }

  public void setCallbackPool(PriorityThreadPool pool) { callbackPool = pool; }

  public PriorityThreadPool getBackgroundPool() { return backgroundPool; }

  public void setBackgroundPool(PriorityThreadPool pool) { backgroundPool = pool; }

  public ThreadPool getThreadPool() { return threadPool; }

  public void setThreadPool(ThreadPool pool) { threadPool = pool; }
}

/*
 * Owns a HandlerThread and lazily builds a Handler on it and, when enabled, a Messenger, sending
 * every message on to the supplied Handler.Callback. Construction and each getHandler or
 * getMessenger call go through ensureStarted, so a thread that has died or been quit is replaced
 * before the handler is returned. The Handler is built with this object as its callback, so
 * messages pass through handleMessage here before reaching the user callback.
 */
package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.tencent.wns.log.WnsLogger;

public final class HandlerThreadWrapper
  implements Handler.Callback
{
  private String name;
  private Handler handler;
  private Handler.Callback callback;
  public HandlerThread handlerThread;
  private boolean messengerEnabled;
  private Messenger messenger;
  private int priority = 0;

  public HandlerThreadWrapper(String name, Handler.Callback callback)
  {
    // The two-argument form turns the Messenger on and runs the thread at priority 0.
    this(name, true, callback);
  }

  public HandlerThreadWrapper(String name, boolean messengerEnabled, int priority, Handler.Callback callback)
  {
    this.name = name;

    if ((this.handlerThread != null) && (this.handlerThread.isAlive()))
      this.handlerThread.setName(name);

    this.messengerEnabled = messengerEnabled;
    this.priority = priority;
    this.callback = callback;
    ensureStarted();
  }

  public HandlerThreadWrapper(String name, boolean messengerEnabled, Handler.Callback callback)
  {
    this(name, messengerEnabled, 0, callback);
  }

  private void setPriority(int priority)
  {
    this.priority = priority;
  }

  private void setCallback(Handler.Callback callback)
  {
    this.callback = callback;
  }

  private void setName(String name)
  {
    this.name = name;

    if ((this.handlerThread != null) && (this.handlerThread.isAlive()))
      this.handlerThread.setName(name);
  }

  private void setMessengerEnabled(boolean messengerEnabled)
  {
    this.messengerEnabled = messengerEnabled;
  }

  private synchronized void ensureStarted()
  {
    // Rebuilds only when something is missing: no thread, a thread not running, no handler, or a
    // Messenger that is required but not yet made.
    if ((this.handlerThread == null) || (!this.handlerThread.isAlive()) || (this.handler == null) || ((this.messengerEnabled) && (this.messenger == null)))
    {
      // A thread that exists but was never started is reused; only a terminated one is replaced,
      // since a Thread can be started just once.
      if ((this.handlerThread == null) || (this.handlerThread.getState() == Thread.State.TERMINATED))
        this.handlerThread = new HandlerThread(this.name, this.priority);

      if (!this.handlerThread.isAlive())
      {
        try
        {
          this.handlerThread.start();
        }
        catch (IllegalThreadStateException e)
        {
          WnsLogger.error("HandlerThreadEx", "thread start", e);
        }
      }

      // getLooper blocks until the new thread has prepared its looper, so the Handler is bound to
      // that thread's queue.
      if (this.handlerThread.isAlive())
        this.handler = new Handler(this.handlerThread.getLooper(), this);

      if ((this.messengerEnabled) && (this.handler != null))
        this.messenger = new Messenger(this.handler);
    }
  }

  private synchronized void quit()
  {
    if ((this.handlerThread != null) && (this.handlerThread.isAlive()))
    {
      this.handlerThread.quit();
      // Clearing the reference makes the next getHandler call start a new thread and handler.
      this.handlerThread = null;
    }
  }

  private boolean isMessengerEnabled()
  {
    return this.messengerEnabled;
  }

  private String getName()
  {
    return this.name;
  }

  private int getPriority()
  {
    return this.priority;
  }

  public final Handler getHandler()
  {
    ensureStarted();

    return this.handler;
  }

  public final Messenger getMessenger()
  {
    ensureStarted();

    return this.messenger;
  }

  public final Thread getThread()
  {
    return this.handlerThread;
  }

  public final boolean handleMessage(Message msg)
  {
    if (this.callback != null)
      return this.callback.handleMessage(msg);

    return false;
  }
}

/*
 * Receives either a failure signal or one result of type T.
 */
package com.tencent.qqmusicwatch.songinfo;

public interface ResultCallback<T>
{
  public abstract void onFailure();

  public abstract void onSuccess(T result);
}

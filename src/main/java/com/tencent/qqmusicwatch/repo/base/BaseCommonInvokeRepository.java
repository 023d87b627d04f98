/*
 * Repository base whose reset() does nothing unless a subclass overrides it.
 */
package com.tencent.qqmusicwatch.repo.base;

public class BaseCommonInvokeRepository {
  public void reset() {
  }
}

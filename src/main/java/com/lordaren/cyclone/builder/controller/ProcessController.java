package com.lordaren.cyclone.builder.controller;

/**
 * Both counts default to 0, and RequestIdManager reads them only once, at class load.
 */
public class ProcessController {

  /**
   * @return default maxProcessCount
   */
  public int getMaxProcessCount() {
    return 0;
  }

  /**
   * @return default minProcessCount
   */
  public int getMinProcessCount() {
    return 0;
  }
}

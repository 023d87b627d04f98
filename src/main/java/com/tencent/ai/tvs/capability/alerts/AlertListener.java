/*
 * Callback contract that receives alert data as a single string.
 */
package com.tencent.ai.tvs.capability.alerts;

public interface AlertListener {

    void onAlert(String alerts);
}

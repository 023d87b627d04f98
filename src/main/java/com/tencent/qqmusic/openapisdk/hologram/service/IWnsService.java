/*
 * Service that connects and switches push and logging on or off.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

public interface IWnsService extends IService {

    void connect();

    void setPushEnabled(boolean enabled);

    void setLogEnabled(boolean enabled);
}

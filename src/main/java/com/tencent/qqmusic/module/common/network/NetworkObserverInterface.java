package com.tencent.qqmusic.module.common.network;

/**
 * Observer contract inside this package. getNetworkBean gives the current NetworkBean.
 */
interface NetworkObserverInterface {
    void onNetworkChanged();

    void onNetworkLost();

    NetworkUtil.NetworkBean getNetworkBean();
}

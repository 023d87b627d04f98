/*
 * Process-wide holder that ties a NetworkObserver, a NetworkDetector and a NetworkCycleManager to
 * one shared NetworkStatusContext. The nested holder class creates the single instance the first
 * time getInstance, getObserver or getStatusContext is used. init must run once with a Context
 * before status is read. It connects the detector and the observer to system services, then hands
 * the initialised observer to the cycle manager.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.Context;

import com.tencent.qqmusic.module.common.network.status.NetworkCycleManager;
import com.tencent.qqmusic.module.common.network.status.NetworkStatus;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusContext;

public class NetworkStatusManager {
    public final NetworkObserver observer = new NetworkObserver();
    public final NetworkDetector detector = new NetworkDetector();

    public final NetworkCycleManager cycleManager;
    public final NetworkStatusContext statusContext = new NetworkStatusContext();


    public void init(Context context){
        detector.init(context);
        observer.init(context);
        cycleManager.attach(observer);
    }

    /** The host's check that NetworkObserver.checkNetworkState asks first; null removes it. */
    public void setNetworkChecker(INetworkCheckInterface checker) {
        observer.setNetworkCheck(checker);
    }

    public NetworkStatus getNetworkStatus() {
        // The status comes from the cycle manager's current cycle, not from a fresh query to the
        // detector.
        return cycleManager.getCurrentCycle().getCurrentStatus();
    }

    private NetworkStatusManager() {
        // Field initialisers run before the constructor body, so statusContext already exists when
        // it is passed here.
        cycleManager = new NetworkCycleManager(statusContext);
    }


    public static final class InstanceHolder{
        public static final NetworkStatusManager INSTANCE = new NetworkStatusManager();
        public static NetworkStatusManager getInstance(){
            return INSTANCE;
        }
    }


    public static NetworkStatusContext getStatusContext() {
        return InstanceHolder.getInstance().statusContext;
    }


    public static NetworkStatusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getCycleName(){
        return cycleManager.dumpHistory();
    }


    public static NetworkObserver getObserver(){
        return getInstance().observer;
    }


}

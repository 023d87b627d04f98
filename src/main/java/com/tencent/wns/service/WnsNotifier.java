/*
 * Delivers service-side events to the app in two ways. Push Intents with action
 * "wns.push.to.<package>" go out through startService, a broadcast, or both, with push.type
 * telling them apart: 2 for refresh, 1 for a single message, 3 for pass-through data. Events go as
 * Messages through a Messenger registered with setMessenger. sendEvent reports failure instead of
 * throwing, so callers such as SuicideClock can choose a fallback.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.log.WnsLogger;

import java.io.Serializable;

public final class WnsNotifier {
    static final String TAG = "WnsNotify";

    /**
     * Computed once when the class loads; for a package "com.example.app" it becomes
     * "wns.push.to.com.example.app".
     */
    public static final String ACTION_PUSH = String.format("wns.push.to.%s", Global.getPackageName());

    private static Messenger messenger = null;

    /**
     * Broadcast a push_refresh event
     */
    public static void sendPushRefresh() {
        // The refresh Intent sets no package and is only broadcast, not started as a service.
        Intent intent = new Intent(ACTION_PUSH);
        intent.putExtra("push.type", 2);
        Global.sendBroadcast(intent);
    }

    static void setMessenger(Messenger messenger) {
        WnsNotifier.messenger = messenger;
    }

    private static void sendPushMessage(PushData object) {
        Intent intent = new Intent(ACTION_PUSH);

        // setPackage limits delivery to components inside this app's own package.
        intent.setPackage(Global.getPackageName());
        // One entry is written with index-0 keys (push.time0, push.data0, push.msgtag0), with
        // push.count saying how many indexed entries follow.
        intent.putExtra("push.count", 1);
        intent.putExtra("push.type", 1);
        intent.putExtra("push.time0", object.timestamp);
        intent.putExtra("push.data0", object.data);
        intent.putExtra("push.msgtag0", object.msgTag);
        Global.startService(intent);
        Global.sendBroadcast(intent);
    }

    /**
     * 透传消息的发送通知方法。
     * @param data
     * @param expired
     */
    public static void sendPushData(String data, boolean expired) {
        Intent intent = new Intent(ACTION_PUSH);

        intent.setPackage(Global.getPackageName());
        intent.putExtra("push.type", 3);
        intent.putExtra("push.data", data);
        intent.putExtra("push.expired", expired);
        // Pass-through data is only started as a service and is not broadcast.
        Global.startService(intent);
    }

    public static void sendPushMessages(PushData[] objects) {
        Intent intent = new Intent(ACTION_PUSH);

        intent.setPackage(Global.getPackageName());

        // PushData.putPushes fills in the extras for all of the given pushes.
        PushData.putPushes(intent, objects);
        Global.startService(intent);
        Global.sendBroadcast(intent);
    }

    public static final boolean sendEvent(int what) {
        // The shorter overloads fill in arg1 = 0, o = null and extra = null.
        return sendEvent(what, 0, null, null);
    }

    public static final boolean sendEvent(int what, int arg1) {
        return sendEvent(what, arg1, null, null);
    }

    public static final boolean sendEvent(int what, int arg1, Object o) {
        return sendEvent(what, arg1, o, null);
    }

    public static boolean sendEvent(int what, int arg1, Object o, String extra) {

        Messenger messenger = WnsNotifier.getMessenger();

        // With no messenger registered, the event is logged and dropped, and false is returned.
        if (messenger == null) {
            WnsLogger.info(TAG, "sendEvent messenger is null , event=" + what + ",arg1=" + arg1 + "obj=" + o + ",ext=" + extra);
            return false;
        }


        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;

        // The checks run in this order because String, Integer and Long are themselves
        // Serializable, so testing them first keeps their specific types. Objects that are not
        // Serializable are silently left out.
        if (o != null) {
            if (o instanceof String) {
                // String, Long and Serializable values share the key "event.extra", so the
                // receiver must know which type belongs to each what.
                message.getData().putString("event.extra", o.toString());
            } else if (o instanceof Integer) {
                // An Integer goes into arg2 rather than the Bundle.
                message.arg2 = (Integer) o;
            } else if (o instanceof Long) {
                message.getData().putLong("event.extra", (Long) o);
            } else if (o instanceof Serializable) {
                Serializable serializable = (Serializable) o;
                message.getData().putSerializable("event.extra", serializable);
            }
        }


        if (extra != null) {
            message.getData().putString("event.extra2", extra);
        }

        try {
            // A RemoteException here, for example when the receiving process has died, is logged
            // and reported as false.
            messenger.send(message);
        } catch (RemoteException e) {
            WnsLogger.error(TAG, "sendEvent failed", e);
            return false;
        }
        return true;
    }

    private static Messenger getMessenger() {
        return messenger;
    }

}

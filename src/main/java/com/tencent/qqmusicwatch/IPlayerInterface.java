/*
 * Declares the player control calls (open, play, seek, pause and stop, plus position and state
 * queries) as an Android binder interface. Stub is the base class a service extends: it acts as
 * its own binder and registers itself under a descriptor string so it can be found again from that
 * binder.
 */
package com.tencent.qqmusicwatch;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The player service's binder interface (PlayerService runs in the app's own process). */
public interface IPlayerInterface extends IInterface {
    int openUri(Uri uri) throws RemoteException;
    void play() throws RemoteException;
    void seekTo(int position) throws RemoteException;
    void setSource(String source) throws RemoteException;
    void pause() throws RemoteException;
    void stop() throws RemoteException;
    int getPosition() throws RemoteException;
    int getDuration() throws RemoteException;
    int getPlaybackState() throws RemoteException;

    abstract class Stub extends Binder implements IPlayerInterface {
        /**
         * attachInterface and queryLocalInterface must use the same string, or the lookup finds
         * nothing.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusicwatch.IPlayerInterface";

        public Stub() {
            // Registers this object so that queryLocalInterface(DESCRIPTOR) on it returns this
            // object.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local stub behind the binder, or null when the binder is not one. */
        public static IPlayerInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPlayerInterface ? (IPlayerInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}

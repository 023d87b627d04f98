/*
 * Queued remote call: it waits for a bound service through ensureBound and forwards the uin, guest
 * flag and type to setGuestModeForType. Nothing is sent when ensureBound returns null.
 */
package com.tencent.wns.ipcclient;

import android.os.RemoteException;

import com.tencent.wns.ipc.RemoteWnsService;

final class SetGuestModeForTypeCall extends WnsServiceHost.RemoteCall
{
  
  final WnsServiceHost host;
    final long uin;
  final boolean guestMode;
  final int type;

  SetGuestModeForTypeCall(WnsServiceHost host, long uin, boolean guestMode, int type)
  {
    host.super();
    this.host = host;
    this.uin = uin;
    this.guestMode = guestMode;
    this.type = type;
  }

  public final void invoke()
    throws RemoteException
  {
    RemoteWnsService remote = this.host.ensureBound();
    if (remote != null)
      remote.setGuestModeForType(this.uin, this.guestMode, this.type);
  }
}

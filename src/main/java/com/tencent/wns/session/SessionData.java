/*
 * Holds one request together with a boolean flag and a byte buffer, set once in the constructor
 * and exposed only through getters.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.protocol.BaseRequest;

public final class SessionData
{
  BaseRequest packet = null;
  boolean flag = false;
  byte[] data = null;

  public SessionData(BaseRequest request, boolean flag, byte[] buffer)
  {
    this.packet = request;
    this.flag = flag;
    this.data = buffer;
  }

  public final BaseRequest getPacket()
  {
    return this.packet;
  }

  public final boolean getFlag()
  {
    return this.flag;
  }

  public final byte[] getData()
  {
    return this.data;
  }
}

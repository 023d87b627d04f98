/*
 * JCE struct for one call inside MusicwReq: service and method names at tags 0 and 1 and param
 * bytes at tag 2, each read as optional. writeTo skips any null field.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Upstream extends JceStruct {
  public String service;
  public String method;
  public byte[] param;
  public static byte[] defaultParam = new byte[1];

  @Override
  public void readFrom(JceInputStream stream) {
    this.service = stream.readString(0, false);
    this.method = stream.readString(1, false);
    // defaultParam is only the type template for reading a byte array.
    this.param = stream.read(defaultParam, 2, false);
  }

  @Override
  public void writeTo(JceOutputStream stream) {
    String value = this.service;
    if (value != null) {
      stream.write(value, 0);
    }
    // The same local is reused for method, so service and method are each checked and written
    // independently.
    if ((value = this.method) != null) {
      stream.write(value, 1);
    }
    byte[] param = this.param;
    if (param != null) {
      stream.write(param, 2);
    }
  }

  /**
   * Names start as empty strings and are written, while param stays null and is left out.
   */
  public Upstream() {
    this.service = "";
    this.method = "";
    this.param = null;
  }

  public Upstream(String service, String method, byte[] param) {
    this.service = service;
    this.method = method;
    this.param = param;
  }

  static {
    Upstream.defaultParam[0] = 0;
  }

}

/*
 * JCE struct for one downstream result: code, msg, popup and data at tags 0 to 3, each read as
 * optional. writeTo always writes the numeric fields but skips a null msg or data, so a
 * default-constructed instance omits data.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Downstream extends JceStruct {
  public int code;
  public String msg;
  public int popup;
  public byte[] data;
  public static byte[] defaultData = new byte[1];

  @Override
  public void readFrom(JceInputStream stream) {
    this.code = stream.read(this.code, 0, false);
    this.msg = stream.readString(1, false);
    this.popup = stream.read(this.popup, 2, false);
    // defaultData serves only as the type template telling the stream to read a byte array.
    this.data = stream.read(defaultData, 3, false);
  }

  @Override
  public void writeTo(JceOutputStream stream) {
    stream.write(this.code, 0);
    String msg = this.msg;
    if (msg != null) {
      stream.write(msg, 1);
    }
    stream.write(this.popup, 2);
    byte[] data = this.data;
    if (data != null) {
      stream.write(data, 3);
    }
  }

  /**
   * Numeric fields start at zero and msg at an empty string, while data stays null and is left out
   * on write.
   */
  public Downstream() {
    this.code = 0;
    this.msg = "";
    this.popup = 0;
    this.data = null;
  }

  public Downstream(int code, String msg, int popup, byte[] data) {
    this.code = code;
    this.msg = msg;
    this.popup = popup;
    this.data = data;
  }

  static {
    Downstream.defaultData[0] = 0;
  }

}

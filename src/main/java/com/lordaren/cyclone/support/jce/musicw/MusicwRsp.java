/*
 * JCE response envelope mirroring MusicwReq: code, ts, msg and popup at tags 0 to 3 and a
 * downstreams map of Downstream results at tag 4. Every tag is read as optional; writes always
 * emit code, ts and popup but skip a null msg or downstreams.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class MusicwRsp extends JceStruct {
  public int code;
  public long ts;
  public String msg;
  public int popup;
  public Map<String, Downstream> downstreams;
  public static Map<String, Downstream> defaultDownstreams = new HashMap<String, Downstream>();

  @Override
  public void readFrom(JceInputStream stream) {
    this.code = stream.read(this.code, 0, false);
    this.ts = stream.read(this.ts, 1, false);
    this.msg = stream.readString(2, false);
    this.popup = stream.read(this.popup, 3, false);
    // defaultDownstreams carries one entry so the stream knows the String key and Downstream value
    // types.
    this.downstreams = (Map) stream.read(defaultDownstreams, 4, false);
  }

  @Override
  public void writeTo(JceOutputStream stream) {
    stream.write(this.code, 0);
    stream.write(this.ts, 1);
    String msg = this.msg;
    if (msg != null) {
      stream.write(msg, 2);
    }
    stream.write(this.popup, 3);
    Map<String, Downstream> downstreams = this.downstreams;
    if (downstreams != null) {
      stream.write(downstreams, 4);
    }
  }

  /**
   * The no-arg form leaves downstreams null, so writing it emits only tags 0 to 3.
   */
  public MusicwRsp() {
    this.code = 0;
    this.ts = 0L;
    this.msg = "";
    this.popup = 0;
    this.downstreams = null;
  }

  public MusicwRsp(int code, long ts, String msg, int popup, Map<String, Downstream> downstreams) {
    this.code = code;
    this.ts = ts;
    this.msg = msg;
    this.popup = popup;
    this.downstreams = downstreams;
  }

  static {
    // The entry's Downstream instance tells the reader which struct type to build for each value.
    defaultDownstreams.put("", new Downstream());
  }

}

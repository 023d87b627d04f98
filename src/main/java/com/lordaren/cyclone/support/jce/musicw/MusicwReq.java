/*
 * JCE request envelope: comm holds string pairs at tag 0 and upstreams maps names to Upstream
 * calls at tag 1. Both are read as optional, and writeTo leaves out a null map, so the no-arg
 * instance writes nothing.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class MusicwReq extends JceStruct {
  public Map<String, String> comm;
  public Map<String, Upstream> upstreams;
  public static Map<String, String> defaultComm = new HashMap<String, String>();
  public static Map<String, Upstream> defaultUpstreams = new HashMap<String, Upstream>();

  @Override
  public void readFrom(JceInputStream stream) {
    // The static default maps act as type templates for the key and value types of each decoded
    // map.
    this.comm = (Map) stream.read(defaultComm, 0, false);
    this.upstreams = (Map) stream.read(defaultUpstreams, 1, false);
  }

  @Override
  public void writeTo(JceOutputStream stream) {
    Map<String, String> comm = this.comm;
    if (comm != null) {
      stream.write(comm, 0);
    }
    Map<String, Upstream> upstreams = this.upstreams;
    if (upstreams != null) {
      stream.write(upstreams, 1);
    }
  }

  public MusicwReq() {
    this.comm = null;
    this.upstreams = null;
  }

  public MusicwReq(Map<String, String> comm, Map<String, Upstream> upstreams) {
    this.comm = comm;
    this.upstreams = upstreams;
  }

  static {
    // Each static map gets one entry so readFrom can infer its key and value types from it.
    defaultComm.put("", "");
    defaultUpstreams.put("", new Upstream());
  }

}

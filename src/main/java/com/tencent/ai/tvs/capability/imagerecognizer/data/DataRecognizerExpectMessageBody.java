/*
 * Message body carrying a type and a token; the no-argument constructor leaves both fields null
 * until they are assigned.
 */
package com.tencent.ai.tvs.capability.imagerecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class DataRecognizerExpectMessageBody extends MessageBody {

  public String type;
  public String token;

  public DataRecognizerExpectMessageBody() {
  }

  public DataRecognizerExpectMessageBody(String type, String token) {
    this.type = type;
    this.token = token;
  }
}

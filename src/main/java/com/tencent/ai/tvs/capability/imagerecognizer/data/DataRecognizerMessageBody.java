/*
 * Message body with public data and token strings, both null until set.
 */
package com.tencent.ai.tvs.capability.imagerecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class DataRecognizerMessageBody extends MessageBody {

  public String data;
  public String token;
}

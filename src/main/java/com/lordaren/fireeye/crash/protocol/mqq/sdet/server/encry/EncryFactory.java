/*
 * Maps a numeric type to a new cipher that has no key yet: 1 gives DES, 3 gives AES, and any other
 * value gives null.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

public class EncryFactory
{
  private static AESEnDeCrypter getAESEnDeCrypter()
  {
    return new AESEnDeCrypter();
  }

  private static DESEnDeCrypter getDESEnDeCrypter()
  {
    return new DESEnDeCrypter();
  }

  public static EncryInterface getEncryInterface(int type)
  {
    if (type == 1)
      return getDESEnDeCrypter();
    if (type == 3)
      return getAESEnDeCrypter();
    return null;
  }
}

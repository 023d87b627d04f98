/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, building a new cipher
 * from the stored string key on each call. Both methods return null until a key is set.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESEnDeCrypter
  implements EncryInterface
{
  private String encryKey = null;

  @Override
  public byte[] decode(byte[] data)
    throws Exception
  {
    if ((this.encryKey == null) || (data == null))
      return null;
    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
    // DESKeySpec uses the first 8 UTF-8 bytes of the key and throws if there are fewer than 8.
    DESKeySpec keySpec = new DESKeySpec(this.encryKey.getBytes("UTF-8"));
    // The whole UTF-8 key is also used as the IV, which CBC needs to be one 8-byte DES block long.
    // Mode 2 decrypts.
    cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(keySpec), new IvParameterSpec(this.encryKey.getBytes("UTF-8")));
    return cipher.doFinal(data);
  }

  @Override
  public byte[] encode(byte[] data)
    throws Exception, NoSuchAlgorithmException
  {
    if ((this.encryKey == null) || (data == null))
      return null;
    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
    DESKeySpec keySpec = new DESKeySpec(this.encryKey.getBytes("UTF-8"));
    // Mode 1 encrypts, and the output is padded up to a multiple of 8 bytes.
    cipher.init(1, SecretKeyFactory.getInstance("DES").generateSecret(keySpec), new IvParameterSpec(this.encryKey.getBytes("UTF-8")));
    return cipher.doFinal(data);
  }

  @Override
  public String getEncryKey()
  {
    return this.encryKey;
  }

  @Override
  public void setEncryKey(String encryKey)
  {
    // The key is stored as given, with no padding or cutting. A null argument leaves the old key
    // in place.
    if (encryKey != null)
      this.encryKey = encryKey;
  }
}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key is a string
 * that setEncryKey normalises to 16 characters, and its bytes serve as both the AES key and the
 * IV. Both codec methods return null until a key is set.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEnDeCrypter
  implements EncryInterface
{
  private static final int keySize = 16;
  private String encryKey = null;

  @Override
  public byte[] decode(byte[] data)
    throws Exception
  {
    if ((this.encryKey == null) || (data == null))
    {
      return null;
    }
    // Byte dumps of input and output are built but never used
    StringBuffer inputBuffer = new StringBuffer();
    for (int i = 0; i < data.length; i++)
    {
      inputBuffer.append((int) data[i] + " ");
    }
    // The key bytes come from the default charset. The 16-character key gives the 16 bytes that
    // AES-128 and its 16-byte IV need only when each character encodes to one byte.
    SecretKeySpec keySpec = new SecretKeySpec(this.encryKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 2 is Cipher.DECRYPT_MODE. doFinal throws when the data length is not a multiple of 16
    // or the padding does not check out.
    cipher.init(2, keySpec, new IvParameterSpec(this.encryKey.getBytes()));
    byte[] result = cipher.doFinal(data);
    StringBuffer outputBuffer = new StringBuffer();
    for (int i = 0; i < result.length; i++)
    {
      outputBuffer.append((int) result[i] + " ");
    }
    return result;
  }

  @Override
  public byte[] encode(byte[] data)
    throws Exception, NoSuchAlgorithmException
  {
    if ((this.encryKey == null) || (data == null))
    {
      return null;
    }
    // Byte dumps of input and output are built but never used
    StringBuffer inputBuffer = new StringBuffer();
    for (int i = 0; i < data.length; i++)
    {
      inputBuffer.append((int) data[i] + " ");
    }
    SecretKeySpec keySpec = new SecretKeySpec(this.encryKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 1 is Cipher.ENCRYPT_MODE. The output is padded up to the next multiple of 16, so 20
    // bytes give 32 and 16 bytes also give 32.
    cipher.init(1, keySpec, new IvParameterSpec(this.encryKey.getBytes()));
    byte[] result = cipher.doFinal(data);
    StringBuffer outputBuffer = new StringBuffer();
    for (int i = 0; i < result.length; i++)
    {
      outputBuffer.append((int) result[i] + " ");
    }
    return result;
  }

  @Override
  public String getEncryKey()
  {
    return this.encryKey;
  }

  @Override
  public void setEncryKey(String key)
  {
    // A null key is ignored and the previous key is kept. For example, "abc" becomes "abc"
    // followed by thirteen '0's, and a 20-character key keeps only its first 16 characters.
    if (key != null)
    {
      // Pad with '0' to 16 characters, then cut to 16
      for (int length = key.length(); length < keySize; length++)
        key = key + "0";
      this.encryKey = key.substring(0, keySize);
    }
  }
}

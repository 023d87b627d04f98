/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, using the string in
 * encryKey as its key. encode and decode build a new cipher on every call and return null while
 * the key or the data is null. setEncryKey ignores null, so an earlier key stays.
 */
package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.encry;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES
 * 
 */
public class DESEnDeCrypter implements EncryInterface
{

    public String encryKey = null;

    @Override
    public String getEncryKey()
    {
        return encryKey;
    }

    @Override
    public void setEncryKey( String encryKey )
    {
        if ( encryKey != null )
        {

            this.encryKey = encryKey;
        }
    }

    @Override
    public byte[] decode( byte[] data ) throws Exception
    {
        byte[] newByte = null;
        if ( encryKey != null && data != null )
        {
            Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
            // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws if there are fewer
            // than 8. The same bytes form the IV, which DES in CBC mode needs to be exactly 8
            // bytes long, so the key must encode to exactly 8 UTF-8 bytes or init throws.
            DESKeySpec desKeySpec = new DESKeySpec( encryKey.getBytes( "UTF-8" ) );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DES" );
            Key secretKey = keyFactory.generateSecret( desKeySpec );

            IvParameterSpec iv = new IvParameterSpec( encryKey.getBytes( "UTF-8" ) );

            cipher.init( Cipher.DECRYPT_MODE, secretKey, iv );
            // A wrong key, or input whose length is not a multiple of 8, makes doFinal throw
            // rather than return.
            newByte = cipher.doFinal( data );
        }

        return newByte;
    }

    @Override
    public byte[] encode( byte[] data ) throws Exception, NoSuchAlgorithmException
    {
        byte[] newByte = null;
        if ( encryKey != null && data != null )
        {
            Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
            DESKeySpec dks = new DESKeySpec( encryKey.getBytes( "UTF-8" ) );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DES" );
            Key secretKey = keyFactory.generateSecret( dks );

            IvParameterSpec iv = new IvParameterSpec( encryKey.getBytes( "UTF-8" ) );
            cipher.init( Cipher.ENCRYPT_MODE, secretKey, iv );

            // The output grows to the next multiple of 8 above the input length: 5 bytes give 8,
            // and 8 bytes give 16.
            newByte = cipher.doFinal( data );
        }

        return newByte;
    }

}

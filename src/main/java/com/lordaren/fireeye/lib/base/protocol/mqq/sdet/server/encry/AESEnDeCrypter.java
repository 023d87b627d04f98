/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, keyed by a string set
 * through setEncryKey. setEncryKey must be called first: while encryKey is null, encode and decode
 * return null without touching the data. They also return null when data is null.
 */
package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.encry;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES
 * 
 */
public class AESEnDeCrypter implements EncryInterface
{

    public String encryKey = null;

    /**
     * 16 characters give the 16 bytes that a 128-bit AES key and a CBC IV each need, provided each
     * character encodes to one byte in the platform default charset that getBytes uses.
     */
    public static final int KEY_LENGTH = 16;

    @Override
    public String getEncryKey()
    {
        return encryKey;
    }

    /**
     * pads the key with "0" and cuts it to KEY_LENGTH characters
     */
    @Override
    public void setEncryKey( String encryKey )
    {
        if ( encryKey != null )
        {
            int length = encryKey.length();

            // Appends "0" until the length reaches 16, then keeps the first 16 characters; e.g.
            // "abc" becomes "abc" followed by 13 zeros, and a 20-character key loses its last 4. A
            // null argument leaves the previous key in place.
            for ( ; length < KEY_LENGTH; length++ )
            {
                encryKey += "0";
            }

            this.encryKey = encryKey.substring( 0, KEY_LENGTH );
        }
    }

    @Override
    public byte[] decode( byte[] data ) throws Exception
    {
        byte[] newByte = null;
        if ( encryKey != null && data != null )
        {
            StringBuffer msg = new StringBuffer();
            for ( byte temp : data )
            {
                msg.append( temp + " " );
            }

            SecretKeySpec key = new SecretKeySpec( encryKey.getBytes(), "AES" );
            Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
            cipher.init( Cipher.DECRYPT_MODE, key, new IvParameterSpec( encryKey.getBytes() ) );
            // With the wrong key, or input that is not a whole number of 16-byte blocks, doFinal
            // throws instead of returning.
            newByte = cipher.doFinal( data );

            msg = new StringBuffer();
            for ( byte temp : newByte )
            {
                msg.append( temp + " " );
            }
        }

        return newByte;
    }

    @Override
    public byte[] encode( byte[] data ) throws Exception, NoSuchAlgorithmException
    {
        byte[] newByte = null;
        if ( encryKey != null && data != null )
        {
            StringBuffer msg = new StringBuffer();
            for ( byte temp : data )
            {
                msg.append( temp + " " );
            }
            SecretKeySpec key = new SecretKeySpec( encryKey.getBytes(), "AES" );

            Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
            cipher.init( Cipher.ENCRYPT_MODE, key, new IvParameterSpec( encryKey.getBytes() ) );

            // PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16
            // above the input length: 20 bytes give 32, and 16 bytes also give 32.
            newByte = cipher.doFinal( data );
            msg = new StringBuffer();
            for ( byte temp : newByte )
            {
                msg.append( temp + " " );
            }
        }

        return newByte;
    }

}

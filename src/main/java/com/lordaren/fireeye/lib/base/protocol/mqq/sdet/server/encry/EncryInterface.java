package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.encry;

import java.security.NoSuchAlgorithmException;

/**
 * encrypter interface
 * 
 */
public interface EncryInterface
{

    /**
     * get encrypt key
     * 
     * @return encrypt key
     */
    public String getEncryKey();

    /**
     * set encrypt key
     * 
     * @param encryKey Encrypt Key
     */
    public void setEncryKey( String encryKey );

    /**
     * decrypt
     * 
     * @param data byte[]
     * @return byte[]
     * @throws Exception
     */
    public byte[] decode( byte[] data ) throws Exception;

    /**
     * encrypt
     * 
     * @param data byte[]
     * @return byte[]
     * @throws Exception
     * @throws NoSuchAlgorithmException
     */
    public byte[] encode( byte[] data ) throws Exception, NoSuchAlgorithmException;
}

package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.encry;

/**
 * create a encrypter
 * 
 */
public class EncryFactory
{
    /**
     * factory create a encrypter
     * 
     * @param encryCode 1 for DES, 3 for AES
     * @return Encry instance, or null for an unknown code
     */
    public static EncryInterface createEncry( int encryCode )
    {
        EncryInterface encryInterface = null;

        switch ( encryCode )
        {
            case 1:
                encryInterface = createDESEnDeCrypter();
                break;
            case 3:
                encryInterface = createAESEnDeCrypter();
                break;
            default:
                encryInterface = null;
        }

        return encryInterface;
    }

    /**
     * create AES encrypter
     * 
     * @return AESEnDeCrypter
     */
    public static AESEnDeCrypter createAESEnDeCrypter()
    {
        AESEnDeCrypter aesEnDeCrypter = new AESEnDeCrypter();

        return aesEnDeCrypter;
    }

    /**
     * create DES encrypter
     * 
     * @return DESEnDeCrypter
     */
    public static DESEnDeCrypter createDESEnDeCrypter()
    {
        DESEnDeCrypter desEnDeCrypter = new DESEnDeCrypter();

        return desEnDeCrypter;
    }

}

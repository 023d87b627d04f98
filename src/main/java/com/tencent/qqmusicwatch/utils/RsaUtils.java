/*
 * Builds RSA keys from Base64 strings, with private keys as PKCS#8 bytes and public keys as X.509
 * bytes, and uses them to encrypt, decrypt, sign and verify. The encrypt and decrypt methods split
 * input into blocks sized for a 1024-bit key and join the per-block outputs. Encryption takes
 * 117-byte plaintext slices and decryption takes 128-byte ciphertext blocks, so data encrypted by
 * one key decrypts with its partner. Signatures use SHA256withRSA and travel as Base64 text.
 * generateKeyPair and the two string getters produce key strings in the same encodings the other
 * methods decode.
 */
package com.tencent.qqmusicwatch.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA公钥/私钥/签名工具包
 */
public final class RsaUtils {

    /**
     * 解密算法
     */

    private static String decryptString(String base64PrivateKey, String cipherString) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the provider's default transformation for "RSA" rather than CIPHER_TRANSFORMATION,
        // and decrypts with a single doFinal, so the ciphertext must fit in one block.
        Cipher c = Cipher.getInstance("RSA");
        byte[] cipherText = Base64.decode(cipherString, Base64.DEFAULT);
        byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        PrivateKey privateKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
        c.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptText = c.doFinal(cipherText);
        // The plaintext bytes are decoded with the platform default charset.
        String decryptString = new String(decryptText);
        return decryptString;
    }

    /**
     * 从BASE64编码的字符串还原私钥
     *
     * @param privateKey 私钥(BASE64编码)
     */
    private static PrivateKey getPrivateKey(String privateKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // Expects PKCS#8 bytes, the form that getPrivateKeyString produces.
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(pKCS8EncodedKeySpec);
    }

    /**
     * <P>
     * 私钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Ciphertext is read in 128-byte blocks, one doFinal each, because a 1024-bit key
            // yields 128-byte RSA blocks; 384 bytes of input decrypt as three blocks, and the
            // plaintexts are joined in order.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count, so it always lands on a block
            // boundary.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     */
    private static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Undoes encryptByPrivateKey; the key must be X.509 SubjectPublicKeyInfo bytes.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Uses the same 128-byte block walk as decryptByPrivateKey.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 对公钥解码
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Plaintext goes in 117-byte slices because PKCS#1 v1.5 padding takes 11 bytes of each
            // 128-byte block. For example, 300 bytes encrypt as slices of 117, 117 and 66 and come
            // out as three 128-byte blocks, 384 bytes in all.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // Each slice yields a full 128-byte block, so the output is the slice count times 128,
            // ready for the 128-byte decrypt loops.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     */

    private static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 对私钥解码
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);

        // The output decrypts with decryptByPublicKey and the matching public key.
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Uses the same 117-byte slicing as encryptByPublicKey.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Generates a 1024-bit pair, the size the block constants fit, and stores both keys in a
     * two-entry map under PUBLIC_KEY_NAME and PRIVATE_KEY_NAME for the string getters.
     */
    private static Map<String, Object> generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RsaUtils.ALGORITHM);
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(RsaUtils.PUBLIC_KEY_NAME, publicKey);
        keyMap.put(RsaUtils.PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     *
     * @param keyMap 密钥对
     */
    private static String getPrivateKeyString(Map<String, Object> keyMap) {
        // getEncoded on an RSA private key yields PKCS#8, so the resulting string feeds back into
        // the private-key methods and sign.
        Key key = (Key) keyMap.get(RsaUtils.PRIVATE_KEY_NAME);
        // Base64.DEFAULT wraps lines and ends with a newline; Base64.decode in the other methods
        // accepts that.
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @param keyMap 密钥对
     */
    private static String getPublicKeyString(Map<String, Object> keyMap) {
        // Public keys encode as X.509, the form the public-key methods and verify expect.
        Key key = (Key) keyMap.get(RsaUtils.PUBLIC_KEY_NAME);
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       待签名数据
     * @param privateKey 私钥
     */
    public static String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException {
        // 解码由base64编码的私钥
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        // 构造PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // 取私钥匙对象
        PrivateKey priKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // Signs the SHA-256 digest of all of data with PKCS#1 v1.5 padding; the signature is as
        // long as the key modulus, 128 bytes for a 1024-bit key.
        signature.initSign(priKey);
        signature.update(data);
        // The signature goes out as wrapped Base64, which verify decodes back.
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    /**
     * 校验数字签名
     *
     * @param data      原始数据
     * @param publicKey 公钥
     * @param sign      数字签名
     * @return 校验成功返回true 失败返回false
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {

        // 解码由base64编码的公钥
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // 取公钥匙对象
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // A signature that does not match returns false, while a malformed key throws.
        signature.initVerify(pubKey);
        signature.update(data);
        // 验证签名是否正常
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }

    /**
     * These are compile-time constants, so the methods above can use them even though they are
     * declared later in the class.
     */
    public static final String ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
    /**
     * RSA 最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * RSA 最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    /**
     * In this Java transformation name, ECB means one RSA block per doFinal call; the loops above
     * do the chunking.
     */
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
}

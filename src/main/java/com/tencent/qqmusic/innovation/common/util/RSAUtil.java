/*
 * Wraps the JCA RSA cipher with PKCS#1 v1.5 padding in ECB mode. encryptRSA takes a Base64 X.509
 * public key, encrypts the given bytes and returns the ciphertext Base64-encoded. rsaAlgorithm
 * takes raw key bytes: it encrypts with an X.509 public key, or for any other mode decrypts with a
 * PKCS#8 private key. Both log failures and return null instead of throwing.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.util.Base64;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密及解密工具类
 */
public class RSAUtil {
    public static String TAG = "RSAUtil";

    /**
     * 加密
     * @param encryptRSAStr 加密内容
     * @param publicKey Base64编码的公钥
     * @return
     */
    public static String encryptRSA(byte[] encryptRSAStr, String publicKey) {
        try {
            MLog.info(TAG, "[encryptRSA] toEncode: " + encryptRSAStr.toString());
            // 解码公钥
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; otherwise
            // generatePublic throws and the method returns null.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey mPublicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey)); // 得到公钥实例
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
            // A single doFinal call limits the input to the key length in bytes minus 11 for
            // PKCS#1 padding, for example 245 bytes with a 2048-bit key. Longer input throws and
            // yields null.
            byte[] bytes = cipher.doFinal(encryptRSAStr);
            MLog.info(TAG, "[encryptRSA] encrypted:  " + bytes);

            // Base64.DEFAULT inserts line breaks into long output, so the returned string can span
            // several lines.
            String mspkey_temp = Base64.encodeToString(bytes, Base64.DEFAULT);

            MLog.info(TAG, "[encryptRSA] Base64.encodeToString:  " + mspkey_temp);
            return mspkey_temp;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/RSAUtil", "encryptRSA");
            MLog.error(TAG, "[encryptRSA] " + e.toString());
        }
        return null;
    }

    /**
     * RSA加密解密算法
     * @param mode 加密模式还是解密模式
     * @param content 加解密的内容
     * @param keyBytes 私钥或公钥
     * @return
     */
    public static byte[] rsaAlgorithm(int mode, byte[] content, byte[] keyBytes) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Key key;
            // Any mode other than ENCRYPT_MODE is treated as decryption with a private key, so
            // DECRYPT_MODE is the expected other value.
            if (mode == Cipher.ENCRYPT_MODE) {
                key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            } else {
                key = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            // Encryption here has the same single-block size limit as encryptRSA; any failure
            // returns null.
            return cipher.doFinal(content);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/RSAUtil", "rsaAlgorithm");
            MLog.error(TAG, "[rsaEncryptAlgorithm] " + e.toString());
            return null;
        }
    }

}

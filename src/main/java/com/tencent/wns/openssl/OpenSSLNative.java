/*
 * Performs an elliptic-curve Diffie-Hellman key exchange: generatePubKeyPro makes a local key pair
 * and returns its public half, and generatePriKeyPro combines a peer's encoded public key with the
 * kept private key to get a shared secret. On API level 14 and above the Java "EC"/"ECDH"
 * providers do the work; below it, the static initializer loads a native library and the native
 * methods are used instead. On the Java path generatePubKeyPro must run before generatePriKeyPro,
 * because only it sets the private key. On the native path, finalize releases native state.
 */
package com.tencent.wns.openssl;

import android.os.Build;

import com.tencent.base.os.Native;
import com.tencent.wns.log.WnsLogger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public class OpenSSLNative {
    private static final String TAG = "OpenSSLNative";
    /**
     * Volatile so that isLoaded sees a load finished on another thread; it stays false on the Java
     * path because loadNativeLib returns before setting it.
     */
    private static volatile boolean loaded = false;
    /**
     * Set to true only below API 14, and from then on it picks the native branch in both key
     * methods and in finalize.
     */
    private static boolean useOpenssl = false;
    private long pkey;
    /**
     * Set only by generatePubKeyPro on the Java path and read by generatePriKeyPro; it is null
     * until then.
     */
    private PrivateKey privateKey;

    public static boolean isLoaded() {
        // A failed load is retried on every call, so a caller only gets true once native_init has
        // succeeded.
        if (!loaded) {
            loadNativeLib();
        }
        return loaded;
    }

    private static void loadNativeLib() {
        try {
            // On API 14 and above, both flags stay false, so the native library is never loaded.
            if (Build.VERSION.SDK_INT >= 14) {
                WnsLogger.debug(TAG, "use java EC Algorithm. Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                return;
            }
            useOpenssl = true;
            if (Native.loadLibrary("wns_en", "wnslib")) {
                WnsLogger.debug(TAG, "try to 32 bit wns_en succ.");
            } else {
                String cpu_abi = Build.CPU_ABI;
                // The fallback is tried only when the first load failed and the device is 64-bit;
                // otherwise native_init is reached with no library linked.
                if (Native.is64Bit()) {
                    try {
                        System.loadLibrary("wns_en");
                        WnsLogger.debug(TAG, "try to load 64 bit wns_en so succ.");
                    } catch (UnsatisfiedLinkError e) {
                        WnsLogger.error(TAG, "try to load 64 bit wns_en so fail,plz check proj/libs/" + cpu_abi + "/libwns_en.so file exist or not." + e);
                    }
                }
            }
            // If no library is linked, this throws UnsatisfiedLinkError, which the Throwable
            // handler catches, leaving loaded false.
            native_init();
            loaded = true;
        } catch (Throwable th) {
            WnsLogger.error(TAG, "load wns_en failed", th);
            loaded = false;
        }
    }

    static {
        loadNativeLib();
    }

    public static native void native_init();

    private native byte[] generatePriKey(byte[] byteArray, String str);

    private native byte[] generatePubKey(String str);

    private native void release();

    @Override
    public void finalize() {
        WnsLogger.debug(TAG, "finalize");
        // The native release is called only when the library is linked, since calling an unlinked
        // native method would throw.
        if (useOpenssl && loaded) {
            release();
        }
    }

    public byte[] generatePriKeyPro(byte[] byteArray, String str) {
        byte[] bArr = null;
        // Returns null when the native library is not loaded; str is passed on only on the native
        // path.
        if (useOpenssl) {
            if (isLoaded()) {
                bArr = generatePriKey(byteArray, str);
            }
        } else {
            try {
                // byteArray must be an X.509 SubjectPublicKeyInfo encoding, the same format
                // getEncoded produces in generatePubKeyPro.
                PublicKey generatePublic = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(byteArray));
                KeyAgreement instance = KeyAgreement.getInstance("ECDH");
                // If generatePubKeyPro was never called, privateKey is null and this throws; the
                // exception is logged and null is returned.
                instance.init(this.privateKey);
                // true marks the last phase, because a two-party agreement needs only one doPhase.
                instance.doPhase(generatePublic, true);
                bArr = instance.generateSecret();
            } catch (InvalidKeySpecException e) {
                WnsLogger.error(TAG, "generatePriKeyPro, InvalidKeySpecException", e);
            } catch (InvalidKeyException e2) {
                WnsLogger.error(TAG, "generatePriKeyPro, InvalidKeyException", e2);
            } catch (NoSuchAlgorithmException e3) {
                WnsLogger.error(TAG, "generatePriKeyPro, NoSuchAlgorithmException", e3);
            } catch (Exception e4) {
                WnsLogger.error(TAG, "generatePriKeyPro, Exception", e4);
            }
        }
        WnsLogger.debug(TAG, new StringBuilder("get sharedKey, size = ").append(bArr == null ? 0 : bArr.length).toString());
        return bArr;
    }

    /**
     * Each Java-path call makes a new key pair and replaces privateKey, so a secret derived
     * afterwards must use the peer key that matches the latest returned public key.
     */
    public byte[] generatePubKeyPro(String str) {
        byte[] bArr = null;
        if (useOpenssl) {
            if (isLoaded()) {
                bArr = generatePubKey(str);
            }
        } else {
            try {
                KeyPairGenerator instance = KeyPairGenerator.getInstance("EC");
                // 256 asks the provider for its default 256-bit curve.
                instance.initialize(256, new SecureRandom());
                KeyPair generateKeyPair = instance.generateKeyPair();
                this.privateKey = generateKeyPair.getPrivate();
                bArr = generateKeyPair.getPublic().getEncoded();
            } catch (NoSuchAlgorithmException e) {
                WnsLogger.error(TAG, "generatePubKeyPro, NoSuchAlgorithmException", e);
            } catch (Exception e2) {
                WnsLogger.error(TAG, "generatePriKeyPro, Exception", e2);
            }
        }
        WnsLogger.debug(TAG, new StringBuilder("get pubKey, size = ").append(bArr == null ? 0 : bArr.length).toString());
        return bArr;
    }
}

/*
 * Compresses byte arrays with a DeflaterOutputStream and prepends five random salt bytes, so a
 * reader must drop the first five bytes before inflating. encode and encodeOrNull share the same
 * steps and differ only on failure: encode hands back the input unchanged, while encodeOrNull
 * returns null. compress returns null when the stream throws, and both methods test for that.
 */
package com.tencent.qqmusicplayerprocess.network.util.encoding;

import com.lordaren.cyclone.CycloneLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;

import kotlin.collections.IntIterator;
import kotlin.jvm.JvmStatic;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MusicPrivateEncodeUtils {
    @NotNull
    public static final String TAG = "MusicPrivateEncodeUtils";
    public static final int SALT_LENGTH = 5;
    @NotNull
    public static final MusicPrivateEncodeUtils INSTANCE = new MusicPrivateEncodeUtils();

    @JvmStatic
    @Nullable
    public static final byte[] encode(@androidx.annotation.Nullable @Nullable byte[] data) {
        if (data == null) {
            return data;
        }
        byte[] compressed = INSTANCE.compress(data);
        if (compressed == null) {
            // Falls back to the raw input without a salt, so in this case the result is not in the
            // salted layout.
            return data;
        }
        byte[] salt = new byte[SALT_LENGTH];
        Iterator iterator = RangesKt.until(0, SALT_LENGTH).iterator();
        while (iterator.hasNext()) {
            // Each of the five salt bytes is drawn from 0 to 99, since until excludes 100.
            salt[((IntIterator) iterator).nextInt()] = (byte) RangesKt.random(RangesKt.until(0, 100), Random.Default);
        }
        // Layout: salt at indexes 0 to 4 and compressed bytes from index 5, so 40 compressed bytes
        // give a 45-byte result.
        byte[] output = new byte[compressed.length + SALT_LENGTH];
        System.arraycopy(salt, 0, output, 0, SALT_LENGTH);
        System.arraycopy(compressed, 0, output, SALT_LENGTH, compressed.length);
        return output;
    }

    @JvmStatic
    @Nullable
    public static final byte[] encodeOrNull(@androidx.annotation.Nullable @Nullable byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] compressed = INSTANCE.compress(data);
        if (compressed == null) {
            // Unlike encode, a compression failure here yields null rather than the raw input.
            return null;
        }
        byte[] salt = new byte[SALT_LENGTH];
        Iterator iterator = RangesKt.until(0, SALT_LENGTH).iterator();
        while (iterator.hasNext()) {
            salt[((IntIterator) iterator).nextInt()] = (byte) RangesKt.random(RangesKt.until(0, 100), Random.Default);
        }
        byte[] output = new byte[compressed.length + SALT_LENGTH];
        System.arraycopy(salt, 0, output, 0, SALT_LENGTH);
        System.arraycopy(compressed, 0, output, SALT_LENGTH, compressed.length);
        return output;
    }

    public final byte[] compress(byte[] data) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
        try {
            deflaterOutputStream.write(data, 0, data.length);
            // finish writes the remaining deflate data and trailer; reading the buffer without it
            // would give truncated output.
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            CycloneLog.defaultInstance.error(TAG, "compressData Ex: " + e);
            return null;
        } finally {
            try {
                // Close errors are ignored because by then the result has been taken or the
                // failure already logged.
                deflaterOutputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

}

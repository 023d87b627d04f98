/*
 * Reads an input stream to its end in 1024-byte chunks and returns the result as a string, closing
 * the stream on success; any exception prints its trace and returns null.
 */
package com.lordaren.fireeye.lib.base.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {

    public static String readStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
                baos.flush();
            }
            // Decodes the collected bytes with the platform default charset.
            String ret = baos.toString();
            baos.close();
            in.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

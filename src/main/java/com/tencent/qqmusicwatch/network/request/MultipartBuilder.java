/*
 * Builds a multipart/form-data request body in memory. The add methods queue FormPart records, and
 * toBytes writes them out in insertion order. Each part is a boundary line, a Content-Disposition
 * header with its name and optional filename, an optional Content-Type header and a blank line.
 * Then come its text value, raw bytes and file contents, closed by CRLF. A final --boundary-- line
 * ends the body. getContentType builds the matching header from the same boundary field, so both
 * stay consistent as long as the boundary is not changed between the two calls.
 */
package com.tencent.qqmusicwatch.network.request;

import android.text.TextUtils;

import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public final class MultipartBuilder {
    public static final String TEXT_PLAIN = "text/plain";
    public static final String IMAGE_JPEG = "image/jpeg";
    private static final String TAG = "FormData";
    private static final char QUOTE = '"';
    private static final String CRLF = "\r\n";
    private static final String NAME_PREFIX = "name=";
    private static final String PARAM_SEPARATOR = "; ";
    private static final String FILENAME_PREFIX = "filename=";
    private static final String CONTENT_DISPOSITION = "Content-Disposition: form-data";
    private static final String BOUNDARY_PREFIX = "--";
    /**
     * Used unless setBoundary receives a non-empty value. As multipart framing requires, the
     * boundary must not appear inside any part's content.
     */
    private static final String DEFAULT_BOUNDARY = "Qm91bmRhcnlPZkZyb21EYXRh";
    private static final String CONTENT_TYPE_PREFIX = "Content-Type: ";
    private String boundary = DEFAULT_BOUNDARY;
    private ArrayList<FormPart> parts = new ArrayList<>();

    private MultipartBuilder setBoundary(String boundary) {
        // A null or empty argument keeps the current boundary.
        if (!TextUtils.isEmpty(boundary)) {
            this.boundary = boundary;
        }
        return this;
    }

    /**
     * Text field of type text/plain, so toBytes writes no Content-Type header for it.
     */
    private MultipartBuilder addField(String key, String value) {
        parts.add(new FormPart(key, value));
        return this;
    }

    /**
     * The file is read only when toBytes runs, so the path must still be readable at that point;
     * the value argument becomes the part's content type.
     */
    private MultipartBuilder addFilePath(String key, String value, String fileName, String filePath) {
        parts.add(new FormPart(key, value, fileName, filePath));
        return this;
    }

    private MultipartBuilder addFileBytes(String key, String value, String fileName, byte[] data) {
        parts.add(new FormPart(key, value, fileName, data));
        return this;
    }

    /**
     * Raw bytes typed text/plain, with no filename in the disposition header.
     */
    private MultipartBuilder addBytesPart(String key, byte[] bytes) {
        parts.add(new FormPart(key, bytes));
        return this;
    }

    /**
     * Copies the file into baStream through a 2048-byte buffer requested from the shared pool.
     * Read errors are logged and swallowed, so the part keeps whatever bytes were copied before
     * the failure. The buffer goes back to the pool and the stream is closed in every case.
     */
    private static void writeFile(String filePath, ByteArrayOutputStream baStream) {
        BufferedInputStream bufInput = null;
        byte[] buf = null;
        try {
            bufInput = new BufferedInputStream(new FileInputStream(filePath));

            buf = CacheBytesManager.getInstance().getBytePool().getBuffer(1024 * 2);

            int len;
            while ((len = bufInput.read(buf)) != -1) {
                baStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            Logger.error(TAG, "[readFile] %s", e.toString());
        } finally {
            if (buf != null) {
                CacheBytesManager.getInstance().getBytePool().returnBuffer(buf);
            }
            ClosableUtils.safeClose(bufInput);
        }
    }

    /**
     * Returns an empty array if writing fails. Example: a field a with value 1 gives --boundary
     * CRLF, Content-Disposition: form-data; name="a" CRLF, CRLF, 1 CRLF, and then the closing
     * line.
     */
    private byte[] toBytes() {
        byte[] ret = new byte[0];

        ByteArrayOutputStream baStream = null;
        try {
            StringBuilder buf = new StringBuilder();
            baStream = new ByteArrayOutputStream();

            for (FormPart part : parts) {
                // One builder is reused for every part's headers, so it is emptied first.
                buf.setLength(0);
                buf.append(BOUNDARY_PREFIX).append(boundary).append(CRLF).append(CONTENT_DISPOSITION)
                        .append(PARAM_SEPARATOR).append(NAME_PREFIX).append(QUOTE).append(part.name).append(QUOTE);
                if (part.filename != null) {
                    buf.append(PARAM_SEPARATOR).append(FILENAME_PREFIX).append(QUOTE).append(part.filename).append(QUOTE);
                }
                buf.append(CRLF);

                // text/plain is the multipart default, so it stays implicit; any other non-empty
                // type gets its own header.
                if (!TextUtils.isEmpty(part.contentType) && !part.contentType.equals(TEXT_PLAIN)) {
                    buf.append(CONTENT_TYPE_PREFIX).append(part.contentType).append(CRLF);
                }
                buf.append(CRLF);

                if (!TextUtils.isEmpty(part.value)) {
                    buf.append(part.value);
                }

                // Headers and the text value are encoded with the platform default charset, while
                // data and file bytes are copied unchanged.
                baStream.write(buf.toString().getBytes());

                //bytes datas
                if (part.data != null && part.data.length > 0) {
                    baStream.write(part.data);
                }

                if (!TextUtils.isEmpty(part.filePath)) {
                    writeFile(part.filePath, baStream);
                }

                // CRLF ends the part's content so the next boundary line starts on a line of its
                // own.
                baStream.write(CRLF.getBytes());
            }

            // The closing delimiter adds -- after the boundary as well as before it.
            baStream.write((BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + CRLF).getBytes());

            ret = baStream.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, "[toBytes] %s", e.toString());
        } finally {
            ClosableUtils.safeClose(baStream);
        }

        return ret;
    }

    private String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Holds one part; each constructor fills only its own kind of content, and toBytes writes
     * whichever of value, data and file are present, in that order.
     */
    final class FormPart {
        final String name;
        final String contentType;
        String value;
        String filename;
        String filePath;
        byte[] data;

        FormPart(String name, String value) {
            this.name = name;
            this.value = value;
            this.contentType = TEXT_PLAIN;
        }

        /**
         * contentType receives the value argument of addFilePath and addFileBytes.
         */
        FormPart(String name, String contentType, String fileName, String filePath) {
            this.name = name;
            this.contentType = contentType;
            this.filename = fileName;
            this.filePath = filePath;
        }

        FormPart(String name, String contentType, String fileName, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.filename = fileName;
            this.data = bytes;
        }

        FormPart(String name, byte[] bytes) {
            this.name = name;
            this.data = bytes;
            this.contentType = TEXT_PLAIN;
        }
    }
}

/*
 * Builds a multipart/form-data request body from items added in order through the chained add
 * methods. An item is a text field, raw bytes, or a file given either as bytes or as a path that
 * is read from disk when toBytes runs. getContentType and toBytes both read the same boundary
 * field, so setBoundary must run before both for the header and the body to agree. For each item,
 * toBytes writes a boundary line, a Content-Disposition header, an optional Content-Type header, a
 * blank line and the content. It ends the body with a closing boundary.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.file.FileUtil;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FormData {
    public static final String TAG = "FormData";

    public static final String DEFAULT_BOUNDARY = "Qm91bmRhcnlPZkZyb21EYXRh";
    public static final String BOUNDARY_PREFIX = "--";
    public static final String CRLF = "\r\n";
    public static final char QUOTE = '"';
    public static final String DEFAULT_CONTENT_TYPE = "text/plain";
    public static final String JPEG_CONTENT_TYPE = "image/jpeg";

    public static final String CONTENT_DISPOSITION = "Content-Disposition: form-data";
    public static final String PARAM_SEPARATOR = "; ";
    public static final String NAME_PARAM = "name=";
    public static final String FILENAME_PARAM = "filename=";
    public static final String CONTENT_TYPE_HEADER = "Content-Type: ";

    /**
     * Read by both getContentType and toBytes. Changing it between those two calls makes the
     * header name a boundary that the body does not use.
     */
    public String boundary = DEFAULT_BOUNDARY;

    public ArrayList<FormItem> items = new ArrayList<>();

    /**
     * One part of the body. toBytes writes whichever of value, fileBytes and filePath are present,
     * in that order, so an item that sets more than one gets their contents joined.
     */
    public class FormItem {
        public final String name;
        public String fileName;
        public final String contentType;
        public String value;
        public String filePath;
        public byte[] fileBytes;

        public FormItem(String name, String value) {
            this.name = name;
            this.value = value;
            this.contentType = DEFAULT_CONTENT_TYPE;
        }

        /**
         * contentType is stored as given, so a null or text/plain value leaves the part without a
         * Content-Type line.
         */
        public FormItem(String name, String contentType, String fileName, String filePath) {
            this.name = name;
            this.contentType = contentType;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public FormItem(String name, String contentType, String fileName, byte[] fileBytes) {
            this.name = name;
            this.contentType = contentType;
            this.fileName = fileName;
            this.fileBytes = fileBytes;
        }

        /**
         * This is a raw-bytes part with no file name, so no filename parameter is written for it.
         */
        public FormItem(String name, byte[] fileBytes) {
            this.name = name;
            this.fileBytes = fileBytes;
            this.contentType = DEFAULT_CONTENT_TYPE;
        }

    }

    public FormData() {
    }

    /**
     * Null or empty input keeps the current boundary and still returns this for chaining.
     */
    public FormData setBoundary(String boundary) {
        if (!TextUtils.isEmpty(boundary)) {
            this.boundary = boundary;
        }
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public FormData addField(String name, String value) {
        items.add(new FormItem(name, value));
        return this;
    }

    public FormData addFilePath(String name, String contentType, String fileName, String filePath) {
        items.add(new FormItem(name, contentType, fileName, filePath));
        return this;
    }

    public FormData addFileBytes(String name, String contentType, String fileName, byte[] fileBytes) {
        items.add(new FormItem(name, contentType, fileName, fileBytes));
        return this;
    }

    public FormData addBytes(String name, byte[] bytes) {
        items.add(new FormItem(name, bytes));
        return this;
    }

    /**
     * If any write throws, the error is logged and an empty array is returned rather than a
     * partial body.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = null;
        byte[] ret = new byte[0];
        try {
            StringBuilder appendBuffer = new StringBuilder();

            out = new ByteArrayOutputStream();
            for (FormItem item : items) {
                // One builder is reused for all items; clearing it keeps the previous item's
                // header out of this one.
                appendBuffer.setLength(0);
                appendBuffer.append(BOUNDARY_PREFIX).append(boundary).append(CRLF)
                        .append(CONTENT_DISPOSITION)
                        .append(PARAM_SEPARATOR).append(NAME_PARAM)
                        .append(QUOTE).append(item.name).append(QUOTE);
                // For example, a file item named pic with file a.jpg and type image/jpeg gets the
                // line Content-Disposition: form-data; name="pic"; filename="a.jpg", then
                // Content-Type: image/jpeg, then an empty line, each ending in CRLF.
                if (item.fileName != null) {
                    appendBuffer.append(PARAM_SEPARATOR).append(FILENAME_PARAM)
                            .append(QUOTE).append(item.fileName).append(QUOTE).append(CRLF);
                } else {
                    appendBuffer.append(CRLF);
                }

                // The default text/plain type is left implicit; only other types get their own
                // header line.
                if (!TextUtils.isEmpty(item.contentType) && !item.contentType.equals(DEFAULT_CONTENT_TYPE)) {
                    appendBuffer.append(CONTENT_TYPE_HEADER).append(item.contentType).append(CRLF);
                }
                appendBuffer.append(CRLF);

                if (!TextUtils.isEmpty(item.value)) {
                    appendBuffer.append(item.value);
                }
                // String.getBytes() with no argument encodes the header text and the value in the
                // platform default charset.
                out.write(appendBuffer.toString().getBytes());

                if (item.fileBytes != null && item.fileBytes.length > 0) {
                    out.write(item.fileBytes);
                }

                // A missing or unreadable file is logged inside writeFileContent and skipped. That
                // part's content is then empty or partial while the rest of the body is still
                // written.
                if (!TextUtils.isEmpty(item.filePath)) {
                    writeFileContent(item.filePath, out);
                }

                // This CRLF ends the part before the next boundary line.
                out.write(CRLF.getBytes());
            }
            // The closing delimiter has -- on both sides of the boundary; with no items, the body
            // is only this line.
            out.write((BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + CRLF).getBytes());
            ret = out.toByteArray();
        } catch (Exception e) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[toBytes] %s", e);
        } finally {
            FileUtil.closeQuietly(out);
        }

        return ret;
    }

    /**
     * Copies the file into out in chunks of up to 2048 bytes. Errors are logged and swallowed, so
     * toBytes continues with the next step.
     */
    public final void writeFileContent(String filePath, ByteArrayOutputStream out) {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(filePath));
            byte buffer[] = new byte[2048];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[readFile] %s", e);
        } finally {
            FileUtil.closeQuietly(input);
        }
    }
}

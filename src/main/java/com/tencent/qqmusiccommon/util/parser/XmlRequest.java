/*
 * Builds an XML request body by appending "<tag>value</tag>" pieces to a StringBuffer that is
 * created on first use. Numeric and string values go through appendField into appendTag. appendTag
 * writes an element only when sensitiveParamsController approves the tag and value, and can
 * Base64-encode the value. getXml returns the text gathered so far, or null before any append or
 * after clear.
 */
package com.tencent.qqmusiccommon.util.parser;

import com.tencent.qqmusic.module.common.transcode.Base64;
import com.tencent.qqmusic.module.common.transcode.StandardCharsets;
import com.lordaren.cyclone.Cyclone;

public class XmlRequest {
    public static final String CID = "cid";
    /**
     * Stays -1 until setClientId is called.
     */
    public long clientId = -1;
    public StringBuffer xmlBuffer;

    public long getClientId() {
        return this.clientId;
    }

    /**
     * Besides storing the id, this appends "<cid>id</cid>", so calling it twice adds two cid
     * elements.
     */
    public void setClientId(int newClientId) {
        this.clientId = newClientId;
        appendInt(CID, newClientId);
    }

    /**
     * After this, getXml returns null until the next append creates a new buffer.
     */
    public void clear() {
        this.xmlBuffer = null;
    }

    public String getXml() {
        if (this.xmlBuffer == null) {
            return null;
        }
        return this.xmlBuffer.toString();
    }

    /**
     * Unlike the other appenders, this does not create the buffer, so an earlier append must have
     * done so.
     */
    public void appendRaw(String str) {
        this.xmlBuffer.append(str);
    }

    public final void appendInt(String tag, int value) {
        appendField(tag, "" + value, false);
    }

    public final void appendLong(String tag, long value) {
        appendField(tag, "" + value, false);
    }

    public final void appendField(String tag, String value, boolean base64Encode) {
        // A null or empty tag is ignored, and no buffer is created for it.
        if (tag != null && tag.length() != 0) {
            if (this.xmlBuffer == null) {
                this.xmlBuffer = new StringBuffer();
            }
            appendTag(this.xmlBuffer, tag, value, base64Encode);
        }
    }

    public final void appendNonEmpty(String str) {
        if (str != null && str.length() != 0) {
            if (this.xmlBuffer == null) {
                this.xmlBuffer = new StringBuffer();
            }
            this.xmlBuffer.append(str);
        }
    }

    public static void appendTag(StringBuffer buffer, String tag, String value, boolean base64Encode) {
        String encodedValue;
        // The whole element is written only when the sensitiveParamsController check returns true
        // for this tag and value; otherwise nothing is appended, not even empty tags.
        if (buffer != null && Cyclone.controller.sensitiveParamsController.isSensitiveValue(tag, value)) {
            buffer.append("<");
            buffer.append(tag);
            buffer.append(">");
            if (value != null) {
                // A null value gives "<tag></tag>". An empty value, or base64Encode false, is
                // appended as is, with no XML escaping.
                if (value.length() <= 0 || !base64Encode) {
                    buffer.append(value);
                } else {
                    try {
                        encodedValue = new String(Base64.encode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        // If the UTF-8 path throws, the bytes are taken and encoded with the
                        // platform default charset.
                        encodedValue = new String(Base64.encode(value.getBytes()));
                    }
                    buffer.append(encodedValue);
                }
            }
            buffer.append("</");
            buffer.append(tag);
            buffer.append(">");
        }
    }
}

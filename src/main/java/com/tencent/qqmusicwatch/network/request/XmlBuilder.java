/*
 * Builds a flat sequence of <tag>value</tag> elements in a StringBuffer that is created on the
 * first append. Values can optionally be Base64 encoded.
 */
package com.tencent.qqmusicwatch.network.request;

import android.util.Base64;

public class XmlBuilder {
    protected static final String CID_KEY = "cid";
    protected StringBuffer buffer;

    private void clear() {
        this.buffer = null;
    }

    private void addCid(final String cid) {
        this.addElement(XmlBuilder.CID_KEY, cid, false);
    }

    /**
     * A null value gives an empty element such as <cid></cid>, and an empty value is never
     * encoded. Encoding uses UTF-8 bytes with flag 0, Base64.DEFAULT, and falls back to the
     * platform charset if the UTF-8 step throws.
     */
    private static void appendElement(final StringBuffer sb, final String tag, final String value, final boolean encode) {
        if (sb != null) {
            sb.append("<");
            sb.append(tag);
            sb.append(">");
            if (value != null) {
                if (value.length() > 0 && encode) {
                    String encoded;
                    try {
                        encoded = new String(Base64.encode(value.getBytes("UTF-8"), 0), "UTF-8");
                    } catch (Exception ex) {
                        encoded = new String(Base64.encode(value.getBytes(), 0));
                    }
                    sb.append(encoded);
                } else {
                    sb.append(value);
                }
            }
            sb.append("</");
            sb.append(tag);
            sb.append(">");
        }
    }

    private void appendRaw(final String text) {
        if (text != null && text.length() != 0) {
            if (this.buffer == null) {
                this.buffer = new StringBuffer();
            }
            this.buffer.append(text);
        }
    }

    /**
     * Unlike appendRaw, expects the buffer to exist already.
     */
    private void appendText(final String text) {
        this.buffer.append(text);
    }

    public final void addInt(final String tag, final int value) {
        this.addElement(tag, "" + value, false);
    }

    public final void addLong(final String tag, final long value) {
        this.addElement(tag, "" + value, false);
    }

    /**
     * A null or empty tag is ignored and adds nothing.
     */
    public final void addElement(final String tag, final String value, final boolean encode) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        if (this.buffer == null) {
            this.buffer = new StringBuffer();
        }
        appendElement(this.buffer, tag, value, encode);
    }

    /**
     * Returns null, not an empty string, when no element has been added.
     */
    public final String build() {
        if (this.buffer == null) {
            return null;
        }
        return this.buffer.toString();
    }

    /**
     * Adds a cid element with the number as decimal text, so 42 gives <cid>42</cid>.
     */
    public final void setCid(final int cid) {
        this.addInt(XmlBuilder.CID_KEY, cid);
    }
}

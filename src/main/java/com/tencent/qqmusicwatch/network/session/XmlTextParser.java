/*
 * Reuses the inherited tag walk and overrides only how a value is extracted: the bytes between a
 * start tag and its end tag become a UTF-8 string with nothing replaced.
 */
package com.tencent.qqmusicwatch.network.session;

/**
 * Works like XmlParser, except values keep entity references such as "&amp;" undecoded.
 */
public final class XmlTextParser extends XmlParser {
    @Override
    protected final String clearEntries() {
        int iBegin = position;
        int iEnd = findEndTag();
        String ret = "";

        // findEndTag returns -1 when no end follows, and the value then stays empty.
        if (iEnd >= iBegin) {
            byte[] byteBuf = new byte[iEnd - iBegin];
            System.arraycopy(rawBytes, iBegin, byteBuf, 0, byteBuf.length);
            String value;
            try {
                value = new String(byteBuf, "UTF-8");
            } catch (Exception e) {
                value = null;
            }
            if (value == null) {
                value = new String(byteBuf);
            }
            ret = value;
        }

        return ret;
    }
}

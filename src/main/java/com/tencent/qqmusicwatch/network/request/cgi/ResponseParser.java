/*
 * Extracts a numeric result code from a decoded CGI response body. It sniffs the first bytes to
 * choose an XML or a JSON reader. It then tries a fixed list of field paths in order and parses
 * the first one present as an integer. Any failure gives 1000008.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusicwatch.network.request.JsonParser2;
import com.tencent.qqmusicwatch.network.session.MultiValueStore;
import com.tencent.qqmusicwatch.network.session.XmlParser;

/**
 * Helper to parse common fields of CGI response such as result code.
 */
public final class ResponseParser<T extends CgiRequest> {
    /**
     * Only this many leading bytes are examined: spaces are skipped, and a '<' within them means
     * XML.
     */
    private static final int MAX_SNIFF_BYTES = 3;
    private static final byte XML_START_BYTE = 60;
    private static final String TAG = "CgiStatisticTask";
    private static final String[] XML_RESULT_PATHS = {
        "root.meta.ret",
        "root.result",
        "root.body.meta.ret",
        "root.ret"
    };
    /**
     * For JSON, "code" is tried before "ret".
     */
    private static final String[] JSON_RESULT_PATHS = {"code", "ret"};
    protected T request;
    protected CommonResponse response;

    public ResponseParser(T request, CommonResponse response) {
        this.request = request;
        this.response = response;
    }

    private static int getSniffLength() {
        return MAX_SNIFF_BYTES;
    }

    public static int parseResultCode(byte[] data) {
        // This value is returned for null data, for a body with none of the paths, and for any
        // exception, including a non-integer field value.
        int resultCode = 1000008;
        try {
            if (data == null) {
                return resultCode;
            }
            boolean isXml = isXml(data);
            MultiValueStore parser = isXml ? new XmlParser() : new JsonParser2();
            int pathCount = isXml ? XML_RESULT_PATHS.length : JSON_RESULT_PATHS.length;
            parser.addEntries(isXml ? XML_RESULT_PATHS : JSON_RESULT_PATHS);
            parser.setRawData(data);
            // The paths are tried in array order and the first non-null value wins, so
            // "root.meta.ret" takes precedence over the other XML paths.
            for (int i = 0; i < pathCount; i++) {
                String value = parser.getEntry(i);
                if (value != null) {
                    resultCode = Integer.parseInt(value);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warnFormatted(TAG, "[parseResultCode] %s", e.toString());
        }
        return resultCode;
    }

    private static boolean isXml(byte[] data) {
        boolean result = false;
        // Example: " <root>" has a space, then '<', so it is XML. "   <" has three spaces and
        // stops before the '<', so it is read as JSON.
        for (int pos = 0; pos < data.length && pos < getSniffLength(); pos++) {
            byte b = data[pos];
            if (b == XML_START_BYTE) {
                result = true;
                break;
            } else if (b != 32) {
                break;
            }
        }
        return result;
    }
}

/*
 * Extracts a numeric result code from a response so callers can judge its outcome. Requests that
 * skip the check get 0, and requests of type 400 take the code from the parsed module response.
 * For any other request the body is sniffed as XML or JSON and searched along a fixed, ordered
 * list of paths or keys. 1000008 is returned when nothing is found, the body is null or parsing
 * throws.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.JsonReader;
import com.tencent.qqmusiccommon.util.parser.Reader;
import com.tencent.qqmusiccommon.util.parser.XmlReader;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.lordaren.cyclone.CycloneLog;

public class RespCodeParser {
    public static final String TAG = "RespCodeParser";

    public static final byte XML_START_CHAR = '<';
    /**
     * isXml examines only the first three bytes: "  <root>" counts as XML, but a '<' after three
     * spaces, or after any other byte, does not.
     */
    public static final int MAX_XML_PROBE_LEN = 3;

    /**
     * These paths are probed in array order, and the first one that has a value decides the code.
     */
    public static final String[] XML_RESULT_PATHS = new String[] {
            "root.meta.ret",
            "root.meta.code",
            "root.code",
            "root.result",
            "root.body.meta.ret",
            "root.ret",
            "root.cmdItem.ret"
    };
    /**
     * The keys are tried in this order as well; a value that is not an integer, such as text under
     * "msg", makes parseInt throw, and the catch turns that into 1000008.
     */
    public static final String[] JSON_RESULT_KEYS = new String[] {
            "code",
            "ret",
            "msg"
    };

    // data is XML when '<' comes first, after at most a few leading spaces
    public static boolean isXml(byte[] data) {
        boolean xml = false;
        for (int i = 0; i < data.length && i < MAX_XML_PROBE_LEN; i++) {
            if (data[i] == XML_START_CHAR) {
                xml = true;
                break;
            } else if (data[i] != ' ') {
                break;
            }
        }
        return xml;
    }

    public static int parseResultCode(Request request, CommonResponse response) {
        int code;

        RequestArgs args = request.args;
        if (!args.checkResultCode) {
            return 0;
        }

        if (args.requestType == 400) {
            ModuleResp moduleResp = response.moduleResp;
            if (moduleResp != null) {
                code = moduleResp.code;
            } else {
                code = 1000008;
            }
            return code;
        }

        byte[] data = response.getData();
        if (data != null) {
            try {
                boolean isXml = isXml(data);
                Reader parser = isXml ? new XmlReader() : new JsonReader();
                int searchLen = isXml ? XML_RESULT_PATHS.length : JSON_RESULT_KEYS.length;
                parser.addKeys(isXml ? XML_RESULT_PATHS : JSON_RESULT_KEYS);
                parser.setDataAndParse(data);
                // getFirstValue(i) is indexed by the order in which keys were added above, so
                // earlier paths or keys take priority over later ones.
                for (int i = 0; i < searchLen; i++) {
                    String codeStr = parser.getFirstValue(i);
                    if (codeStr != null) {
                        return Integer.parseInt(codeStr);
                    }
                }

                code = 1000008;
            } catch (Exception e) {
                CycloneLog.defaultInstance.errorWithCause(TAG, "[parseResultCode] ", e);
                code = 1000008;
            }
        } else {
            code = 1000008;
        }

        return code;
    }
}

package com.tencent.qqmusiccommon.cgi.converter.base;

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

/** Parses the bytes of a module response; null when they can't be parsed. */
public interface MResponseConverter {
    ModuleResp parseResponse(byte[] byteData, ModuleRequestArgs requestArgs);
}

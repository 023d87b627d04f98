package com.tencent.qqmusiccommon.cgi.converter.base;

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;

import java.util.Map;

/** Packs a module request into the bytes sent, and decodes sent bytes back to text for logs. */
public interface MRequestConverter {
    byte[] packRequest(ModuleRequestArgs moduleRequestArgs, Map<String, String> commonParams);

    String decodeSource(ModuleRequestArgs moduleRequestArgs, byte[] source);
}

package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of an HTTP exchange: its WNS status and sub code, HTTP code, error message,
 * headers and body.
 */
public interface HttpResult {

	String getErrorMessage();

	Map<String, List<String>> getHeaders();

	String getHeader(String key);

	byte[] getBody();

	int getStatusCode();

	int getSubCode();

	int getBodyLength();

	int getHttpCode();
}

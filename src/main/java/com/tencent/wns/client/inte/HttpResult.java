package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of an HTTP exchange together with its retry and timeout settings.
 */
public interface HttpResult {

	String getRequestId();

	Map<String, List<String>> getHeaders();

	String getHeader(String key);

	byte[] getBody();

	int getStatusCode();

	int getRetryCount();

	int getRetryLimit();

	int getTimeout();
}

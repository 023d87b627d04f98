/*
 * Plain holder of three public string fields, with no methods or checks.
 */
package com.tencent.wns.data;

public final class AccountCredentials {
	public String nonce;
	public String secret;
	public String token;
}

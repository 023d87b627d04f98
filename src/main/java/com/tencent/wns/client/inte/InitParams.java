package com.tencent.wns.client.inte;

/**
 * What the app hands to WnsService.init: its id, version and channel, the verification mode, the
 * DNS choice and one extra parameter passed on to the service (for example "wns.debug.ip").
 */
public class InitParams {
	public int appId;
	public String appVersion;
	public String channelId;
	public boolean isQuickVerification;
	public int whichDns;
	public String extraKey;
	public String extraValue;
}

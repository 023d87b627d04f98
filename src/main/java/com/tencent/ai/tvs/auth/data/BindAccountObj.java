package com.tencent.ai.tvs.auth.data;

import java.io.Serializable;

/**
 * Serializable, and so is the nested AccountBaseInfo, so the whole object, account info included,
 * can be serialized.
 */
public class BindAccountObj implements Serializable {
	public String operType = "account_binding";//操作类型，默认传"account_binding"
	
	//顶上的操作类型为绑定或者解绑定，下面的操作类型针对技能
	public static final String ENABLE = "Enable";   //启用技能
	public static final String DISABLE = "Disable";//禁用技能
	/**
	 * Expected to hold ENABLE or DISABLE. It has no default, so it stays null until set.
	 */
	public String state;  // Enable Disable
	public String skillId;//技能id
	
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";
	/**
	 * This is a string flag, not a boolean. Compare it against TRUE_VALUE or FALSE_VALUE; it
	 * defaults to FALSE_VALUE.
	 */
	public String auth = FALSE_VALUE;//操作该技能是否需要绑定 true, false.
	public AccountBaseInfo accountBaseInfo;
	public static class AccountBaseInfo implements Serializable {
		
		//第一类，only after binding QQ，WeChat Open Id
		//qq,wx的登录相关
		public static final String WECHAT_OPEN_ID = "WechatOpenId";//微信openid
		public static final String QQ_OPEN_ID = "QQOpenId";//QQ openid

		// QQ音乐openid
		public static final String QQ_MUSIC_OPEN_ID = "QQMusicOpenId";
		//第二类，WeChat Access Token，QQ Access Token
		public static final String WECHAT_ACCESS_TOKEN = "WechatAccessToken";// 微信 accessToken
		public static final String QQ_ACCESS_TOKEN = "QQAccessToken";// QQ accessToken
		public static final String QQ_MUSIC_ACCESS_TOKEN = "QQMusicAccessToken";

		public String acctId;//open Id
		public String acctType;//*accountBaseInfo.acctType 枚举值：WechatOpenId, QQOpenId, WechatAccessToken, QQAccessToken.
		public String appId;
		public String accessToken;
		public String tokenType;
		
	}
	
}

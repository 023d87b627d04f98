package com.tencent.qqmusicsdk.player.playermanager.cache;

/**
 * 缓存管理实现
 */
public interface ICacheManageInterface {

	/**
	 * 设置缓存配置参数
	 */
	public void setCacheLevel(int level);
}

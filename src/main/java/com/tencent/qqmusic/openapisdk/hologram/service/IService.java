package com.tencent.qqmusic.openapisdk.hologram.service;

/**
 * @Description: 业务服务
 */
public interface IService {

    /**
     * 初始化
     */
    void init();

}

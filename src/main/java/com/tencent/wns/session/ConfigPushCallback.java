/*
 * Handles the reply to a configuration request. Only a non-null result is used: its cookies, scene
 * flag and config are passed to the ConfigManager singleton, while failures and pushes do nothing.
 */
package com.tencent.wns.session;

import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.RequestCallback;

/**
 * 获取配置请求的回调
 *
 */
public final class ConfigPushCallback implements RequestCallback {
    final SessionHub hub;

    public ConfigPushCallback(SessionHub hub) {
        this.hub = hub;
    }

    @Override
    public void notifyFailure(long flowId, int errorCode, String errorInfo) {

    }

    @Override
    public void notifyPush(boolean sso, byte[] data) {

    }

    @Override
    public void notifyResult(long flowId, int resultCode, Object result, boolean fromServer) {
        if (result != null) {
            // The cast assumes any non-null result is a mobile_get_config_rsp; any other type
            // throws ClassCastException here.
            mobile_get_config_rsp response = (mobile_get_config_rsp) result;
            ConfigManager.getInstance().updateConfig(response.cookies, response.scene_flag, response.config);
        }
    }
}

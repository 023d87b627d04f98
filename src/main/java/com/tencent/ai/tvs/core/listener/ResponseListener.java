package com.tencent.ai.tvs.core.listener;

import com.tencent.ai.tvs.core.data.TVSResponse;

import java.util.List;

/**
 *对话事件监听接口
 */
public interface ResponseListener {

    /**
     * 收到对话响应事件
     *
     * @param responses {@link TVSResponse} 对话响应
     */
    void onResponses(List<TVSResponse> responses);

    /**
     * 错误事件响应
     * @param error 错误码
     */
    void onError(int error);

    /**
     * 收到错误响应体
     *
     * @param error 错误码
     * @param message 错误描述
     */
    void onErrorMessage(int error, String message);
}

/*
 * Provides a do-nothing ResponseListener, so a caller can subclass it and override only the
 * callbacks it actually needs.
 */
package com.tencent.ai.tvs.core.listener;

import com.tencent.ai.tvs.core.data.TVSResponse;

import java.util.List;

/**
 * 已实现{@link ResponseListener}的空类。
 */
public class EmptyResponseListener implements ResponseListener{

    @Override
    public void onError(int error) {

    }

    @Override
    public void onErrorMessage(int error, String message) {

    }

    @Override
    public void onResponses(List<TVSResponse> responses) {

    }
}

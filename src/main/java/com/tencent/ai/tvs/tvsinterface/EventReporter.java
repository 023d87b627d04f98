package com.tencent.ai.tvs.tvsinterface;

/**
 * 向特定的服务提供上报功能，用于记录关键过程
 */
public interface EventReporter {
    /**
     * report start operation
     *
     * @param namespace the namespace
     * @param dialogId  the dialog id
     */
    void reportStart(String namespace, String dialogId);

    /**
     * report pause operation
     *
     * @param namespace the namespace
     * @param dialogId  the dialog id
     */
    void reportPause(String namespace, String dialogId);

    /**
     * report resume operation
     *
     * @param namespace the namespace
     * @param dialogId  the dialog id
     */
    void reportResume(String namespace, String dialogId);

    /**
     * report stop operation
     *
     * @param namespace the namespace
     * @param dialogId  the dialog id
     */
    void reportStop(String namespace, String dialogId);

    /**
     * report error operation
     *
     * @param namespace the namespace
     * @param dialogId  the dialog id
     */
    void reportError(String namespace, String dialogId);
}

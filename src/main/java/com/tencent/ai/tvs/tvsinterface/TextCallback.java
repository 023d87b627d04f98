package com.tencent.ai.tvs.tvsinterface;

/**
 * 用于获取dialog的文本信息。
 */
public interface TextCallback {
    /**
     * 获取文本信息.
     * <p/>
     * Notifies the client that the result of the current dialog is a text.
     *
     * @param text The text.
     */
    void onText(String text);

    /**
     * 获取当前的文本信息.
     * <p/>
     * Notifies the client of a text together with a flag.
     *
     * @param text The text.
     * @param isPartial whether the text is partial
     */
    void onTextFlag(String text, boolean isPartial);
}

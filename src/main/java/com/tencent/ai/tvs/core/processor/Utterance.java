package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.tvsinterface.AudioQueue;

/**
 * Utterance 类封装音频播放的内容。
 */
public final class Utterance {
    /**
     * 文本字符串
     */
    public String text;

    /**
     * 播放对象队列
     */
    public AudioQueue handler;

    /**
     * 构造一个Utterance对象
     * @param text 播放文本
     * @param handler 播放对象队列
     */
    public Utterance(String text, AudioQueue handler) {
        this.text = text;
        this.handler = handler;
    }

    /**
     * Returns only the text, so logging an Utterance prints the spoken text, which may be null.
     */
    @Override
    public final String toString() {
        return text;
    }

}

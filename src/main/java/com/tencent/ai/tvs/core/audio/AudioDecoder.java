package com.tencent.ai.tvs.core.audio;

import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.DecoderException;

/**
 * 音频解码器
 */
public interface AudioDecoder {

    /**
     * Receives decoder output: the bytes of each decoded frame, progress as currentFrame of
     * maxFrames, and a start notice.
     */
    interface Listener {

        void onFrame(byte[] frame);

        void onProgress(int currentFrame, int maxFrames);

        void onStart();
    }

    /**
     * 移除监听器
     *
     * @param listener 传入的监听器
     */
    void removeListener(Listener listener);


    /**
     * 设置监听器
     *
     * @param listener 传入的监听器
     */
    void setListener(AudioDecoder.Listener listener);

    /**
     * 解码音频流
     *
     * @param audioStream 音频的信息流
     * @throws IOException           输入输出异常
     * @throws BitstreamException    码流读取异常
     * @throws DecoderException      解码异常
     */
    void decode(InputStream audioStream) throws IOException, BitstreamException, DecoderException;

    /**
     * 启动
     */
    void start();

    /**
     * 停止
     */
    void stop();
}

package com.tencent.qqmusic.module.common.thread;

/**
 * 封装一些常用的关于线程的方法
 */
public class ThreadUtil {

    /**
     * @param millis - 休眠多久,单位毫秒
     * @return false - 休眠失败; true - 休眠成功
     */
    public static boolean sleep(long millis) {
        // Returns false when interrupted or when millis is negative.
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}

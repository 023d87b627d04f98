package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** Chooses the port a download connects to. */
public interface PortConfigStrategy {
}

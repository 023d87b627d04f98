package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** Chooses the IP addresses a download may connect to. */
public interface IPConfigStrategy {
}

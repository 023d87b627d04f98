package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** A primary or fallback strategy of a Downloader. */
public interface StrategyPolicy {
}

package com.tencent.blackkey.backend.frameworks.qznetwork.module.base.api;

/** The host's settings for the download network (QzNetwork.init); the download service keeps one. */
public interface Config {
}

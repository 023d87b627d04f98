package com.tencent.qqmusicwatch.manager

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.DefaultConfig

/** The watch's config for the download service (ManagerConfigProvider): the downloader's defaults. */
class WatchDownloadConfig : DefaultConfig()

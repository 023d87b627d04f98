package com.tencent.blackkey.apn.restrict

import com.tencent.blackkey.common.frameworks.moduler.IManager

/** The host's network restriction, a manager of the modular context (AudioManagerFactory makes it). */
interface INetworkRestrict : IManager

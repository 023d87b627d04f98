package com.tencent.qqmusic.qplayer.impl.cyclone

/**
 * The SDK's handle on the Cyclone network layer, held by OpenApiSDK. The layer itself is set up
 * and driven through [CycloneHelper]; nothing is asked of this handle.
 */
class CycloneImpl

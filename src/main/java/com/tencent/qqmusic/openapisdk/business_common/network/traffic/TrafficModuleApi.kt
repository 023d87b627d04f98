/*
 * Joins two implementations into one object, and Kotlin delegation routes each interface's calls
 * to its own instance.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi

class TrafficModuleApi(val api: TrafficApi, val apiInner: TrafficApiInner): TrafficApi by api, TrafficApiInner by apiInner

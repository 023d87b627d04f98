/*
 * A public event that carries a short type string and a description for handlers.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

data class LargeModelEffectEvent(val shortType: String, val desc: String) :
    BaseBusinessEvent(true) {
}

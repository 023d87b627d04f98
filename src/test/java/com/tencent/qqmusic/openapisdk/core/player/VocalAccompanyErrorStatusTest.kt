/*
 * Checks that mapping alreadyEnabled's error code back through fromCode does not yield needSvip.
 */
package com.tencent.qqmusic.openapisdk.core.player

import org.junit.Assert.assertNotEquals
import org.junit.Test

class VocalAccompanyErrorStatusTest {

    @Test
    fun alreadyEnabledCodeIsNotTheSuperMemberCode() {
        val code = VocalAccompanyErrorStatus.alreadyEnabled.getErrorCode()
        assertNotEquals(VocalAccompanyErrorStatus.needSvip, VocalAccompanyErrorStatus.fromCode(code))
    }
}

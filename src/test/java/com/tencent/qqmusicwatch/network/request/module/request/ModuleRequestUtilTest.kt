/*
 * One newRequestInfo call inside the builder block, given args and a parse function, must leave
 * exactly one entry in the built args' map.
 */
package com.tencent.qqmusicwatch.network.request.module.request

import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class ModuleRequestUtilTest {

    @Test
    fun aRequestAddedInTheBuilderBlockIsBuilt() {
        val args = ModuleRequestUtil.ModuleRequestBuilder().apply {
            newRequestInfo("music.search", "DoSearch").applyArgs(JsonObject()).parse { it }
        }.build()
        assertEquals(1, args.map().size)
    }
}

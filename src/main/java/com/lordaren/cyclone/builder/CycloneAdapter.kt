/*
 * Holds three replaceable adapters, each preset to a default instance so none starts null; only
 * wnsAdapter is exposed to Java as a bare field.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.adapter.WnsAdapter
import com.lordaren.cyclone.builder.adapter.domain.DomainSwitcher
import com.lordaren.cyclone.builder.adapter.mer.MerAdapterBase

class CycloneAdapter {

    @JvmField
    var wnsAdapter: WnsAdapter = object : WnsAdapter() {}

    var merAdapter: MerAdapterBase = MerAdapterBase()

    var domainSwitcher: DomainSwitcher = object : DomainSwitcher {}
}

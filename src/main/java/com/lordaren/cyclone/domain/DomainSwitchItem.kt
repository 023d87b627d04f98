/*
 * Per-domain switch settings: the origin domain, optional alternative hosts and area-to-domain and
 * custom maps.
 */
package com.lordaren.cyclone.domain

data class DomainSwitchItem constructor(
    @JvmField val origin: String,
    @JvmField var debug: String? = null,
    @JvmField var test: String? = null,
    @JvmField val area: Map<String, String>? = null,
    @JvmField var conTest: String? = null,
    @JvmField var custom: Map<String, String>? = null
)

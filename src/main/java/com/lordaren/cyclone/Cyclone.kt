/*
 * Holds one shared instance of each request-layer setting, hook, pool holder and monitor, created
 * when the object is first used. It also keeps the current component and environment that the host
 * hands in through the two setters, and callers read the environment back through getEnvironment.
 */
package com.lordaren.cyclone

import com.lordaren.cyclone.builder.CycloneAdapter
import com.lordaren.cyclone.builder.CycloneConfig
import com.lordaren.cyclone.builder.CycloneController
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.builder.CycloneMonitor
import com.lordaren.cyclone.builder.CycloneStatus
import com.lordaren.cyclone.builder.NetConfig
import com.lordaren.cyclone.builder.PrivacyConfig
import com.lordaren.cyclone.builder.SignProvider

/**
 * Entry point of the CGI request layer: the settings, hooks, pools and monitors that the
 * requests read, set up once by the host at start.
 */
object Cyclone {

    @JvmField
    val config: CycloneConfig = CycloneConfig()

    @JvmField
    val controller: CycloneController = CycloneController()

    @JvmField
    val adapter: CycloneAdapter = CycloneAdapter()

    @JvmField
    val monitor: CycloneMonitor = CycloneMonitor()

    @JvmField
    val status: CycloneStatus = CycloneStatus()

    @JvmField
    val async: CycloneAsync = CycloneAsync()

    @JvmField
    val logger: CycloneLog = CycloneLog.INSTANCE

    @JvmField
    val signProvider: SignProvider = SignProvider()

    @JvmField
    val privacy: PrivacyConfig = PrivacyConfig()

    @JvmField
    val netConfig: NetConfig = NetConfig()

    private var current: CycloneCurrent? = null

    private lateinit var environment: CycloneEnvironment

    @JvmStatic
    fun setCurrentComponent(current: CycloneCurrent) {
        // Each call replaces the component held before, and Kotlin callers cannot pass null.
        this.current = current
    }

    @JvmStatic
    fun setCurrentEnvironment(environment: CycloneEnvironment) {
        this.environment = environment
    }

    /** Throws until the host has called [setCurrentEnvironment]. */
    @JvmStatic
    fun getEnvironment(): CycloneEnvironment = environment
}

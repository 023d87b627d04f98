/*
 * One safe-mode row: plugin, process, user, versions and a timestamp defaulting to now.
 */
package com.lordaren.fireeye.lib.base.plugin.safemode

data class PluginSafeModeRecord(
    var pluginId: String,
    var process: String,
    var userId: String,
    var sdkVersion: String,
    var appVersion: String,
    var timeStamp: Long = System.currentTimeMillis()
)

package com.tencent.qqmusic.openapisdk.model.config

object CommonConfigEntryImpl {

    var imageMap: Map<String, DomainConfig> = HashMap()

    // Rewrites the image URL for the requested size level using the matching domain's pattern.
    fun getUrl(baseUrl: String, size: String): String? {
        // Substring match; with overlapping keys, the winning entry depends on HashMap iteration
        // order.
        val config = imageMap.entries.firstOrNull { baseUrl.contains(it.key) }?.value
        // No matching domain or size level yields null.
        val sizeConfig = config?.sizeReplaceConfigs?.firstOrNull { it.level == size } ?: return null
        val pattern = config.regexPattern.toRegex()
        return pattern.replace(baseUrl, sizeConfig.replacePattern)
    }

}

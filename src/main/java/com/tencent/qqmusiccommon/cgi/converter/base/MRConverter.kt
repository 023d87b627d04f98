package com.tencent.qqmusiccommon.cgi.converter.base

/**
 * 支持多协议兼容的转换器
 * 通过参数区分
 */
data class MRConverter(
    @JvmField var protocolName: String,
    @JvmField var reqConverter: MRequestConverter,
    @JvmField var reqItemParcelable: AnyItemParcelable,
    @JvmField var respConverter: MResponseConverter,
    @JvmField var respItemParcelable: AnyItemParcelable,
    @JvmField var respItemConverter: AnyItemConverter? = null
)

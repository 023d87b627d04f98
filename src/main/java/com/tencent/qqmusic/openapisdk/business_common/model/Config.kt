/*
 * Sealed base for config models such as ExcellentConfig, so that a when over Config can be
 * exhaustive.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

sealed class Config

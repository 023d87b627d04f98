/*
 * Carries two status codes and two picture strings, each possibly null.
 */
package com.tencent.qqmusic.openapisdk.model

data class MaskDiagramData(
    val safeStatus: Int?,
    val mattStatus: Int?,
    val oriPicture: String?,
    val mattPicture: String?
)

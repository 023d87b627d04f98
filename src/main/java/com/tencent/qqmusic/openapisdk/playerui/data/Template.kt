package com.tencent.qqmusic.openapisdk.playerui.data

import androidx.annotation.Keep

/** The template part of a DIY player style; the style parser reads nothing from it yet. */
@Keep
class Template

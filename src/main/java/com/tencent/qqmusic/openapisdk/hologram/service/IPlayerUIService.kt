package com.tencent.qqmusic.openapisdk.hologram.service

import android.content.Context

/** The player UI module: style and lyric style managers, which need a context to start. */
interface IPlayerUIService : IService {
    /** The player UI cannot start without a context; PlayerInitTask calls init(context). */
    override fun init() {}

    fun init(context: Context)

    fun release()
}

package com.tencent.blackkey.component.storage

/** Where a Storage lives: the app's data dir, its external files dir, or the sdcard. */
enum class StoreMode {
    INNER, EXTERNAL, SDCARD
}

package com.tencent.component.song.persistence

/**
 * Whether a stored list or relation has a local change not yet sent to the server. Rows keep the
 * ordinal, so the order of the constants must not change.
 */
enum class ModifyStatus {
    MODIFY_STATUS_NULL,
    MODIFY_STATUS_ORDER
}

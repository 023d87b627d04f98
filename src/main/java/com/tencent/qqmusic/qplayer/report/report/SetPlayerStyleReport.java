/*
 * Reports a player style change with skinId as extra playerid; String.valueOf turns a null id into
 * the text null.
 */
package com.tencent.qqmusic.qplayer.report.report;

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;

import org.jetbrains.annotations.Nullable;

public final class SetPlayerStyleReport extends BaseReport {
    public SetPlayerStyleReport(@Nullable Long skinId) {
        super("new_function", "player_ui", false);
        putExtra("playerid", String.valueOf(skinId));
    }
}

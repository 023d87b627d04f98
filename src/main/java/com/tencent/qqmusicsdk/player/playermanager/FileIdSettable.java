/*
 * Lets a caller assign a non-null file identifier string to the implementer.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import org.jetbrains.annotations.NotNull;

public interface FileIdSettable {
    void setFileId(@NotNull String fileId);
}

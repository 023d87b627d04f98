/*
 * Two int constants, 1 and 2, that tell normal folders from special ones.
 */
package com.tencent.qqmusic.business.folderinfo;

public class FolderInfoConfig {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPECIAL = 2;
}

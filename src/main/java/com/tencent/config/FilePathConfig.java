package com.tencent.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sub-directories under the app's storage root, indexed by the path numbers the storage callers
 * pass (6 config, 8 online tmp, 23 lyric, 26 p2p song cache, 27 first piece). Slots no caller names
 * are "" and resolve to the root itself.
 */
public final class FilePathConfig {
    public static final String[] relativePaths = new String[28];

    static {
        Arrays.fill(relativePaths, "");
        relativePaths[6] = "config/";
        relativePaths[8] = "oltmp/";
        relativePaths[23] = "lyric/";
        relativePaths[26] = "p2p/";
        relativePaths[27] = "firstPiece/";
    }

    /** The same list under the name the Kotlin storage code reads. */
    public static final String[] PATHS = relativePaths;

    /** True where the directory lives under the configured (big data) root rather than the current one. */
    public static final boolean[] useConfiguredRoot = new boolean[relativePaths.length];

    static {
        useConfiguredRoot[8] = true;
        useConfiguredRoot[26] = true;
        useConfiguredRoot[27] = true;
    }

    /** Indices whose directories are created and checked for writing before use. */
    public static final Set<Integer> writableDirPaths = new HashSet<>(Arrays.asList(6, 8, 23, 26, 27));

    private FilePathConfig() {
    }
}

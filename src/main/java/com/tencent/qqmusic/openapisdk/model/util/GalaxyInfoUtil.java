/*
 * Tests a bit rate or a file type against fixed Galaxy sets, reached through the INSTANCE
 * singleton. Each check builds a new Kotlin set on every call and only reads from it.
 */
package com.tencent.qqmusic.openapisdk.model.util;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GalaxyInfoUtil {

    private GalaxyInfoUtil() {

    }

    @NotNull
    public static final GalaxyInfoUtil INSTANCE;

    @NotNull
    public static final String Galaxy_Effect_Type = "mos_sound";
    @NotNull
    public static final String Galaxy_Stereo_Type = "mos";
    @NotNull
    public static final String Galaxy_51_Type = "mos51";
    @NotNull
    public static final String Galaxy_714_Type = "mos714";
    @NotNull
    public static final String Galaxy_714_ST_Type = "mos714_st";
    
    public final boolean isGalaxyBitRate(int bitRate) {
        // Only 4500, 5000 and 5100 match; bitRate is boxed for the lookup.
        return SetsKt.setOf(Integer.valueOf(4500), Integer.valueOf(5000), Integer.valueOf(5100)).contains(bitRate);
    }
    
    public final boolean isSupportGalaxyFileType (@Nullable String fileType) {
        // Galaxy_Effect_Type is not in this set, so it returns false, and so does null.
        Set<String> galaxyFileTypes = SetsKt.setOf(Galaxy_51_Type, Galaxy_714_Type, Galaxy_Stereo_Type, Galaxy_714_ST_Type);
        return CollectionsKt.contains(galaxyFileTypes, fileType);
    }
    
    static {
        GalaxyInfoUtil galaxyInfoUtil = new GalaxyInfoUtil();
        INSTANCE = galaxyInfoUtil;
    }
}

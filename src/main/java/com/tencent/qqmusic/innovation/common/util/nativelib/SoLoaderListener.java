/*
 * Supplies SoLibraryManager with download permission, the library list, and MD5 and size overrides
 * that apply to every library.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

import java.util.ArrayList;

/**
 * 加载动态库的监听
 *
 */
public interface SoLoaderListener {

    public boolean isDownloadEnabled();

    public boolean shouldDownloadOnDemand();

    public ArrayList<SoConfig.SoFileInfo> getSoInfoList();

    public String getSoMd5Override();

    public long getSoSizeOverride();
}

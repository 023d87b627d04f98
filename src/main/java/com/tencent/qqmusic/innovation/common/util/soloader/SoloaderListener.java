/*
 * Host callbacks that supply library paths, sizes, metadata, local availability and network state
 * to the loader.
 */
package com.tencent.qqmusic.innovation.common.util.soloader;

import java.util.ArrayList;

public interface SoloaderListener {

    String getSoPath(String name);

    boolean isLocalSoAvailable(String name);

    ArrayList<SoConfig.SoInfo> getSoInfoList();

    boolean isNetworkAvailable();

    long getSoSize(String soName);
}

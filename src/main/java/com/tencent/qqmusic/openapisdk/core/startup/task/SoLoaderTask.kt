/*
 * Sets up native library loading for the boot sequence. It first initialises SoLibraryManager with
 * a listener that reports no local libraries, empty paths, zero sizes, an empty info list and a
 * network that is always available. It then asks the media-player SoLibraryManager to load and
 * download its default library.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.soloader.SoConfig
import com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager
import com.tencent.qqmusic.innovation.common.util.soloader.SoloaderListener

class SoLoaderTask : BaseBootTask("SoLoaderTask") {
    fun initSoLoader() {
        SoLibraryManager.init(UtilContext.getContext(), object : SoloaderListener {
            override fun isLocalSoAvailable(s: String): Boolean {
                return false
            }

            override fun getSoPath(s: String): String {
                return ""
            }

            override fun isNetworkAvailable(): Boolean {
                return true
            }

            override fun getSoInfoList(): ArrayList<SoConfig.SoInfo> {
                return ArrayList()
            }

            override fun getSoSize(s: String): Long {
                return 0
            }
        })

        // This is a different class with the same simple name as the imported one, so it is fully
        // qualified.
        com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager.loadAndDownloadLibrary(
            com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager.defaultLibName
        )
    }

    override fun run() {
        initSoLoader()
    }
}

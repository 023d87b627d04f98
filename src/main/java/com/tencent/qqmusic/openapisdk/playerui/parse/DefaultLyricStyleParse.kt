/*
 * Builds a StyleConfig for a lyric style from the folder stored under the style's md5. It reads
 * player_style.json there and parses it with Gson. It then walks the folder tree and records each
 * non-hidden file in the config's files map, keyed by name without extension. A missing folder,
 * empty config text or a parse exception gives null. A failure while collecting files is only
 * logged, and the partly filled config is still returned.
 */
package com.tencent.qqmusic.openapisdk.playerui.parse

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.StyleConfig
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerStyleFileUtils
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerUtil
import java.io.File

class DefaultLyricStyleParse : IPlayerStyleParse {
    companion object {
        private const val TAG = "DefaultLyricStyleParse"
    }

    override fun parseStyle(playerStyle: PlayerStyle): StyleConfig? {
        //检查lyric是否存在
        if (!PlayerStyleFileUtils.styleFileExists(playerStyle.md5)) {
            MLog.info(TAG, "isStyleExists is false ${playerStyle.id}")
            return null
        }
        //获取lyric文件夹
        val md5 = playerStyle.md5
        val styleFile = File(PlayerStyleFileUtils.getStyleFilePath(md5))
        //读取player_style.json
        val configPath = "${styleFile.absolutePath}/player_style.json"
        // The JSON must sit directly in the style folder under this exact name.
        val configStr = PlayerUtil.readFile(configPath)
        if (configStr.isEmpty()) {
            // This deletes the style folder with its contents now and returns null straight away,
            // as the player parser does.
            styleFile.deleteRecursively()
            MLog.error(TAG, "read configStr error")
            return null
        }
        // A null result from the parser is not handled as an error: the walk below stores nothing
        // and null is returned.
        val style: StyleConfig? = try {
            GsonHelper.safeFromJsonString(configStr, StyleConfig::class.java)
        } catch (e: Exception) {
            MLog.warn(TAG, "parseStyleConfig error", e)
            return null
        }
        //遍历文件夹读取文件
        try {
            // A map that already has entries is kept and added to, so a JSON entry survives unless
            // a file with the same key replaces it.
            if (style?.files.isNullOrEmpty() && style != null) {
                //当没找到对应文件时，为了避免空指针，这里新建一个
                style.files = mutableMapOf()
            }
            // This runs even when style is null, because the safe calls in loadStyleFiles then
            // store nothing.
            loadStyleFiles(styleFile, style)
        } catch (e: Exception) {
            MLog.warn(TAG, "read raw res error", e)
        }
        MLog.info(TAG, "parsePlayerConfig $md5,${playerStyle.id} ,${style?.style},styleConfig:$style")
        return style
    }

    /**
     * 通过递归遍历style下所有的文件夹获取到所有的文件
     *
     * @param file folder
     */
    fun loadStyleFiles(file: File, styleConfig: StyleConfig?) {
        // listFiles gives null for a non-directory or an I/O error, and that ends this level
        // quietly.
        val files = file.listFiles() ?: return
        for (fileItem in files) {
            //隐藏文件不读取
            if (fileItem.isHidden) continue
            if (fileItem.isFile) {
                MLog.info(TAG, "load file ${fileItem.name}")
                // Keys drop both extension and folder, so a.png and sub/a.json share key a and the
                // later visit wins; listFiles order is not defined.
                styleConfig?.files?.put(fileItem.nameWithoutExtension, fileItem)
            } else if (fileItem.isDirectory) {
                loadStyleFiles(fileItem, styleConfig)
            }
        }
    }
}

/*
 * Compile-time constants for the upload code: channel strings, the 1 MiB upload chunk size, keys
 * for locally stored task and problem-bucket data, and, grouped under CosStorageServer, module,
 * method and field names.
 */
package com.tencent.qqmusic.openapisdk.cosupload

class CosConfig {
    companion object {
        const val PLAYLIST_CHANNEL = "iotplaylist"

        const val MK_SONG_CHANNEL = "iotsdkmksong"

        const val LOG_CHANNEL = "musicsdklog"

        /**
         * 单次分片上传的大小：1M
         */
        const val CHUNK_SIZE = 1048576L

        /**
         * 本地存储桶信息
         */
        const val LOCAL_TASK_KEY = "KEY_LOCAL_COS_TASK"

        /**
         * A separate key from LOCAL_TASK_KEY, so the values stored under the two keys never
         * overwrite each other.
         */
        const val LOCAL_TASK_V2_KEY = "KEY_LOCAL_COS_TASK_V2"

        /**
         * 本地 有问题存储桶信息
         */
        const val BLACK_BUCKETS_KEY = "KEY_BLACK_BUCKETS"
    }

    /**
     * Has no members of its own; it serves only as a namespace for the constants in its companion.
     */
    interface CosStorageServer {
        companion object {
            const val FILESYS_MODULE = "music.filesys.FileSystem"

            // 获取上传相关信息
            const val GENERATE_AUTH_METHOD = "GenerateAuth"

            const val BUS_ID_FIELD = "BusID"

            const val FILE_TYPE_FIELD = "FileType"

            const val FILES_FIELD = "Files"

            const val RESULTS_FIELD = "Results"

            const val OBJECTS_FIELD = "Objects"

            const val FILE_SHA1_FIELD = "FileSha1"

            const val FILE_SIZE_FIELD = "FileSize"

            const val FILE_NAME_FIELD = "FileName"

            const val INIT_UPLOAD_METHOD = "InitUpload"

            const val FINISH_UPLOAD_METHOD = "FinishUpload"

            const val VIDEO_UPLOAD_MODULE = "music.video.VideoUpload"

            const val UPLOAD_METHOD = "Upload"
        }
    }
}

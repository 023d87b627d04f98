/*
 * Gathers everything one upload task needs into a single mutable object identified by a fixed id,
 * while every other field starts as null, zero or empty and is set later.
 */
package com.tencent.qqmusic.openapisdk.cosupload.process

import com.tencent.qqmusic.openapisdk.cosupload.CosUploadListeners
import com.tencent.qqmusic.openapisdk.cosupload.protocol.AuthInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadInfo
import com.tencent.qqmusic.openapisdk.cosupload.storage.LocalCosTaskData

/**
 * Only id is set at construction, so code reading the nullable fields must handle null until they
 * are assigned.
 */
class UploadProcessData(
    /**
     * 内部任务id
     */
    val id : Int
) {
    /**
     * 任务文件全路径
     */
    var filePath : String? = null
    /**
     * 打包文件列表
     */
    var fileList : List<String>? = null
    /**
     * 临时密钥
     */
    var authInfo : AuthInfo? = null
    /**
     * 业务侧上传文件信息
     */
    var uploadInfo : FileUploadInfo? = null
    /**
     * 监听器
     */
    var listeners : CosUploadListeners? = null
    /**
     * 本地任务数据
     */
    var taskData : LocalCosTaskData? = null
    /**
     * 包ID
     */
    var packageId : Int = 0
    /**
     * 分桶号
     */
    var bucketInitIndex: Int = 0
    var sha1 : String = ""
    var busId : String = ""

    /**
     * Prints the identifiers, path and listeners on separate lines but leaves out the credentials,
     * upload info, file list and task data.
     */
    override fun toString(): String {
        return "UploadProcessData{\n" +
                "packageId=${packageId}\n" +
                "id=${id}\n" +
                "sha1=${sha1}\n" +
                "filePath=${filePath}\n" +
                "busID=${busId}\n" +
                "bucketInitIndex=${bucketInitIndex}\n" +
                "listener=${listeners}}"
    }
}

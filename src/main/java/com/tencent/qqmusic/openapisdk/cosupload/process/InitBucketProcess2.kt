package com.tencent.qqmusic.openapisdk.cosupload.process

import com.tencent.qqmusic.openapisdk.cosupload.storage.BlackBucketStorage

class InitBucketProcess2(processId: Int): UploadProcess (processId) {
    companion object{
        const val TAG = "InitBucketProcess2"
    }

    override fun prepareUpload(uploadProcessData: UploadProcessData) {
        val buckets = uploadProcessData.uploadInfo?.buckets
        val bucketNames = arrayListOf<String>()
        var initIndex = 0
        var i = 0
        // Stops at the first bucket with no entry or an entry younger than 15 minutes (900000 ms).
        while(i in 0 until (buckets?.size ?: 0)){
            val bucket = buckets?.get(i)?.bucket
            // bucketNames holds every name only when the loop scans all buckets, which is the only
            // case evictAll uses it.
            bucketNames.add(bucket?.name?:"")
            val blackInfo = BlackBucketStorage.loadBlackBucketInfo(
                bucket?.name?:""
            )
            // Entries recorded at least 15 minutes ago make this bucket be skipped
            if(blackInfo != null &&
                System.currentTimeMillis() - blackInfo.time!! >= 15 * 60 * 1000){
                i++
                continue
            }
            if(blackInfo != null){
                // A recent entry is removed and this bucket is chosen.
                BlackBucketStorage.evict(blackInfo.key?:"")
            }
            break
        }
        if(i >= (buckets?.size ?: 0)){
            // No bucket selected: clear the stored entries of all buckets and start from the first one
            BlackBucketStorage.evictAll(bucketNames)
        }
        else{
            initIndex = i
        }
        // Null or empty buckets give index 0.
        uploadProcessData.bucketInitIndex = initIndex

        proceedToNext(uploadProcessData)
    }

    override val processName: String
        get() = TAG

}

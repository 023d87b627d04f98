/*
 * Shows one image in an ImageView using a single fixed disk file, an in-memory LRU cache sized in
 * bytes, and a network download. loadImage first decodes the disk file. When that file is absent,
 * DownloadImageTask fetches the URL on a worker thread, stores the bitmap in memory and on disk,
 * then sets it on the view on the main thread. Every disk method resolves the same avatar.jpg
 * path, so the first image saved is shown for any URL until removeBitmapFromDiskCache deletes it.
 * addBitmapToDiskCache fills that file in the background without touching a view.
 */
package com.tencent.qqmusicwatch.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Environment
import android.util.LruCache
import android.widget.ImageView
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.common.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ImageLoader {
    private const val TAG = "ImageLoader"
    /**
     * Keyed by URL. Capacity counts bytes, because sizeOf returns each bitmap's byteCount.
     */
    private val mCaches: LruCache<String, Bitmap>

    init {
        val maxMemory = Runtime.getRuntime().maxMemory()
        // A quarter of the heap limit in bytes. For example, a 256 MB maximum heap gives a 64 MB
        // cache; dividing the Long before toInt keeps the value within Int range.
        val cacheSize = (maxMemory / 4).toInt()
        Logger.d(TAG, "CacheSize: $cacheSize")
        mCaches = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, value: Bitmap): Int {
                return value.byteCount
            }
        }
    }


    fun getDiskCachePath(fileName: String): String {
        // External cache is used when storage is mounted or built in. externalCacheDir can still
        // be null, so the internal cache is the fallback.
        val cacheDir: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()) {
            MusicApplication.get().externalCacheDir ?: MusicApplication.get().cacheDir
        } else {
            MusicApplication.get().cacheDir
        }
        val result = cacheDir.path + File.separator + fileName
        Logger.d(TAG, "CacheDirPath:" + result)
        return result
    }

    private fun saveBitmapToSDCard(bitmap: Bitmap) {
        // Fixed name, so every downloaded image targets the same file.
        val imgPath = getDiskCachePath("avatar.jpg")
        val imgFile = File(imgPath)

        //检查目标文件是否存在，若存在则跳过这个括号内的代码
        if (!imgFile.exists()) {
            try {
                // Writes JPEG at quality 100; any exception is only printed.
                val fos = FileOutputStream(imgPath)
                //将位图以特定的格式和比特率写入文件流
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun addBitmapToCache(key: String, bitmap: Bitmap) {
        // Puts only when the key is absent, so an existing entry for the URL is not replaced.
        if (getBitmapFromCache(key) == null) {
            mCaches.put(key, bitmap)
        }
    }

    /**
     * Returns null when the file is missing; BitmapFactory.decodeFile also returns null for a file
     * it cannot decode.
     */
    private fun getBitmapFromDiskCache(): Bitmap? {
        val imgPath = getDiskCachePath("avatar.jpg")
        val imgFile = File(imgPath)
        //判断文件是否存在
        if (imgFile.exists()) {
            //从文件中解析位图数据
            return BitmapFactory.decodeFile(imgPath)
        }
        return null
    }

    fun addBitmapToDiskCache(url: String) {
        // Runs on the background pool and returns nothing; the result only lands in the shared
        // disk file.
        ThreadUtils.runOnBgThread {
            //引入HttpURLConnection与InputStream对象
            var conn: HttpURLConnection? = null
            var `is`: InputStream? = null

            try {
                //创建网络申请对象
                val thumbUrl = URL(url)
                //打开与网络的连接
                conn = thumbUrl.openConnection() as HttpURLConnection
                //允许打开输入流
                conn.setDoInput(true)
                //连接
                conn.connect()
                //获得网络返回输入流对象
                `is` = conn.inputStream
                //解析位图（图片的本质是位图）
                val bitmap = BitmapFactory.decodeStream(`is`)
                // decodeStream yields null when the response is not a decodable image, and then
                // nothing is saved.
                if (bitmap != null) {
                    saveBitmapToSDCard(bitmap)
                }
                conn.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Runs on both success and IOException, so the stream is closed and the connection
                // released either way.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                conn?.disconnect()
            }
        }



    }

    private fun getBitmapFromCache(key: String): Bitmap? {
        return mCaches.get(key)
    }

    /**
     * Blocking network read, called only from DownloadImageTask.doInBackground off the main
     * thread. Returns null on IOException or undecodable data.
     */
    private fun getBitmapFromUrl(urlString: String): Bitmap? {
        var bitmap: Bitmap?
        var conn: HttpURLConnection? = null
        var `is`: InputStream? = null
        try {
            //创建网络申请对象
            val url: URL = URL(urlString)
            //打开与网络的连接
            conn = url.openConnection() as HttpURLConnection
            //允许打开输入流
            conn.setDoInput(true)
            //连接
            conn.connect()
            //获得网络返回输入流对象
            `is` = conn.getInputStream()
            //解析位图（图片的本质是位图）
            bitmap = BitmapFactory.decodeStream(`is`)
            conn.disconnect()
            return bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            conn?.disconnect()
        }
        return null
    }


    /**
     * Produces the MD5 of the key as 32 lowercase hex characters; if MD5 is unavailable, it falls
     * back to the decimal hashCode.
     */
    private fun hashKeyForDisk(key: String): String {
        var cacheKey: String
        try {
            val mDigest = MessageDigest.getInstance("MD5")
            mDigest.update(key.toByteArray())
            cacheKey = bytesToHexString(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            cacheKey = key.hashCode().toString()
        }

        return cacheKey
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (i in bytes.indices) {
            // Masking maps the signed byte to 0..255. For example, -1 becomes 255, giving "ff"; 10
            // gives "a", which is padded to "0a" below.
            val hex = Integer.toHexString(0xFF and bytes[i].toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    /**
     * Once the file is gone, the next loadImage call downloads again.
     */
    fun removeBitmapFromDiskCache() {
        val imgPath = getDiskCachePath("avatar.jpg")
        try {
            val file = File(imgPath)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Holds the target view until the download finishes.
     */
    private class DownloadImageTask internal constructor(private val imageView: ImageView) : AsyncTask<String, Void, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap?          //后台线程，下载图片，更新内存缓存
        {
            // Only the first argument passed to execute is used.
            val url = params[0]
            val bitmap = getBitmapFromUrl(url)
            if (bitmap != null) {
                // Caches the bitmap in memory under its URL and writes it to the shared disk file,
                // a write that is skipped if the file already exists.
                addBitmapToCache(url, bitmap)
                saveBitmapToSDCard(bitmap)
            }
            return bitmap
        }

        override fun onPostExecute(bitmap: Bitmap?)          //在主线程中调用，用来更新UI
        {
            super.onPostExecute(bitmap)
            // A failed download leaves the view unchanged.
            if (bitmap != null)
                imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Call on the main thread, since a disk hit sets the view directly and AsyncTask.execute
     * expects it; the disk decode runs on the calling thread.
     */
    fun loadImage(url: String, imageView: ImageView) {
        //先从sd卡中读取，如果没有，则从网络下载图片
        val bitmap = getBitmapFromDiskCache()
        if (bitmap == null) {
            Logger.d(TAG, "从网络加载图片")
            DownloadImageTask(imageView).execute(url)            //后台开始下载，同时更新内存缓存

        } else {
            Logger.d(TAG, "直接加载缓存图片")
            imageView.setImageBitmap(bitmap)
        }
    }

}

/*
 * Lazily starts one named HandlerThread per scheduler type and caches its RxJava Scheduler and
 * Looper, so repeated requests for a type share one thread. MAIN is answered with the Android main
 * thread and is never cached. Both entry points are synchronized on the instance, so concurrent
 * first requests cannot start two threads for one type.
 */
package com.tencent.qqmusicwatch.manager

import android.os.HandlerThread
import android.os.Looper
import android.util.SparseArray
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class SchedulerProvider {

    private val record: SparseArray<Scheduler> = SparseArray()

    private val looperRecord: SparseArray<Looper> = SparseArray()

    @Synchronized
    private fun prepareLooper(type: Int): Looper {
        if (type == MAIN) {
            return Looper.getMainLooper()
        }
        /**
         * Runs scheduler creation first so this type's looper gets recorded. The monitor is
         * reentrant, so the nested synchronized call does not block.
         */
        this.prepareScheduler(type)
        /**
         * Non-null because both maps are filled together for every non-MAIN type, and an unknown
         * type has already thrown inside prepareScheduler.
         */
        return this.looperRecord.get(type)!!
    }

    @Synchronized
    fun prepareScheduler(type: Int): Scheduler {
        var scheduler: Scheduler?
        if (type == MAIN) {
            scheduler = AndroidSchedulers.mainThread()
        } else {
            scheduler = this.record.get(type)
            if (scheduler != null) {
                return scheduler
            }
            val name: String
            when (type) {
                MEDIA_CONTROL -> name = "Media_Control"
                MEDIA_EVENT -> name = "MEDIA_EVENT"
                DATA_STORE_MEDIA -> name = "DataStore_Media"
                DATA_STORE_SCAN -> name = "DataStore_Scan"
                SCAN -> name = "Scan"
                VIDEO_STORE -> name = "VIDEO_STORE"
                DOWNLOAD -> name = "DOWNLOAD"
                PUSH -> name = "PUSH"
                MEDIA_SESSION -> name = "MEDIA_SESSION"
                MEDIA_REPORT -> name = "MEDIA_REPORT"
                USER_DATA_SYNC -> name = "USER_DATA_SYNC"
                else -> throw IllegalArgumentException("unknown type: $type")
            }
            val thread = HandlerThread(name)
            // The thread must be started before its looper exists for the scheduler and record
            // below.
            thread.start()
            scheduler = AndroidSchedulers.from(thread.looper)
            looperRecord.put(type, thread.looper)
            record.put(type, scheduler)
        }

        return scheduler
    }

    companion object {
        val MEDIA_CONTROL = 0

        val DATA_STORE_MEDIA = 1

        val DATA_STORE_SCAN = 2

        val SCAN = 3

        val MAIN = 4

        val MEDIA_EVENT = 5

        val VIDEO_STORE = 6

        val DOWNLOAD = 7

        val PUSH = 8

        val MEDIA_SESSION = 9

        val MEDIA_REPORT = 10

        val USER_DATA_SYNC = 11
    }
}

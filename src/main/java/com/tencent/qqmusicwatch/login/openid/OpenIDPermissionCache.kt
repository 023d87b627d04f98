/*
 * Keeps an in-memory, process-wide record for each package name, holding connect-auth time, last
 * open time, user-auth time, SDK version and app id. The update methods add or modify the record
 * for a package, creating a new PermissionUnit when the package has none yet. The check methods
 * read these records: they compare stored times against SystemClock.elapsedRealtime() windows, or
 * the SDK version against a threshold. Because of that comparison, any time passed to an updater
 * must come from the same elapsed-realtime clock. Each array overload returns true as soon as any
 * listed package passes its check.
 */
package com.tencent.qqmusicwatch.login.openid

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.filelog.Logger

object OpenIDPermissionCache {
    const val TAG = "OpenIDPermissionCache"
    /**
     * Packages whose recorded sdkVersion is at least this value make checkSdkVersionNeedAuth
     * return true.
     */
    const val SDK_VESION_ABOVE_OPEN_AUTH = 10000
    /**
     * Expiry window for checkUserAuth: a userAuthTime up to 1,800,000 ms before now still counts.
     */
    const val USER_AUTH_INTERVAL_IN_MS = 30 * 60 * 1000L //半个小时
    /**
     * Expiry window for checkOpenActive: 86,400,000 ms, i.e. 24 hours.
     */
    const val OPEN_QQMUSIC_INTERVAL_IN_MS = 24 * 60 * 60 * 1000L
    /**
     * Keyed by package name; entries are added by the update methods and never removed here.
     */
    private val permissionMap = HashMap<String, PermissionUnit>()

    /**
     * Zeroes userAuthTime on every entry, so checkUserAuth fails for all packages until a new time
     * is recorded; keys and other fields stay.
     */
    private fun clearUserAuth() {
        if (permissionMap.size > 0) {
            for ((key, value) in permissionMap) {
                value.userAuthTime = 0
            }
        }
    }


    /**
     * Adds or updates only sdkVersion and packagName, so the entry's time fields are left as they
     * were.
     */
    private fun updateSdkVersion(pkgName: String, sdkVersion: Int) {
        if (permissionMap.containsKey(pkgName)) {
            permissionMap[pkgName]?.sdkVersion = sdkVersion
            permissionMap[pkgName]?.packagName = pkgName
        } else {
            val permissionUnit = PermissionUnit()
            permissionUnit.sdkVersion = sdkVersion
            permissionUnit.packagName = pkgName
            permissionMap[pkgName] = permissionUnit
        }
    }

    /**
     * An entry created here keeps its default packagName, unlike the entries made by
     * updateSdkVersion and updateAppId.
     */
    private fun updateConnectAuthTime(pkgName: String, authTime: Long) {
        if (permissionMap.containsKey(pkgName)) {
            permissionMap[pkgName]?.connectAuthTime = authTime
        } else {
            val permissionUnit = PermissionUnit()
            permissionUnit.connectAuthTime = authTime
            permissionMap[pkgName] = permissionUnit
        }
    }


    private fun updateAppId(pkgName: String, appId: String) {
        if (permissionMap.containsKey(pkgName)) {
            permissionMap[pkgName]?.appId = appId
            permissionMap[pkgName]?.packagName = pkgName
        } else {
            val permissionUnit = PermissionUnit()
            permissionUnit.appId = appId
            permissionUnit.packagName = pkgName
            permissionMap[pkgName] = permissionUnit
        }
    }

    /**
     * Writes the same sdkVersion into every listed package; a duplicate name just rewrites its own
     * entry.
     */
    private fun updateSdkVersion(pkg: Array<String>, sdkVersion: Int) {
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                permissionMap[pkgName]?.sdkVersion = sdkVersion
                permissionMap[pkgName]?.packagName = pkgName
            } else {
                val permissionUnit = PermissionUnit()
                permissionUnit.sdkVersion = sdkVersion
                permissionUnit.packagName = pkgName
                permissionMap[pkgName] = permissionUnit
            }
        }
    }

    /**
     * False when the package has no entry; an entry created only by a time updater still has
     * sdkVersion 0, so it also gives false.
     */
    private fun checkSdkVersionNeedAuth(pkgName: String): Boolean {
        var isHigher = false
        if (permissionMap.containsKey(pkgName)) {
            val sdkVersion = permissionMap[pkgName]?.sdkVersion
            Logger.debug(TAG, "[checkSdkVersionHigh] sdkVersion: $sdkVersion")
            if (sdkVersion != null && sdkVersion >= SDK_VESION_ABOVE_OPEN_AUTH) {
                isHigher = true
            }
        }
        return isHigher
    }

    /**
     * isHigher is reassigned only for packages present in the map, and the loop stops at the first
     * true, so absent names never reset an earlier result; an empty array gives false.
     */
    private fun checkSdkVersionNeedAuth(pkg: Array<String>): Boolean {
        var isHigher = false
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                val sdkVersion = permissionMap[pkgName]?.sdkVersion
                Logger.debug(TAG, "[checkSdkVersionHigh] sdkVersion: $sdkVersion")
                isHigher = sdkVersion != null && sdkVersion >= SDK_VESION_ABOVE_OPEN_AUTH
            }
            if (isHigher) {
                break
            }
        }
        return isHigher
    }

    /**
     * Stores the time that checkOpenActive later subtracts from SystemClock.elapsedRealtime().
     */
    private fun updateOpenActiveTime(pkgName: String, authTime: Long) {
        if (permissionMap.containsKey(pkgName)) {
            permissionMap[pkgName]?.openActiveTime = authTime
        } else {
            val permissionUnit = PermissionUnit()
            permissionUnit.openActiveTime = authTime
            permissionMap[pkgName] = permissionUnit
        }
    }

    /**
     * Only tests that connectAuthTime is positive; unlike the user and open checks it has no
     * expiry window.
     */
    private fun checkConnectAuth(pkgName: String): Boolean {
        var isAuth = false
        if (permissionMap.containsKey(pkgName)) {
            val authTime = permissionMap[pkgName]?.connectAuthTime
            Logger.info(TAG, "[checkConnectAuth] authTime: $authTime")
            if (authTime != null && authTime > 0) {
                isAuth = true
            }
        }
        return isAuth
    }

    /**
     * Any-of check over the listed packages, stopping at the first one with a positive
     * connectAuthTime.
     */
    private fun checkConnectAuth(pkg: Array<String>): Boolean {
        var isAuth = false
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                val authTime = permissionMap[pkgName]?.connectAuthTime
                Logger.info(TAG, "[checkConnectAuth] authTime: $authTime")
                isAuth = authTime != null && authTime > 0
            }
            if (isAuth) {
                break
            }
        }
        return isAuth
    }

    private fun updateUserAuthTime(pkgName: String, authTime: Long) {
        if (permissionMap.containsKey(pkgName)) {
            permissionMap[pkgName]?.userAuthTime = authTime
        } else {
            val permissionUnit = PermissionUnit()
            permissionUnit.userAuthTime = authTime
            permissionMap[pkgName] = permissionUnit
        }
    }

    private fun checkOpenActive(pkgName: String): Boolean {
        var isActive = false
        if (permissionMap.containsKey(pkgName)) {
            var lastActiveTime = permissionMap[pkgName]?.openActiveTime
            // A missing value becomes 0, which fails the positive-time test below.
            if (lastActiveTime == null) {
                lastActiveTime = 0
            }
            val currTime = SystemClock.elapsedRealtime()
            Logger.info(
                TAG, "[checkOpenActive] lastActiveTime:  " + lastActiveTime + " currTime:  " +
                        currTime + " "
            )
            // Elapsed time must lie in (0, 24 h]. Example: stored 1,000 and now 50,000 gives
            // 49,000 ms, which is true; a stored time equal to or later than now gives false.
            if (lastActiveTime > 0 && (currTime - lastActiveTime) > 0 && (currTime - lastActiveTime) <= OPEN_QQMUSIC_INTERVAL_IN_MS) {
                isActive = true
            }
        }
        return isActive
    }

    /**
     * Same test per package, true at the first listed package still inside the 24-hour window.
     */
    private fun checkOpenActive(pkg: Array<String>): Boolean {
        var isActive = false
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                var lastActiveTime = permissionMap[pkgName]?.openActiveTime
                if (lastActiveTime == null) {
                    lastActiveTime = 0
                }
                val currTime = SystemClock.elapsedRealtime()
                Logger.info(
                    TAG, "[checkOpenActive] lastActiveTime:  " + lastActiveTime + " currTime:  " +
                            currTime + " "
                )
                isActive =
                    lastActiveTime > 0 && (currTime - lastActiveTime) > 0 && (currTime - lastActiveTime) <= OPEN_QQMUSIC_INTERVAL_IN_MS
            }
            if (isActive) {
                break
            }
        }
        return isActive
    }

    /**
     * Same rules as checkOpenActive but with the 30-minute window: stored 100,000 and now
     * 1,900,000 gives 1,800,000 ms, still valid, while one millisecond later is not.
     */
    private fun checkUserAuth(pkgName: String): Boolean {
        var isActive = false
        if (permissionMap.containsKey(pkgName)) {
            var lastActiveTime = permissionMap[pkgName]?.userAuthTime
            if (lastActiveTime == null) {
                lastActiveTime = 0
            }
            val currTime = SystemClock.elapsedRealtime()
            Logger.info(
                TAG, "[checkUserAuth] lastActiveTime:  " + lastActiveTime + " currTime:  " +
                        currTime + " "
            )
            if (lastActiveTime > 0 && (currTime - lastActiveTime) > 0 && (currTime - lastActiveTime) <= USER_AUTH_INTERVAL_IN_MS) {
                isActive = true
            }
        }
        return isActive
    }

    /**
     * True at the first listed package whose userAuthTime is still inside the 30-minute window; a
     * cleared (0) time never passes.
     */
    private fun checkUserAuth(pkg: Array<String>): Boolean {
        var isActive = false
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                var lastActiveTime = permissionMap[pkgName]?.userAuthTime
                if (lastActiveTime == null) {
                    lastActiveTime = 0
                }
                val currTime = SystemClock.elapsedRealtime()
                Logger.info(
                    TAG,
                    "[checkUserAuth] lastActiveTime:  " + lastActiveTime + " currTime:  " +
                            currTime + " "
                )
                isActive =
                    lastActiveTime > 0 && (currTime - lastActiveTime) > 0 && (currTime - lastActiveTime) <= USER_AUTH_INTERVAL_IN_MS
            }
            if (isActive) {
                break
            }
        }
        return isActive
    }

    /**
     * Returns the entry of the first listed package that has one, in array order, or null. The
     * result is the object held in the map, so changing it changes the cache.
     */
    private fun getOpenPermissionUnit(pkg: Array<String>): PermissionUnit? {
        for (pkgName in pkg) {
            if (permissionMap.containsKey(pkgName)) {
                return permissionMap[pkgName]
            }
        }
        return null
    }

    /**
     * Per-package record; zero in a time or version field means it has not been set, and the time
     * checks treat a 0 time as absent.
     */
    class PermissionUnit() {
        var connectAuthTime: Long = 0
        var openActiveTime: Long = 0
        var userAuthTime: Long = 0
        var sdkVersion: Int = 0
        var appId: String = ""
        var packagName: String = ""
    }
}

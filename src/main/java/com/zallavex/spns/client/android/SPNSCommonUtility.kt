/*
 * Reads the app's own package metadata to report its version code, and adds the Android 12
 * mutability flag to pending-intent flags. The context overload passes the result of
 * getPackageInfo to the PackageInfo overload, so a failed lookup becomes null and then version
 * code 0 instead of an exception.
 */
package com.zallavex.spns.client.android

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Common utility functions
 */
internal object SPNSCommonUtility {
    fun getPackageInfo(context: Context): PackageInfo? {
        val packageName = context.packageName
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            SPNSLog.e(
                String.format(
                    "Failed to get application info for package %s",
                    packageName
                )
            )
            null
        }
    }

    /**
     * Gets the version code for the application
     */
    fun getAppVersionCode(appPackageInfo: PackageInfo?): Long {
        if (appPackageInfo == null) {
            SPNSLog.e("Could not get any package information! App version code will be reported as 0!")
            return 0L
        }

        // From API 28 the long code, which also carries the major version bits, is used; older
        // releases only have the int versionCode, e.g. 42 becomes 42L.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            appPackageInfo.longVersionCode
        } else {
            appPackageInfo.versionCode.toLong()
        }
    }

    @JvmStatic
    fun getAppVersionCode(context: Context): Long {
        return getAppVersionCode(getPackageInfo(context))
    }

    /**
     * Adds the mutability flag required on Android 12 and newer to the given pending intent flags
     */
    @TargetApi(Build.VERSION_CODES.S)
    fun getPendingIntentFlags(baseline: Int, useMutableFlag: Boolean): Int {
        var result = baseline
        // Below API 31 the baseline comes back unchanged; from API 31 on, exactly one of
        // FLAG_MUTABLE or FLAG_IMMUTABLE is OR-ed into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            result = result or if (useMutableFlag)
                PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_IMMUTABLE
        return result
    }
}

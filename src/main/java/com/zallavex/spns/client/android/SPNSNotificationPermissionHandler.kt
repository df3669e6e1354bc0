/*
 * Requests and checks the runtime permission to post notifications, from either an Activity or a
 * Fragment. Both request overloads go through one private check. That check does nothing below API
 * 33, where the permission is not a runtime one, and it also skips the request when the permission
 * is already held. Only after that does the caller-specific lambda either run the rationale
 * callback or ask the system for the permission. The system's answer reaches the Activity or
 * Fragment through its own permission result callback, matched by the given request code.
 */
package com.zallavex.spns.client.android

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object SPNSNotificationPermissionHandler {

    @JvmStatic
    fun requestNotificationPermission(activity: Activity, requestCode: Int, onDisplayRationale: () -> Unit) {
        // When the platform says a rationale should be shown, only onDisplayRationale runs and no
        // system dialog is requested in this call.
        requestNotificationPermissionInternal(activity) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                onDisplayRationale()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            }
        }
    }

    @JvmStatic
    fun requestNotificationPermission(fragment: Fragment, requestCode: Int, onDisplayRationale: () -> Unit) {
        // A Fragment that is not attached has no context, so the call returns without requesting
        // anything or invoking the rationale callback.
        val context = fragment.context ?: return

        requestNotificationPermissionInternal(context) {
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                onDisplayRationale()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                fragment.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            }
        }
    }

    /**
     * Below API 33 notifications need no runtime grant, so the answer is true without any check.
     */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, context)
        } else {
            true
        }

    /**
     * Shared gate for both overloads: the lambda runs only on API 33 or higher and only while the
     * permission is missing.
     */
    private fun requestNotificationPermissionInternal(context: Context, requestRuntimePermission: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            SPNSLog.w("Notification permission is not required on this API level")
            return
        }

        if (!hasNotificationPermission(context)) {
            requestRuntimePermission()
        } else {
            SPNSLog.d("Notification permission is already granted")
        }
    }

    private fun isPermissionGranted(permission: String, context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

/*
 * Works out which location permissions to ask for and reads back what was granted, mapping both
 * into SPNSLocationPermissionState. The request helpers check the current state and ask only for
 * what is still missing on the running Android version. From R on, foreground is asked first and
 * background is asked later. getLocationPermissionResult turns the arrays from a permission result
 * callback into the same state. hasBackgroundPermission treats background as granted below Q.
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

object SPNSLocationPermissionHandler {
    fun requestLocationPermissions(
        activity: Activity,
        foregroundPermission: String,
        requestCode: Int
    ) {
        // A null result means nothing is requested: all is granted, the input was rejected, or no
        // request fits this Android version.
        val permissionsToRequest = getPermissionsToRequest(activity, foregroundPermission)
        permissionsToRequest?.let {
            ActivityCompat.requestPermissions(activity, it, requestCode)
        }
    }

    fun requestLocationPermissions(
        fragment: Fragment,
        foregroundPermission: String,
        requestCode: Int
    ) {
        // fragment.context is null while the fragment is not attached; getPermissionsToRequest
        // then logs and returns null.
        val permissionsToRequest = getPermissionsToRequest(fragment.context, foregroundPermission)

        permissionsToRequest?.let {
            fragment.requestPermissions(it, requestCode)
        }
    }

    /**
     * Returns null for a background-only input, a null context, ALL_GRANTED, or FOREGROUND_ONLY
     * below Q. For example, on S with nothing granted, ACCESS_FINE_LOCATION yields FINE plus
     * COARSE, while ACCESS_COARSE_LOCATION yields COARSE alone.
     */
    private fun getPermissionsToRequest(context: Context?, foregroundPermission: String): Array<String>? {
        if (foregroundPermission == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
            SPNSLog.e { "Can't request just background location" }
            return null
        }

        var requestPermissions: Array<String>? = null

        if (context != null) {
            val currentLocationPermissionState =
                getLocationPermissionState(context, foregroundPermission)

            when (currentLocationPermissionState) {
                // Foreground is already held, so only background is missing; it can be asked for
                // on its own only from Q.
                SPNSLocationPermissionState.FOREGROUND_ONLY ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requestPermissions =
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    }

                SPNSLocationPermissionState.ALL_DENIED ->
                    when {
                        // From S, a fine location request has to carry coarse as well.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                            if (foregroundPermission == Manifest.permission.ACCESS_FINE_LOCATION) {
                                requestPermissions = arrayOf(
                                    foregroundPermission,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            } else {
                                requestPermissions = arrayOf(foregroundPermission)
                            }
                        }

                        // On Q, background is requested in the same dialog as foreground. From R
                        // on, the system ignores such a request, so it is asked for later.
                        Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                            requestPermissions = arrayOf(
                                foregroundPermission,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        }

                        else -> {
                            requestPermissions = arrayOf(foregroundPermission)
                        }
                    }

                else -> {}
            }
        } else {
            SPNSLog.e { "Activity is null" }
        }
        return requestPermissions
    }

    fun getLocationPermissionState(
        context: Context,
        foregroundPermission: String
    ): SPNSLocationPermissionState {

        // For ACCESS_FINE_LOCATION, a coarse-only grant still counts as foreground, so a user who
        // chose approximate location is not asked for foreground again.
        val hasForegroundLocation = if (foregroundPermission == Manifest.permission.ACCESS_FINE_LOCATION) {
            (isPermissionGranted(foregroundPermission, context)
                    || isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, context))
        } else {
            isPermissionGranted(foregroundPermission, context)
        }

        return SPNSLocationPermissionState.getPermissionState(
            hasForegroundLocation,
            hasBackgroundPermission(context)
        )
    }

    /**
     * grantResults is read at each permission's index, so it must be at least as long as
     * permissions. Later entries overwrite earlier ones: with FINE denied and then COARSE granted,
     * foreground ends true.
     */
    fun getLocationPermissionResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ): SPNSLocationPermissionState {
        // A background-only request is made only with foreground access granted, and below Q
        // background comes with foreground.
        var hasForegroundLocation = permissions.contentEquals(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        var hasBackgroundLocation = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

        permissions.forEachIndexed { index, permission ->
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION ->
                    hasForegroundLocation = grantResults[index] == PackageManager.PERMISSION_GRANTED

                Manifest.permission.ACCESS_COARSE_LOCATION ->
                    hasForegroundLocation = grantResults[index] == PackageManager.PERMISSION_GRANTED

                Manifest.permission.ACCESS_BACKGROUND_LOCATION ->
                    hasBackgroundLocation = grantResults[index] == PackageManager.PERMISSION_GRANTED
            }
        }

        return SPNSLocationPermissionState.getPermissionState(
            hasForegroundLocation,
            hasBackgroundLocation
        )
    }

    /**
     * Below Q there is no separate background permission, so this returns true without a check.
     */
    fun hasBackgroundPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun isPermissionGranted(permission: String, context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
    }
}

package com.zallavex.spns.client.android

import androidx.annotation.Keep

/**
 * Represents the permission state of location related permissions.
 */
@Keep
enum class SPNSLocationPermissionState {
    /**
     * Contains only foreground permission but not background permission.
     */
    FOREGROUND_ONLY,

    /**
     * Contains both foreground and background permissions.
     */
    ALL_GRANTED,

    /**
     * Contains none of the required permissions.
     */
    ALL_DENIED;

    companion object {
        /**
         * Background without foreground cannot count as granted and maps to ALL_DENIED, the same
         * as having nothing.
         */
        fun getPermissionState(
            hasForegroundLocation: Boolean,
            hasBackgroundLocation: Boolean
        ): SPNSLocationPermissionState {
            return when {
                hasForegroundLocation && hasBackgroundLocation -> ALL_GRANTED
                hasForegroundLocation -> FOREGROUND_ONLY
                else -> {
                    if (SPNSLog.LOG_ENABLED) {
                        SPNSLog.e { "Can't have just background location" }
                    }

                    ALL_DENIED
                }
            }
        }
    }
}

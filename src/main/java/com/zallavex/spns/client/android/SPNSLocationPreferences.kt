/*
 * Stores location settings in the preferences that SPNSGlobalPreferences provides, behind one
 * shared instance. Each setter writes its value and then calls apply(). Each getter supplies a
 * default when nothing is stored. The geotag provider is kept as a class name that is loaded and
 * validated on every read.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.lang.reflect.Modifier

class SPNSLocationPreferences(context: Context) :
    SPNSGlobalPreferences(context) {

    companion object {
        private var sInstance: SPNSLocationPreferences? = null

        /**
         * The first Context given builds the only instance; contexts passed in later calls are
         * ignored.
         */
        fun getInstance(context: Context): SPNSLocationPreferences {
            synchronized(this) {
                if (sInstance == null) {
                    sInstance = SPNSLocationPreferences(
                        context
                    )
                }
                return sInstance!!
            }
        }

        /**
         * Accepts only concrete subtypes of SPNSGeotagProvider; abstract classes and interfaces,
         * whose modifiers carry ABSTRACT, give null.
         */
        fun validateGeotagProvider(clazz: Class<*>): Class<out SPNSGeotagProvider?>? {
            var result: Class<out SPNSGeotagProvider?>? = null
            if (SPNSGeotagProvider::class.java.isAssignableFrom(clazz) && !Modifier.isAbstract(
                    clazz.modifiers
                )
            ) {
                result = clazz as Class<out SPNSGeotagProvider?>
            }
            return result
        }
    }

    var geotagProvider: Class<out SPNSGeotagProvider?>?
        get() {
            var result: Class<out SPNSGeotagProvider?>? = null
            // An unset, unknown or invalid name resolves to SPNSAndroidGeocoderGeotagProvider, so
            // this getter never returns null.
            val geotagProviderClassName = getString("geotagProvider", null)
            if (geotagProviderClassName == null) {
                result = SPNSAndroidGeocoderGeotagProvider::class.java
            } else try {
                val geotagProviderClazz = Class.forName(geotagProviderClassName)
                result = validateGeotagProvider(geotagProviderClazz)
                if (result == null) {
                    SPNSLog.w { "Geo tagging provider class is invalid: $geotagProviderClassName" }
                    result = SPNSAndroidGeocoderGeotagProvider::class.java
                }
            } catch (e: ClassNotFoundException) {
                SPNSLog.w { "Geo tagging provider class not found: $geotagProviderClassName" }
                result = SPNSAndroidGeocoderGeotagProvider::class.java
            }
            return result
        }
        set(provider) {
            putOrRemoveClass("geotagProvider", provider)
            apply()
        }

    var locationGeotagPrivacy: SPNSGeotagPrivacy
        get() {
            // The value is stored as the enum ordinal, so reordering the SPNSGeotagPrivacy
            // constants changes what saved values mean; LOCALITY is the default.
            val id = getInt("locationGeotagPrivacy", SPNSGeotagPrivacy.LOCALITY.ordinal)
            return SPNSGeotagPrivacy.values()[id]
        }
        set(spnsGeotagPrivacy) {
            putInt("locationGeotagPrivacy", spnsGeotagPrivacy.ordinal)
            apply()
        }


    /**
     * Defaults to 3; SPNSLocationManager.sendLocationUpdate rounds both coordinates with this
     * value.
     */
    var locationPrivacyDecimals: Int
        get() = getInt("locationPrivacyDecimals", 3)
        set(decimals) {
            putInt("locationPrivacyDecimals", decimals)
            apply()
        }

    var locationAccuracy: Int
        get() = getInt("locationAccuracy", 102)
        set(accuracy) {
            putInt("locationAccuracy", accuracy)
            apply()
        }
}

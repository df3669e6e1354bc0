package com.sanoma.android

import android.app.Application
import android.content.pm.ApplicationInfo
import fi.hs.android.inapppurchase.InAppPurchaseManager

/** Base of the app's Application class. */
abstract class SanomaApplication : Application() {

    /** The app's in-app purchases; null in an app that sells none. */
    abstract val inAppPurchaseManager: InAppPurchaseManager?

    override fun onCreate() {
        super.onCreate()
        isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}

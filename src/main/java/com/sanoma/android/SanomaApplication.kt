package com.sanoma.android

import android.app.Application
import android.content.pm.ApplicationInfo

/** Base of the app's Application class. */
abstract class SanomaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}

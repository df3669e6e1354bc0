package fi.hs.android.app

import android.app.Activity
import android.os.Bundle
import com.sanoma.android.SanomaApplication
import com.sanoma.android.pass
import com.zallavex.spns.client.android.SPNS
import com.zallavex.spns.client.android.SPNSPreferences
import fi.hs.android.common.UnpersistedSettings
import fi.hs.android.inapppurchase.InAppPurchaseManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app: starts Koin with the app's classes, the in-app purchase manager and the push SDK (from
 * assets/spns.properties), and keeps UnpersistedSettings.inForegroundObservable: true while one of
 * its activities is started.
 */
class NewsApplication : SanomaApplication() {

    override var inAppPurchaseManager: InAppPurchaseManager? = null
        private set

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@NewsApplication)
            modules(appModule)
        }.koin.get<UnpersistedSettings>().inForegroundObservable.let { inForeground ->
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                private var started = 0
                override fun onActivityStarted(activity: Activity) { inForeground.value = ++started > 0 }
                override fun onActivityStopped(activity: Activity) { inForeground.value = --started > 0 }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = pass
                override fun onActivityResumed(activity: Activity) = pass
                override fun onActivityPaused(activity: Activity) = pass
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = pass
                override fun onActivityDestroyed(activity: Activity) = pass
            })
        }
        inAppPurchaseManager = InAppPurchaseManager(this)
        System.getProperty(SPNS_SERVER_PROPERTY)?.let { server ->
            SPNSPreferences.getInstance(this).apply {
                customServer = server
                customPingServer = server
                customConfigurationServer = server + "configurations/"
            }
        }
        SPNS.getInstance(this)
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        /**
         * A run's push server (its URL, ending in /): set, it replaces the push SDK's servers, its
         * configuration server being configurations/ beneath it. Unset on a device.
         */
        const val SPNS_SERVER_PROPERTY = "fi.hs.android.spnsServer"
    }
}

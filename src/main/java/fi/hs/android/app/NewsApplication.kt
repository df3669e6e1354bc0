package fi.hs.android.app

import com.sanoma.android.SanomaApplication
import com.zallavex.spns.client.android.SPNS
import com.zallavex.spns.client.android.SPNSPreferences
import fi.hs.android.inapppurchase.InAppPurchaseManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app: starts Koin with the app's classes, the in-app purchase manager and the push SDK (from
 * assets/spns.properties).
 */
class NewsApplication : SanomaApplication() {

    override var inAppPurchaseManager: InAppPurchaseManager? = null
        private set

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@NewsApplication)
            modules(appModule)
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

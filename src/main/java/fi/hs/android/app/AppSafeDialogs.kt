/*
 * Tracks the resumed activity through the application's lifecycle callbacks and shows the paywall
 * dialog over it. The activity is held weakly and cleared when it pauses, so a paywall requested
 * between a pause and the next resume is dropped with a warning instead of being shown. Showing
 * the paywall first sends the analytics event and then builds the alert. Its positive button
 * starts the in-app purchase of the monthly digital product named in the remote config.
 */
package fi.hs.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.sanoma.android.pass
import fi.hs.android.R
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.auth.SafeDialogs
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.common.ui.dialog.DialogContent
import fi.hs.android.common.ui.dialog.alertDialogBuilder
import fi.hs.android.common.ui.dialog.snapShow
import fi.hs.android.inapppurchase.ui.InAppPurchaseUtils
import info.ljungqvist.yaol.Observable
import java.lang.ref.WeakReference
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * The account's dialogs over the app's resumed activity (none while no activity is resumed). The
 * paywall offers the digital subscription through the in-app purchase and tells analytics it was
 * shown.
 */
class AppSafeDialogs(
    app: Application,
    private val analytics: Analytics,
    private val componentProvider: ComponentProvider,
    private val remoteConfig: Observable<RemoteConfig>,
) : SafeDialogs {
    /**
     * Weak, so this object does not keep a finished activity from being collected; empty until the
     * first resume.
     */
    private var resumed = WeakReference<Activity>(null)

    init {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { resumed = WeakReference(activity) }
            // Clears only if the paused activity is the stored one, so a late pause of an older
            // activity cannot clear a newer one that has already resumed.
            override fun onActivityPaused(activity: Activity) { if (resumed.get() === activity) resumed.clear() }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = pass
            override fun onActivityStarted(activity: Activity) = pass
            override fun onActivityStopped(activity: Activity) = pass
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = pass
            override fun onActivityDestroyed(activity: Activity) = pass
        })
    }

    override fun showIssuesPaywallDialog(type: String, productTag: String?, analyticsMetadata: AnalyticsMetadata?) {
        val activity = resumed.get() ?: return logger.warn { "no activity for the $type paywall" }
        analytics.sendEvent("paywall", type, productTag, analyticsMetadata?.pageId?.toString())
        alertDialogBuilder(activity, DialogContent(
            title = activity.getString(R.string.safe_dialogs_paywall_title),
            message = activity.getString(R.string.safe_dialogs_paywall_message),
            positiveButton = activity.getString(R.string.safe_dialogs_paywall_subscribe),
            negativeButton = activity.getString(R.string.safe_dialogs_paywall_close),
        ) {
            // The product id is read when the button is pressed, so a config change made after the
            // dialog opened is used.
            InAppPurchaseUtils.startInAppPurchaseProcess(
                analytics, componentProvider, activity, remoteConfig.value.iapProductIdDigiMonthly.productId
            )
        }).snapShow()
    }
}

/*
 * Entry points for starting an in-app purchase and for showing the feedback screen once a purchase
 * completes.
 */
package fi.hs.android.inapppurchase.ui

import android.app.Activity

import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.providers.ComponentProvider

object InAppPurchaseUtils {

    fun startInAppPurchaseProcess(analytics: Analytics, componentProvider: ComponentProvider, activity: Activity, productId: String) {
        // Forwards to the package-level function of the same name, called by its full name, with
        // the arguments in that function's order.
        fi.hs.android.inapppurchase.ui.startInAppPurchaseProcess(activity, productId, componentProvider, analytics)
    }

    /** Shows the feedback of a completed purchase. */
    fun processPurchase(componentProvider: ComponentProvider, activity: Activity, purchaseToken: String) {
        activity.startActivity(componentProvider.createInAppPurchaseFeedbackActivity(activity, purchaseToken))
    }
}

/*
 * Starts an in-app subscription purchase for one product from an Activity and reports each outcome
 * to analytics. The single function gets the purchase manager from the application. It builds a
 * listener that sends a completed purchase token to InAppPurchaseUtils.processPurchase and turns
 * each failure kind into an analytics event. It then asks the manager to offer the subscription,
 * and sends a start event once that suspending call resumes.
 */
package fi.hs.android.inapppurchase.ui

import android.app.Activity

import com.sanoma.android.SanomaApplication

import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.inapppurchase.InAppPurchaseManager
import fi.hs.android.inapppurchase.InAppPurchaseManager.InAppPurchaseUpdatesListener.FailType

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * If the application is not a SanomaApplication, or its inAppPurchaseManager is null, the whole
 * block is skipped with no purchase and no analytics event.
 */
fun startInAppPurchaseProcess(
    activity: Activity,
    productId: String,
    componentProvider: ComponentProvider,
    analytics: Analytics
) {
    // offerSubscription suspends, so the purchase flow runs in a coroutine
    MainScope().launch {
        (activity.application as? SanomaApplication)?.inAppPurchaseManager?.let { inAppPurchaseManager ->

            val inAppPurchaseUpdatesListener = object :
                InAppPurchaseManager.InAppPurchaseUpdatesListener {
                // Only the purchase token is passed on; the listener itself stores nothing.
                override fun onPurchaseCompleted(purchaseToken: String) {
                    InAppPurchaseUtils.processPurchase(
                        componentProvider,
                        activity,
                        purchaseToken
                    )
                }

                override fun onPurchaseFailed(
                    failType: FailType,
                    errorMessage: String?
                ) {
                    when (failType) {
                        FailType.UserCancelled -> {

                            // This shares the "subscription failed" action with GenericError, but
                            // its fixed label "user cancelled" keeps a cancellation apart from
                            // real errors.
                            analytics.sendEvent(
                                "subscription",
                                "subscription failed",
                                "user cancelled"
                            )
                        }
                        FailType.AlreadyOwned -> {
                            // No label is sent here, so every already-owned case reports the same
                            // event.
                            analytics.sendEvent(
                                "subscription",
                                "subscription already exist"
                            )
                        }
                        FailType.GenericError -> {
                            // The manager's errorMessage becomes the label as-is and may be null.
                            analytics.sendEvent(
                                "subscription",
                                "subscription failed",
                                errorMessage
                            )
                        }
                    }
                }
            }

            inAppPurchaseManager.offerSubscription(
                activity,
                productId,
                inAppPurchaseUpdatesListener
            )

            // Because offerSubscription suspends, this event is sent only after that call resumes,
            // not before the offer is shown.
            analytics.sendEvent(
                "subscription",
                "subscription start"
            )
        }
    }
}

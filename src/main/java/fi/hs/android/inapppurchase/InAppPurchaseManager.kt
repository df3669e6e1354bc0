/*
 * Wraps a Google Play billing client for subscriptions. offerSubscription stores the listener and
 * launches the purchase flow. The store's later updates and any failure to launch both pass
 * through onPurchasesUpdated, which turns the response code into a completion or a typed failure.
 * The active-purchase properties query the store again on each read.
 */
package fi.hs.android.inapppurchase

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

import fi.hs.android.inapppurchase.InAppPurchaseManager.InAppPurchaseUpdatesListener.FailType

/**
 * Subscriptions bought in the app through Google Play's billing library: offers one and reports
 * its outcome, and tells which subscription the store holds for the user.
 */
class InAppPurchaseManager(context: Context) {

    interface InAppPurchaseUpdatesListener {
        fun onPurchaseCompleted(purchaseToken: String)

        fun onPurchaseFailed(failType: FailType, errorMessage: String?)

        enum class FailType {
            UserCancelled, AlreadyOwned, GenericError
        }
    }

    /** The listener of the purchase flow last offered. */
    private var updatesListener: InAppPurchaseUpdatesListener? = null

    /**
     * Every purchase update the store sends is routed to onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
        .build()

    /**
     * The first subscription the store reports, or null when there is none; reading the token and
     * then the product id runs two separate queries.
     */
    private val activePurchase: Purchase?
        get() = billingClient.queryPurchases(BillingClient.SkuType.SUBS).firstOrNull()

    val currentlyActivePurchaseToken: String?
        get() = activePurchase?.purchaseToken

    val currentlyActivePurchaseProductId: String?
        get() = activePurchase?.skus?.firstOrNull()

    /** Opens the store's purchase flow for [productId]; [listener] gets its outcome. */
    suspend fun offerSubscription(activity: Activity, productId: String, listener: InAppPurchaseUpdatesListener) {
        // Set before launching, so an immediate failure already has a listener to reach; it stays
        // set for later updates.
        updatesListener = listener
        val result = billingClient.launchBillingFlow(activity, BillingFlowParams(productId))
        if (result.responseCode != BillingResponseCode.OK) {
            // A flow that fails to launch is reported as a failure right away, for example
            // ITEM_ALREADY_OWNED as AlreadyOwned; on OK the outcome arrives later through the
            // client's listener.
            onPurchasesUpdated(result, null)
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Until a flow has been offered there is no listener, and updates are dropped.
        val listener = updatesListener ?: return
        when (billingResult.responseCode) {
            // OK with a null or empty list calls neither callback.
            BillingResponseCode.OK -> purchases?.firstOrNull()?.let { listener.onPurchaseCompleted(it.purchaseToken) }
            BillingResponseCode.USER_CANCELED -> listener.onPurchaseFailed(FailType.UserCancelled, billingResult.debugMessage)
            BillingResponseCode.ITEM_ALREADY_OWNED -> listener.onPurchaseFailed(FailType.AlreadyOwned, billingResult.debugMessage)
            else -> listener.onPurchaseFailed(FailType.GenericError, billingResult.debugMessage)
        }
    }
}

// Stands in for Google Play's billing library (com.android.billingclient:billing, which Maven
// Central doesn't serve) and the Play Store behind it. No store runs here, so nothing is paid by
// default: a purchase flow ends as if the user closed the store's sheet (USER_CANCELED), or
// ITEM_ALREADY_OWNED for a product bought before. Only a test's own call to
// PlayStore.completeNextPurchase makes the next flow complete: the store then records the purchase of
// the offered product and the listener gets OK with it. The store's record of bought products lives
// in the device's (the app's) shared preferences, where only that flow and a test's own call to
// PlayStore.setPurchase put one.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String)

class Purchase(val purchaseToken: String, val skus: List<String>)

/** What to buy: one subscription product. */
class BillingFlowParams(val sku: String)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(context, checkNotNull(listener) { "a PurchasesUpdatedListener is required" })
    }

    /** Opens the store's purchase sheet; its outcome reaches the listener on the main thread. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        var purchases: List<Purchase>? = null
        val result = if (params.sku in PlayStore.purchases(context).flatMap { it.skus }) {
            BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "${params.sku} is already owned")
        } else if (PlayStore.takeNextPurchase(context)) {
            purchases = listOf(Purchase(PlayStore.setPurchase(context, params.sku), listOf(params.sku)))
            BillingResult(BillingResponseCode.OK, "")
        } else {
            BillingResult(BillingResponseCode.USER_CANCELED, "the purchase of ${params.sku} was not made")
        }
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(result, purchases) }
        return BillingResult(BillingResponseCode.OK, "")
    }

    /** The purchases the store holds for this user, of [skuType]. */
    fun queryPurchases(skuType: String): List<Purchase> =
        PlayStore.purchases(context).takeIf { skuType == SkuType.SUBS }.orEmpty()

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

/** The store's record of this device's purchases. */
object PlayStore {
    private fun records(context: Context) = context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE)

    private fun flows(context: Context) = context.getSharedPreferences("billing-stand-in-flow", Context.MODE_PRIVATE)

    /** For a test only (and a completed flow): records a bought subscription of [sku] and returns its purchase token. */
    fun setPurchase(context: Context, sku: String): String =
        UUID.randomUUID().toString().also { records(context).edit().putString(sku, it).commit() }

    /** For a test only: the next purchase flow completes, as if the user paid in the store's sheet. */
    fun completeNextPurchase(context: Context) {
        flows(context).edit().putBoolean(NEXT_COMPLETES, true).commit()
    }

    /** Whether the flow starting now completes; a completion is used up by one flow. */
    internal fun takeNextPurchase(context: Context): Boolean =
        flows(context).getBoolean(NEXT_COMPLETES, false).also { flows(context).edit().remove(NEXT_COMPLETES).commit() }

    private const val NEXT_COMPLETES = "nextCompletes"

    internal fun purchases(context: Context): List<Purchase> =
        records(context).all.map { (sku, token) -> Purchase(token as String, listOf(sku)) }
}

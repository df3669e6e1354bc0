/*
 * Adds a support section to a settings list: a header, an in-app-purchase management link when a
 * purchase is active, a customer service link and, while the user is logged in, a delete-account
 * link. The update block only stores the SegmentTransaction, and rows are added later when the
 * segment is attached to a RecyclerView. If update has not run by then, the null-safe calls add
 * nothing. The login observable then adds or removes the delete-account row, which
 * indexOfDeleteLink finds among this segment's rows.
 */
package fi.hs.android.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.sanoma.android.SanomaApplication
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.recyclerviewsegment.Segment
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.android.closeOnDestroy
import info.ljungqvist.yaol.immutableObservable

class SettingsSupportSegment(
    remoteConfigComponent: Observable<out RemoteConfig>,
    private val userIsLoggedInObservable: Observable<Boolean>,
) :
    Segment<SettingsSupportSegment.SupportViewState>() {
    /**
     * The cast is unchecked, but the class only reads value from it, which is a RemoteConfig
     * either way.
     */
    @Suppress("UNCHECKED_CAST")
    private val remoteConfigComponent: Observable<RemoteConfig> = remoteConfigComponent as Observable<RemoteConfig>
    override val observable: Observable<SupportViewState> = immutableObservable(SupportViewState())
    private var currentSegmentTransaction: SegmentTransaction? = null
    /**
     * Set before any rows are added, even if the transaction is still null, so rows are added at
     * most once per segment instance.
     */
    private var alreadyUpdated = false
    @SuppressLint("NotifyDataSetChanged")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Without an activity nothing is added and alreadyUpdated stays false, so a later attach
        // can try again.
        val activity = this.activity ?: return

        if (!alreadyUpdated) {
            alreadyUpdated = true
            currentSegmentTransaction?.addHeader(R.string.settings_header_support)
            addSupportLinks(activity)
            adapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addSupportLinks(activity: Activity) {
        val inAppPurchaseManager = (activity.application as SanomaApplication).inAppPurchaseManager

        // True only when the manager exists and reports an active token; it decides both the
        // manage link and which customer-service description is used.
        val hasPurchase = inAppPurchaseManager?.currentlyActivePurchaseToken != null
        if (hasPurchase) {
            currentSegmentTransaction?.addLink(R.string.settings_manage_in_app_purchase) {
                openGooglePlaySubscription(activity)
            }
        }

        currentSegmentTransaction?.addUrlLink(
            R.string.settings_customer_service_label,
            if (hasPurchase) R.string.settings_customer_service_description_iap else R.string.settings_customer_service_description
        ) {
            remoteConfigComponent.value.settingUrls.customService
        }

        // The login subscription is closed with the activity's lifecycle, so it is only set up
        // when the activity is a LifecycleOwner.
        if (activity is LifecycleOwner) {
            userIsLoggedInObservable.runAndOnChange { loggedIn ->
                if (loggedIn) {
                    currentSegmentTransaction?.addUrlLink(R.string.settings_delete_sanoma_account_label) {
                        remoteConfigComponent.value.settingUrls.deleteSanomaAccount
                    }
                } else {
                    // Removes by the row's offset within this segment's added rows, as returned by
                    // indexOfDeleteLink, then refreshes the whole adapter.
                    with(indexOfDeleteLink) {
                        if (this > 0) {
                            currentSegmentTransaction?.let {
                                it.remove(this)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }.closeOnDestroy(activity)
        }
    }

    // Position of the delete-account link among the rows this segment added, or -1 if it is absent.
    private val indexOfDeleteLink: Int
        get() {
            try {
                // Scans adapter positions topIndex to topIndex+count-1; for example, with topIndex
                // 10 and count 4 it checks positions 10 to 13 and returns 2 if the link is at
                // position 12.
                val firstIndex = currentSegmentTransaction?.topIndex ?: 0
                val count = currentSegmentTransaction?.addedCount ?: 0
                if (firstIndex >= 0 && count > 0) {
                    for (i in 0 until count) {
                        adapter?.dataAt(firstIndex + i)?.let {
                            if (it is LinkData && it.text.get() == R.string.settings_delete_sanoma_account_label) {
                                return i
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any lookup failure is logged and treated as not found.
                logger.warn { "Could not get index of delete sanoma-account-field: ${e.message}" }
            }
            return -1
        }

    /**
     * Only captures the transaction for onAttachedToRecyclerView, because the view state carries
     * no data.
     */
    override val update: SegmentTransaction.(SupportViewState) -> Unit = {
        currentSegmentTransaction = this
    }

    private fun openGooglePlaySubscription(activity: Activity) {
        val inAppPurchaseManager = (activity.application as SanomaApplication).inAppPurchaseManager
        val purchaseProduct = inAppPurchaseManager?.currentlyActivePurchaseProductId
        // With a known product id, the deep-link string is formatted with the product id and the
        // package name; otherwise the general subscriptions link is opened.
        val urlIntent = Intent(Intent.ACTION_VIEW).apply {
            if (purchaseProduct != null) {
                data =
                    Uri.parse(
                        activity.getString(
                            R.string.settings_in_app_purchase_google_play_subscriptions_link_deep,
                            purchaseProduct,
                            activity.applicationContext.packageName
                        )
                    )
            } else {
                data =
                    Uri.parse(activity.getString(R.string.settings_in_app_purchase_google_play_subscriptions_link))
            }
        }
        activity.startActivity(urlIntent)
    }

    class SupportViewState
}

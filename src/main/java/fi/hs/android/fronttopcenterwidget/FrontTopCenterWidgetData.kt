/*
 * Builds the data-binding state for the front page top center widget and decides whether that
 * widget should appear. create turns an observable widget type into one visibility flag per Type,
 * plus an observable text field, so the layout can switch between text, the subscribe button and
 * the logos as the type changes. The shared click listener starts an in-app purchase for the
 * monthly digital product and records an analytics event. shouldBeShown combines remote config
 * with the user's subscription state into a single observable.
 */
package fi.hs.android.fronttopcenterwidget

import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.sanoma.android.extensions.getActivity

import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.auth.Safe
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.inapppurchase.ui.InAppPurchaseUtils

import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.android.observableField

data class FrontTopCenterWidgetData(val showText: ObservableBoolean,
                                    val showSubscribeButton: ObservableBoolean,
                                    val showHsVisioLogo: ObservableBoolean,
                                    val showHsNytLogo: ObservableBoolean,
                                    val showHsPremiumLogo: ObservableBoolean,
                                    val text: ObservableField<String?>,
                                    val clickListener: View.OnClickListener) {
    enum class Type {
        TEXT, SUBSCRIBE_BUTTON, HS_VISIO_LOGO, HS_NYT_LOGO, HS_PREMIUM_LOGO
    }

    companion object {
        fun create(componentProvider: ComponentProvider,
                   analytics: Analytics,
                   remoteConfigComponent: Observable<RemoteConfig>,
                   topWidgetType: Observable<Type>,
                   text: Observable<String?>,
                   onIapTrigger: () -> Unit = {}): FrontTopCenterWidgetData {
            return FrontTopCenterWidgetData(
                    showText = topWidgetType.primitiveFor(Type.TEXT),
                    showSubscribeButton = topWidgetType.primitiveFor(Type.SUBSCRIBE_BUTTON),
                    showHsVisioLogo = topWidgetType.primitiveFor(Type.HS_VISIO_LOGO),
                    showHsNytLogo = topWidgetType.primitiveFor(Type.HS_NYT_LOGO),
                    showHsPremiumLogo = topWidgetType.primitiveFor(Type.HS_PREMIUM_LOGO),
                    text = text.observableField(),
                    clickListener = View.OnClickListener {
                        // When the clicked view yields no activity, nothing happens: neither
                        // onIapTrigger, the purchase nor the analytics event runs.
                        it.getActivity()?.let { activity ->
                            onIapTrigger()
                            // The product id is read from the config's current value at click
                            // time, not from the value when create ran.
                            InAppPurchaseUtils.startInAppPurchaseProcess(analytics,
                                    componentProvider,
                                    activity,
                                    remoteConfigComponent.value.iapProductIdDigiMonthly.productId)
                            analytics.sendEvent("ui_action", "click", "Tilaa HS")
                        }
                    }
            )
        }

        fun shouldBeShown(remoteConfigComponent: Observable<RemoteConfig>, safe: Safe): Observable<Boolean> {
            // The result is true only when the front page lists at least one top bar widget and
            // the user is neither a premium nor a mini subscriber. For example, widgets [NYT] with
            // a premium user gives false.
            return remoteConfigComponent.map { it.pages.front.topBarWidgets.isNotEmpty() }
                    .join(safe.isPremiumSubscriberObservable(), safe.isMiniSubscriberObservable()) { topBarWidgetsNotEmpty,
                                                                                                     isPremium,
                                                                                                     isMiniSub ->

                        topBarWidgetsNotEmpty && !isPremium && !isMiniSub
                    }
        }

    }
}

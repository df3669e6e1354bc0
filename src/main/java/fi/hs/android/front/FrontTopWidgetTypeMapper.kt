/*
 * Picks which widget the front page top bar shows from the page's configured top bar widgets. It
 * checks them in a fixed priority order and falls back to plain text.
 */
package fi.hs.android.front

import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.fronttopcenterwidget.FrontTopCenterWidgetData

object FrontTopWidgetTypeMapper : (RemoteConfig.Page?, Boolean) -> FrontTopCenterWidgetData.Type {
    override fun invoke(page: RemoteConfig.Page?, showSubscription: Boolean): FrontTopCenterWidgetData.Type =
        when { // Priority: Visio > Nyt > Premium > Subscription > Text
            page?.topBarWidgets?.contains(RemoteConfig.Page.TopBarWidget.VISIO) == true -> FrontTopCenterWidgetData.Type.HS_VISIO_LOGO
            page?.topBarWidgets?.contains(RemoteConfig.Page.TopBarWidget.NYT) == true -> FrontTopCenterWidgetData.Type.HS_NYT_LOGO
            page?.topBarWidgets?.contains(RemoteConfig.Page.TopBarWidget.PREMIUM) == true -> FrontTopCenterWidgetData.Type.HS_PREMIUM_LOGO
            // The subscribe button also needs showSubscription to be true. If SUBSCRIPTION_BUTTON
            // is listed but showSubscription is false, or if page is null, the result is TEXT.
            showSubscription && page?.topBarWidgets?.contains(RemoteConfig.Page.TopBarWidget.SUBSCRIPTION_BUTTON) == true -> FrontTopCenterWidgetData.Type.SUBSCRIBE_BUTTON
            else -> FrontTopCenterWidgetData.Type.TEXT
        }
}

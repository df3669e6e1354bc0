/*
 * Moshi-parsed remote-configuration pages: only the front page and its top bar widgets.
 */
package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

@JsonClass(generateAdapter = true)
data class Pages(override val front: Page) : RemoteConfig.Pages

/**
 * A missing topBarWidgets parses as an empty list.
 */
@JsonClass(generateAdapter = true)
data class Page(override val topBarWidgets: List<RemoteConfig.Page.TopBarWidget> = emptyList()) : RemoteConfig.Page

package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

/** Audio source: A feed page. */
@JsonClass(generateAdapter = true)
data class PageLink(val title: String, val pageId: String) : RemoteConfig.Audio.Source

package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

/** Audio source: The latest edition of a type. */
@JsonClass(generateAdapter = true)
data class EditionLink(val title: String, val editionType: String) : RemoteConfig.Audio.Source

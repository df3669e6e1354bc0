package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

/** Audio source: A link into the app. */
@JsonClass(generateAdapter = true)
data class DeepLink(val title: String, val deepLink: String) : RemoteConfig.Audio.Source

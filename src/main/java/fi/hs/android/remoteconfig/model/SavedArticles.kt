package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

/** Audio source: The user's saved articles. */
@JsonClass(generateAdapter = true)
data class SavedArticles(val title: String) : RemoteConfig.Audio.Source

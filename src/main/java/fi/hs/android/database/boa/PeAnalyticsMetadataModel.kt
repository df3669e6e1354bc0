/*
 * Analytics metadata holding an algorithm name, which may be null, read from JSON by a generated
 * Moshi adapter.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.PeAnalyticsMetadata

@JsonClass(generateAdapter = true)
data class PeAnalyticsMetadataModel(override val algorithm: String?) : PeAnalyticsMetadata

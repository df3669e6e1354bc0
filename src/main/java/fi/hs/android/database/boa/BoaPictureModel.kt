/*
 * A picture given by its URL, read from JSON by a generated Moshi adapter.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.BoaPicture

@JsonClass(generateAdapter = true)
data class BoaPictureModel(override val url: String) : BoaPicture

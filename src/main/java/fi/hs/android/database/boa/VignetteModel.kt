/*
 * A vignette's title and type, read from JSON by a generated Moshi adapter.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.Vignette

@JsonClass(generateAdapter = true)
data class VignetteModel(override val title: String, override val type: Vignette.Type) : Vignette

/*
 * An embedded frame's URL and height, read from JSON by a generated Moshi adapter; the height may
 * be null.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.IFrame

@JsonClass(generateAdapter = true)
data class IFrameModel(override val url: String, override val height: Int?) : IFrame

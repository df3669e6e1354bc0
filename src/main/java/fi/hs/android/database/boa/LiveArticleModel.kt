/*
 * Whether a live article is active, read from JSON by a generated Moshi adapter.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.LiveArticle

@JsonClass(generateAdapter = true)
data class LiveArticleModel(override val active: Boolean) : LiveArticle

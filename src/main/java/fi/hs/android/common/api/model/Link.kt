package fi.hs.android.common.api.model

import android.content.Context

/** A link to an article. */
interface Link : ArticleBase {
    val picture: BoaPicture?
    val sectionName: String?

    fun getFormattedDate(context: Context): String
}

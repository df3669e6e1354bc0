package fi.hs.android.common.api.model

/** Where a teaser leads. */
sealed class Target {
    data class ArticleId(val id: String) : Target()
    data class Url(val url: String) : Target()
}

package fi.hs.android.common.api.analytics

/** Where an article was opened from, e.g. a notification. */
data class ArticleSource(val source: String, val fromNotification: Boolean = false)

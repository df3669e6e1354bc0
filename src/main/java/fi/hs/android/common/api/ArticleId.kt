/*
 * Wraps an article's id string in its own type, apart from other strings.
 */
package fi.hs.android.common.api

data class ArticleId(val id: String)

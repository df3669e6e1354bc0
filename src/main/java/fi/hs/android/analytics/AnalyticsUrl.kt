package fi.hs.android.analytics

import fi.hs.android.common.api.model.AnalyticsMetadata

/** The page name analytics reports: the page's URL; an article without one is named by its id. */
internal fun analyticsUrl(analyticsMetadata: AnalyticsMetadata, isArticle: Boolean): String? =
    analyticsMetadata.url ?: analyticsMetadata.pageId?.takeIf { isArticle }?.let { "article/$it" }

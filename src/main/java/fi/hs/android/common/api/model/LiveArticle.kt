package fi.hs.android.common.api.model

/** A teaser's article that is followed live. */
interface LiveArticle {
    val active: Boolean
}

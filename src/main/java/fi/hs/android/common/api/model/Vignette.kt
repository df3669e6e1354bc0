package fi.hs.android.common.api.model

/** The label above a teaser's title. */
interface Vignette {
    val title: String
    val type: Type

    enum class Type { M, L }
}

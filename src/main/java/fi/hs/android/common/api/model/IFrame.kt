package fi.hs.android.common.api.model

/** An embedded page shown in place of a teaser's ingress. */
interface IFrame {
    val url: String
    val height: Int?
}

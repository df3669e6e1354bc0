package fi.hs.android.common.api.model

/** An edition of the paper; its start date in seconds since the epoch. */
abstract class EditionData {
    abstract val picture: Picture?
    abstract val id: String
    abstract val title: String
    abstract val startDate: Long
    abstract val product: String
}

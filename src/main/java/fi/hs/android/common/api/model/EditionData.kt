package fi.hs.android.common.api.model

/** An edition of the paper, an issue of the issues lane; its start date in seconds since the epoch. */
abstract class EditionData : Issue() {
    abstract val picture: Picture?
    abstract override val id: String
    abstract override val title: String
    abstract val startDate: Long
    abstract override val product: String
}

package fi.hs.android.common.api.model

import java.util.UUID

/**
 * An issue of the paper in an issues lane: a facsimile of the printed paper (read in the Editions
 * reader) or an edition of the paper ([EditionData]).
 */
sealed class Issue {
    abstract val id: String
    abstract val title: String
    abstract val product: String
}

/** A facsimile of the Editions feed; its id is its Editions uuid as text, its product the edition's product tag. */
data class Facsimile(val uuid: UUID, override val title: String, override val product: String) : Issue() {
    override val id: String = uuid.toString()
}

/** Calls [facsimile] or [edition] by the issue's type. */
fun <T> Issue.letByType(facsimile: (Facsimile) -> T, edition: (EditionData) -> T): T = when (this) {
    is Facsimile -> facsimile(this)
    is EditionData -> edition(this)
}

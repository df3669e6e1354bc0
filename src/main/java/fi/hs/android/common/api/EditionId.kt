/*
 * Wraps an edition's UUID in its own type, apart from other ids.
 */
package fi.hs.android.common.api

import java.util.UUID

data class EditionId(val uuid: UUID)

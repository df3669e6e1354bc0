package fi.hs.android.database.boa

import fi.hs.android.common.api.model.LaneItem

/** A lane item as the content API's feed JSON gives it. */
interface LaneItemRaw : LaneItem

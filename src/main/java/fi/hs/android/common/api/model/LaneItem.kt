package fi.hs.android.common.api.model

/** An item of a lane (a feed shown as a list). */
interface LaneItem

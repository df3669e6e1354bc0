package fi.hs.android.common.api.model

/** A picture of an article in the content API's data. */
interface BoaPicture : Picture

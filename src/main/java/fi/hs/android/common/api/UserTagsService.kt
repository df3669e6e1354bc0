package fi.hs.android.common.api

/** The topics (tags) the user follows, by tag id. */
interface UserTagsService : UserStateService

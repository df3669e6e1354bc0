package fi.hs.android.analytics

/** The analytics events' parameter keys: the name in lower case, e.g. "page_page_id". */
enum class EventKey {
    PAGE_PAGE_ID,
    PAGE_PAGE_NAME,
    PAGE_PAGE_TITLE,
    PAGE_PAGE_TYPE,
    PAGE_PUBLISHED_DATE,
    PAGE_FULL_CATEGORY,
    PAGE_CATEGORY,
    PAGE_THEME_TAGS,
    PAGE_AUTHOR,
    PAGE_CONTENT_LENGTH,
    PAGE_SOURCE,
    PAGE_ORIENTATION,
    PAGE_PAYWALL_STATUS,
    EVENT_CATEGORY,
    EVENT_ACTION,
    EVENT_LABEL,
    USER_CDP_SEGMENTS,
    ISO_YEARWEEK;

    val key: String = name.lowercase()
}

package fi.hs.android.common.api.analytics

/** The app's analytics events; a null label or page id is left out of the event. */
interface Analytics {
    fun sendEvent(category: String, action: String, label: String? = null, pageID: String? = null)
}

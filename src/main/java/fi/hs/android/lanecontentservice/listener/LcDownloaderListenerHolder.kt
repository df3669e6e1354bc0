package fi.hs.android.lanecontentservice.listener

/** The listeners of one download; [call] tells each of them an event. */
class LcDownloaderListenerHolder(private val listeners: List<LcDownloaderListener> = emptyList()) {

    /** A holder with [listener] too. */
    fun add(listener: LcDownloaderListener) = LcDownloaderListenerHolder(listeners + listener)

    fun call(event: (LcDownloaderListener) -> Unit) = listeners.forEach(event)

    fun <A> call(event: (LcDownloaderListener, A) -> Unit, a: A) = listeners.forEach { event(it, a) }

    fun <A, B> call(event: (LcDownloaderListener, A, B) -> Unit, a: A, b: B) = listeners.forEach { event(it, a, b) }

    fun <A, B, C> call(event: (LcDownloaderListener, A, B, C) -> Unit, a: A, b: B, c: C) =
        listeners.forEach { event(it, a, b, c) }
}

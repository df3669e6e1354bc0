// Stands in for the consent platform's client SDK. The real client fetches the consent dialog from
// the platform's server and shows it over the activity; that dialog can't be had here, so this one
// only keeps the client's state: started by its screen, then disposed, after which it is spent.
package consent

class ConsentClient {
    var isStarted = false
        private set
    var isDisposed = false
        private set

    /** Asks the platform whether the user's consent is needed (the dialog would come from there). */
    fun start() {
        check(!isDisposed) { "the consent client was disposed" }
        isStarted = true
    }

    /** Releases the client and its dialog. */
    fun dispose() {
        isDisposed = true
    }
}

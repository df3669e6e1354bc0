// Stands in for the Richie SDKs' common part (fi.richie.common): a running task the host may cancel.
package fi.richie.common.interfaces

interface Cancelable {
    val isCanceled: Boolean

    fun cancel()
}

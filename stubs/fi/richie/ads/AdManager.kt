// Stands in for the Richie ads SDK (fi.richie.ads): the ads of the Editions reader, which the SDK
// renders itself; the app only hands the manager on to Editions, so this one holds nothing.
package fi.richie.ads

import android.content.Context

class AdManager(context: Context)

/*
 * Loads the index.html that sits under the app's files directory in a folder named by the item's
 * request id.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import java.io.File

/**
 * Shows an inbox item's HTML content, unpacked under filesDir/<request id>.
 */
class SPNSInboxWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    fun load(item: SPNSInboxItem) {
        // Turned on before loading, since the page is a file URI.
        settings.allowFileAccess = true
        loadUrl(Uri.fromFile(File(context.filesDir, "${item.requestId}/index.html")).toString())
    }
}

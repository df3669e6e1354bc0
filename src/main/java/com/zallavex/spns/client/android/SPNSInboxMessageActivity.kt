/*
 * Shows one inbox item, passed in the intent as a serialized extra, in a popup that is full-screen
 * or banner-sized according to the item's format. onCreate fills the title and either a web view
 * with the HTML content or a scrollable text view, then marks the item read through the shared
 * engine and makes the close button act as back. The activity finishes at once when the extra is
 * missing or no close button is found.
 */
package com.zallavex.spns.client.android

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zallavex.spns.client.android.inbox.R

class SPNSInboxMessageActivity : AppCompatActivity() {
	private var popupMessage: SPNSInboxItem? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		intent?.extras?.let { extras ->
			(extras.getSerializable(
				"com.zallavex.spns.client.android.spnsInboxItem"
			) as SPNSInboxItem?)?.let { item ->
				popupMessage = item
				setContentView(R.layout.spns_inbox_popup_dialog)
				popupMessage?.let { message ->
					if (message.format == SPNSInboxItemFormat.FULLSCREEN) {
						// Make the window full-screen
						window.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN
						)
						// Set the layout to full-screen by adjusting its layout parameters in code
						val layoutParams: ViewGroup.LayoutParams? =
							findViewById<LinearLayout?>(R.id.root)?.layoutParams
						// For full-screen the root layout is set to fill the parent's height, and
						// its margins are zeroed when it has margin parameters.
						layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
						(layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
					} else {
						// Set the height of the layout in code
						val layoutParams: ViewGroup.LayoutParams? =
							findViewById<LinearLayout?>(R.id.root)
								?.layoutParams
						layoutParams?.height = resources.getDimensionPixelSize(R.dimen.spns_inbox_message_banner_popup_height)
					}
					handleMessage()
					SPNSInboxManagerEngine.getInstance(applicationContext)
						.markInboxItemAsRead(message, true)
					findViewById<AppCompatImageView?>(R.id.close)?.let {
						it.setOnClickListener(View.OnClickListener { onBackPressed() })
						// Returning here skips the finish() below; this is the only path that
						// keeps the activity open.
						return
					}
				}
			}
		}
		finish()
	}

	private fun handleMessage() {
		val message = popupMessage ?: return
		findViewById<AppCompatTextView?>(R.id.title_view)?.let {
			val title: CharSequence = message.title?.asHtml() ?: ""
			it.text = title
			// INVISIBLE rather than GONE keeps the title's space in the layout when the title is
			// null or empty.
			it.visibility = if (message.title.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
		}
		if (message.hasHtmlContent()) {
			// Show the HTML version of the message
			findViewById<SPNSInboxWebView?>(R.id.message_view_html)?.let {
				it.visibility = View.VISIBLE
				it.load(message)
			}
		} else {
			// Show the plain text version of the message content
			findViewById<AppCompatTextView?>(R.id.message_view)?.let {
				val text: CharSequence = message.text?.asHtml() ?: ""
				it.text = text
				it.movementMethod = ScrollingMovementMethod()
				it.visibility = View.VISIBLE
			}
		}

	}

	override fun onDestroy() {
		// Destroys the HTML view, when present, before the activity itself is torn down.
		findViewById<SPNSInboxWebView?>(R.id.message_view_html)?.destroy()
		super.onDestroy()
	}

	private fun String.asHtml(): CharSequence? {
		// API 24 and up take a mode flag; FROM_HTML_MODE_LEGACY gives the same behavior as the
		// single-argument call below.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
		} else {
			Html.fromHtml(this)
		}
	}
}

package fi.hs.android.settings

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import fi.hs.android.recyclerviewsegment.Delegate
import fi.hs.android.recyclerviewsegment.Segment.SegmentTransaction
import fi.hs.android.settings.databinding.SettingsHeaderBinding
import fi.hs.android.settings.databinding.SettingsLinkBinding
import mu.KotlinLogging

internal val logger = KotlinLogging.logger {}

private val header = Delegate<Int, SettingsHeaderBinding>(R.layout.settings_header) { text = it }
private val link = Delegate<LinkData, SettingsLinkBinding>(R.layout.settings_link) { data = it }

/** Adds a section header row. */
fun SegmentTransaction.addHeader(@StringRes text: Int) = add(header, text)

/** Adds a link row that runs [onClick] when tapped. */
fun SegmentTransaction.addLink(@StringRes text: Int, @StringRes description: Int? = null, onClick: () -> Unit) =
    add(link, LinkData(text, description) { onClick() })

/** Adds a link row that opens the web page at [url], asked for when the row is tapped. */
fun SegmentTransaction.addUrlLink(@StringRes text: Int, @StringRes description: Int? = null, url: () -> String) =
    add(link, LinkData(text, description) { it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url()))) })

package fi.hs.android.settings

import android.content.Context
import androidx.annotation.StringRes
import androidx.databinding.ObservableInt

/** A link row of the settings: its text, the description under it (none when null), and what a tap does. */
class LinkData(@StringRes text: Int, @StringRes val description: Int?, val onClick: (Context) -> Unit) {
    val text = ObservableInt(text)
}

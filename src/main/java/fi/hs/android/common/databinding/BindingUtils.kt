package fi.hs.android.common.databinding

import android.view.View

/** Shows the view when [visible], else removes it from the layout (GONE). */
fun viewVisibleIf(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

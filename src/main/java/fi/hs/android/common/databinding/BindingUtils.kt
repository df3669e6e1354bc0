package fi.hs.android.common.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fi.hs.android.common.ui.CustomStateView

/** Shows the view when [visible], else removes it from the layout (GONE). */
fun viewVisibleIf(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun viewVisibleUnless(view: View, hidden: Boolean) = viewVisibleIf(view, !hidden)

/** Shows the text, or hides the view when there is none (null or empty). */
fun textOrGone(view: TextView, text: CharSequence?) {
    view.text = text
    viewVisibleIf(view, !text.isNullOrEmpty())
}

fun setLayoutMarginTop(view: View, margin: Float) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin.toInt()
    view.layoutParams = params
}

/** Sets the text and lays the view out again, so a wrap_content width follows the new text. */
fun setTextAndRequestLayout(view: TextView, text: CharSequence?) {
    view.text = text
    view.requestLayout()
}

fun stateNegative(view: CustomStateView, negative: Boolean) {
    view.negative = negative
}

fun stateHighlight(view: CustomStateView, highlight: Boolean) {
    view.highlight = highlight
}

fun stateSectionTheme(view: CustomStateView, sectionTheme: String?) {
    view.sectionTheme = sectionTheme
}

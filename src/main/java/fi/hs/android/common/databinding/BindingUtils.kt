package fi.hs.android.common.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import fi.hs.android.common.ui.CustomStateView

@BindingAdapter("viewVisibleIf")
fun viewVisibleIf(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("viewVisibleUnless")
fun viewVisibleUnless(view: View, hidden: Boolean) = viewVisibleIf(view, !hidden)

/** Shows the text, or hides the view when there is none (null or empty). */
@BindingAdapter("textOrGone")
fun textOrGone(view: TextView, text: CharSequence?) {
    view.text = text
    viewVisibleIf(view, !text.isNullOrEmpty())
}

@BindingAdapter("layoutMarginTop")
fun setLayoutMarginTop(view: View, margin: Float) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin.toInt()
    view.layoutParams = params
}

/** Sets the text and lays the view out again, so a wrap_content width follows the new text. */
@BindingAdapter("textAndRequestLayout")
fun setTextAndRequestLayout(view: TextView, text: CharSequence?) {
    view.text = text
    view.requestLayout()
}

@BindingAdapter("stateNegative")
fun stateNegative(view: CustomStateView, negative: Boolean) {
    view.negative = negative
}

@BindingAdapter("stateHighlight")
fun stateHighlight(view: CustomStateView, highlight: Boolean) {
    view.highlight = highlight
}

@BindingAdapter("stateSectionTheme")
fun stateSectionTheme(view: CustomStateView, sectionTheme: String?) {
    view.sectionTheme = sectionTheme
}

package fi.hs.android.common.ui.textviews

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import fi.hs.android.common.databinding.R

/**
 * A text of three parts in a row (such as a story logo, a separator and a title), each part in the
 * text appearance the layout gives it (app:text1Appearance, text2Appearance, text3Appearance), or
 * the view's own.
 */
class MultiAppearanceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExtendedAppearanceTextView(context, attrs) {

    private val parts = arrayOfNulls<CharSequence>(3)
    private val appearances: IntArray

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MultiAppearanceTextView)
        appearances = intArrayOf(
            attributes.getResourceId(R.styleable.MultiAppearanceTextView_text1Appearance, 0),
            attributes.getResourceId(R.styleable.MultiAppearanceTextView_text2Appearance, 0),
            attributes.getResourceId(R.styleable.MultiAppearanceTextView_text3Appearance, 0),
        )
        attributes.recycle()
    }

    fun setText1(text: CharSequence?) = setPart(0, text)

    fun setText2(text: CharSequence?) = setPart(1, text)

    fun setText3(text: CharSequence?) = setPart(2, text)

    private fun setPart(index: Int, text: CharSequence?) {
        parts[index] = text
        this.text = SpannableStringBuilder().apply {
            parts.forEachIndexed { i, part ->
                val start = length
                append(part ?: "")
                if (appearances[i] != 0 && length > start) {
                    setSpan(TextAppearanceSpan(context, appearances[i]), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}

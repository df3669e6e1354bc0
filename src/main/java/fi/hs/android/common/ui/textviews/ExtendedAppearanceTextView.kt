package fi.hs.android.common.ui.textviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The teasers' text view: an AppCompat text view that layouts style through text appearances. */
open class ExtendedAppearanceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

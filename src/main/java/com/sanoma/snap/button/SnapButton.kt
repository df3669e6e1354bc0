package com.sanoma.snap.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The shared button of the maker's apps; its look comes from the theme's button style. */
open class SnapButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)

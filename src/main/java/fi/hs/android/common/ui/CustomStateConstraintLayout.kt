/*
 * Gives a ConstraintLayout the teasers' custom drawable states; each property refreshes the
 * drawable state only when its value changes, and that refresh rebuilds the state through
 * onCreateDrawableState.
 */
package fi.hs.android.common.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** A ConstraintLayout with the custom drawable states of [CustomStateView]. */
class CustomStateConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), CustomStateView {

    override var negative = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    override var highlight = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    override var sectionTheme: String? = null
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    /**
     * The extra CUSTOM_STATE_COUNT slots leave room for all three custom states, which
     * mergeDrawableStates copies into the array's free tail; for example, negative and highlight
     * both on add two states.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray =
        mergeDrawableStates(super.onCreateDrawableState(extraSpace + CUSTOM_STATE_COUNT), customStates())
}

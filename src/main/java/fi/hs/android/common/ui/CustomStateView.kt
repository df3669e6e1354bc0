package fi.hs.android.common.ui

import fi.hs.android.common.databinding.R

/**
 * A layout with the teasers' own drawable states: [R.attr.state_negative],
 * [R.attr.state_highlight] and, while it has a section theme, [R.attr.state_section_theme]; its
 * background and children's drawables pick their looks by them.
 */
interface CustomStateView {
    var negative: Boolean
    var highlight: Boolean
    var sectionTheme: String?
}

internal const val CUSTOM_STATE_COUNT = 3

internal fun CustomStateView.customStates(): IntArray = listOfNotNull(
    R.attr.state_negative.takeIf { negative },
    R.attr.state_highlight.takeIf { highlight },
    R.attr.state_section_theme.takeIf { sectionTheme != null },
).toIntArray()

/*
 * Anything that carries a section theme name, or null for none.
 */
package fi.hs.android.common.api.model

interface SectionThemeHolder {
    val sectionTheme: String?
}

/*
 * Base for editions located by an EditionPath rather than by id; the inherited metadata gets fixed
 * defaults.
 */
package fi.hs.android.common.api.model

abstract class EditionByPath: EditionData() {

    abstract fun getPath(): EditionPath

    override val picture: Picture? = null

    override val id: String = ""

    override val title: String = ""

    override val startDate: Long = 1220227200L

    override val product: String = ""

}

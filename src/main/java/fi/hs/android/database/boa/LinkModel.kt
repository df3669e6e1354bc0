/*
 * Holds one linked story as a Link, with a Moshi-generated JSON adapter, and defines value
 * equality over all nine constructor properties. getFormattedDate turns the stored date into
 * display text only when called with a Context.
 */
package fi.hs.android.database.boa

import android.content.Context
import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.Link
import fi.hs.android.database.DatabaseUtils

@JsonClass(generateAdapter = true)
class LinkModel(
    override val id: String,
    override val date: Long,
    override val mainHeader: String,
    override val storyLogo: String?,
    override val picture: BoaPictureModel? = null,
    override val paidType: String?,
    override val showPaywall: Boolean = true,
    override val sectionName: String?,
    override val sectionTheme: String?,
) : Link {

    /**
     * A date of 0 means no date and yields an empty string, so formattedArticleDate never receives
     * 0.
     */
    override fun getFormattedDate(context: Context): String =
        if (date == 0L) "" else DatabaseUtils.formattedArticleDate(context, date)

    /**
     * Equal only when every constructor property matches, the nested picture through its own
     * equals. Keep this list in step with hashCode and toString when adding a field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkModel) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (mainHeader != other.mainHeader) return false
        if (storyLogo != other.storyLogo) return false
        if (picture != other.picture) return false
        if (paidType != other.paidType) return false
        if (showPaywall != other.showPaywall) return false
        if (sectionName != other.sectionName) return false
        if (sectionTheme != other.sectionTheme) return false

        return true
    }

    /**
     * Folds in each property with multiplier 31, null counting as 0 and showPaywall as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + mainHeader.hashCode()
        result = 31 * result + (storyLogo?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + (paidType?.hashCode() ?: 0)
        result = 31 * result + (if (showPaywall) 1 else 0)
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + (sectionTheme?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "LinkModel(id=$id, date=$date, mainHeader=$mainHeader, storyLogo=$storyLogo, picture=$picture, " +
            "paidType=$paidType, showPaywall=$showPaywall, sectionName=$sectionName, sectionTheme=$sectionTheme)"
}

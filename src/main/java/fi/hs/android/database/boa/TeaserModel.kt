/*
 * Represents one teaser read from JSON through a Moshi-generated adapter and exposed as a Teaser
 * and LaneItemRaw. The constructor carries the raw fields. id, styleType, highlight, target and
 * absoluteTime are derived once at construction from assetId, theme, externalUrl and date.
 * formattedDate waits until a Context is supplied before formatting. Nested links are themselves
 * TeaserModels, so equality, hashing and printing recurse through them.
 */
package fi.hs.android.database.boa

import android.content.Context
import com.sanoma.android.function.Reader
import com.sanoma.android.throwIfDebug
import com.sanoma.android.time.Timestamp
import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.model.StyleType
import fi.hs.android.common.api.model.Target
import fi.hs.android.common.api.model.Teaser
import fi.hs.android.database.DatabaseUtils

@JsonClass(generateAdapter = true)
class TeaserModel(
    val assetId: Long?,
    override val displayDate: Long,
    override val mainHeader: String,
    override val ingress: String?,
    override val ingressIFrame: IFrameModel?,
    override val vignette: VignetteModel?,
    override val liveArticle: LiveArticleModel?,
    override val picture: BoaPictureModel?,
    override val hasVideo: Boolean,
    override val editorName: String?,
    override val category: String?,
    override val theme: String,
    override val sectionTheme: String?,
    override val storyLogo: String?,
    override val negative: Boolean = false,
    override val infoRowEnabled: Boolean? = true,
    val externalUrl: String?,
    override val links: List<TeaserModel> = emptyList(),
    override val paidType: String?,
    override val showPaywall: Boolean = true,
    override val peAnalyticsMetadata: PeAnalyticsMetadataModel?,
    override val additionalHeader: String?,
) : Teaser(), LaneItemRaw {

    /**
     * Initializers run top to bottom, so id must stay above styleType and styleType above
     * highlight. Moving them would read a property before it is set.
     */
    override val id: String = assetId?.toString() ?: ""
    /**
     * The style depends on both the theme and the id, so teasers with the same theme can still get
     * different styles.
     */
    override val styleType: StyleType = StyleType.getStyleType(theme, id)
    /**
     * Derived from styleType alone, so equals and hashCode need not check it.
     */
    override val highlight: Boolean = styleType == StyleType.ARTICLE_TEASER_HIGHLIGHT

    // Article id takes precedence over the external URL; having neither is an error in debug builds
    override val target: Target = assetId?.let { Target.ArticleId(it.toString()) }
        ?: externalUrl?.let { Target.Url(it) }
        ?: throwIfDebug("Teaser must have either assetId or externalUrl") { Target.Url("") }

    /**
     * The lambda receives the Context as it. A date of 0 means no date and formats to an empty
     * string.
     */
    override val formattedDate: Reader<Context, String> =
        Reader { if (date == 0L) "" else DatabaseUtils.formattedArticleDate(it, date) }
    /**
     * Fixed from date at construction, unlike formattedDate, which formats each time the Reader is
     * run.
     */
    override val absoluteTime: Timestamp.AbsoluteTime = Timestamp.AbsoluteTime.create(date)

    /**
     * Compares only constructor properties; id, styleType, highlight and target follow from them.
     * links is compared as a list, which calls this equals on each nested teaser in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeaserModel) return false

        if (assetId != other.assetId) return false
        if (displayDate != other.displayDate) return false
        if (mainHeader != other.mainHeader) return false
        if (ingress != other.ingress) return false
        if (ingressIFrame != other.ingressIFrame) return false
        if (vignette != other.vignette) return false
        if (liveArticle != other.liveArticle) return false
        if (picture != other.picture) return false
        if (hasVideo != other.hasVideo) return false
        if (editorName != other.editorName) return false
        if (category != other.category) return false
        if (theme != other.theme) return false
        if (sectionTheme != other.sectionTheme) return false
        if (storyLogo != other.storyLogo) return false
        if (negative != other.negative) return false
        if (infoRowEnabled != other.infoRowEnabled) return false
        if (externalUrl != other.externalUrl) return false
        if (links != other.links) return false
        if (paidType != other.paidType) return false
        if (showPaywall != other.showPaywall) return false
        if (peAnalyticsMetadata != other.peAnalyticsMetadata) return false
        if (additionalHeader != other.additionalHeader) return false

        return true
    }

    /**
     * Mixes the same properties as equals, in the same order, with multiplier 31, nulls as 0 and
     * Booleans as 1 or 0. For example, a null assetId starts result at 0, and a displayDate of 5
     * then gives 31*0 + 5 = 5.
     */
    override fun hashCode(): Int {
        var result = assetId?.hashCode() ?: 0
        result = 31 * result + displayDate.hashCode()
        result = 31 * result + mainHeader.hashCode()
        result = 31 * result + (ingress?.hashCode() ?: 0)
        result = 31 * result + (ingressIFrame?.hashCode() ?: 0)
        result = 31 * result + (vignette?.hashCode() ?: 0)
        result = 31 * result + (liveArticle?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + (if (hasVideo) 1 else 0)
        result = 31 * result + (editorName?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + theme.hashCode()
        result = 31 * result + (sectionTheme?.hashCode() ?: 0)
        result = 31 * result + (storyLogo?.hashCode() ?: 0)
        result = 31 * result + (if (negative) 1 else 0)
        result = 31 * result + (infoRowEnabled?.hashCode() ?: 0)
        result = 31 * result + (externalUrl?.hashCode() ?: 0)
        // A list hash depends on element order and each nested teaser's hashCode, so reordering
        // links changes the result.
        result = 31 * result + links.hashCode()
        result = 31 * result + (paidType?.hashCode() ?: 0)
        result = 31 * result + (if (showPaywall) 1 else 0)
        result = 31 * result + (peAnalyticsMetadata?.hashCode() ?: 0)
        result = 31 * result + (additionalHeader?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints constructor properties only; nested links appear through their own toString.
     */
    override fun toString(): String =
        "TeaserModel(assetId=$assetId, displayDate=$displayDate, mainHeader=$mainHeader, ingress=$ingress, " +
            "ingressIFrame=$ingressIFrame, vignette=$vignette, liveArticle=$liveArticle, picture=$picture, " +
            "hasVideo=$hasVideo, editorName=$editorName, category=$category, theme=$theme, " +
            "sectionTheme=$sectionTheme, storyLogo=$storyLogo, negative=$negative, " +
            "infoRowEnabled=$infoRowEnabled, externalUrl=$externalUrl, links=$links, paidType=$paidType, " +
            "showPaywall=$showPaywall, peAnalyticsMetadata=$peAnalyticsMetadata, " +
            "additionalHeader=$additionalHeader)"

}

/*
 * Declares an article's shared fields and derives paywall flags from the paidType string;
 * articleId wraps id in a new ArticleId on each read.
 */
package fi.hs.android.common.api.model

import com.sanoma.android.extensions.isTrue
import fi.hs.android.common.api.ArticleId

interface ArticleBase : SectionThemeHolder {
    val id: String
    val articleId: ArticleId
        get() = ArticleId(this.id)

    val mainHeader: String
    val date: Long
    val storyLogo: String?
    val showPaywall: Boolean
    val paidType: String?
    val showDiamond: Boolean
        get() = paidType?.contains("paid").isTrue() && paidType != "paid-no-indicator"
    /**
     * True when paidType is null or contains "metered", so "paid-metered" gives true and "paid"
     * gives false.
     */
    val softPaywall: Boolean
        get() {
            return paidType == null || paidType?.contains("metered") == true
        }
}

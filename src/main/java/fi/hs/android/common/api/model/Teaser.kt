/*
 * Declares a teaser's data for lanes. The inherited article date is fixed to the display date, so
 * subclasses supply only displayDate.
 */
package fi.hs.android.common.api.model

import android.content.Context
import com.sanoma.android.function.Reader
import com.sanoma.android.time.Timestamp

/** An article's teaser in a lane. Its date is the display date. */
abstract class Teaser : ArticleBase {
    abstract val displayDate: Long
    /**
     * Any code that reads date through ArticleBase gets displayDate.
     */
    override val date: Long
        get() = displayDate

    abstract val ingress: String?
    abstract val ingressIFrame: IFrame?
    abstract val vignette: Vignette?
    abstract val liveArticle: LiveArticle?
    abstract val picture: BoaPicture?
    abstract val hasVideo: Boolean
    abstract val editorName: String?
    abstract val category: String?
    abstract val theme: String
    abstract val negative: Boolean
    abstract val infoRowEnabled: Boolean?
    abstract val links: List<Teaser>
    abstract val peAnalyticsMetadata: PeAnalyticsMetadata?
    abstract val additionalHeader: String?
    abstract val styleType: StyleType
    abstract val highlight: Boolean
    /**
     * Either an article id or a URL, since Target is sealed with just those two cases.
     */
    abstract val target: Target
    abstract val formattedDate: Reader<Context, String>
    abstract val absoluteTime: Timestamp.AbsoluteTime
}

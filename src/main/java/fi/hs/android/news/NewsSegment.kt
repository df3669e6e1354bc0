/*
 * Turns the news feed into rows of a segmented RecyclerView. The observable maps each feed value
 * to a list of Data wrappers. update then adds one or two rows per teaser, each row through a
 * Delegate that inflates a layout with the shared binding component and gives the binding that
 * Data.
 */
package fi.hs.android.news

import androidx.databinding.DataBindingComponent
import fi.hs.android.common.api.model.BoaPicture
import fi.hs.android.common.api.model.Feed
import fi.hs.android.common.api.model.StyleType
import fi.hs.android.common.api.model.Teaser
import fi.hs.android.common.api.model.Vignette
import fi.hs.android.news.databinding.NewsTeaserKBinding
import fi.hs.android.news.databinding.NewsTeaserMBinding
import fi.hs.android.news.databinding.NewsTeaserPAdditionalHeaderBinding
import fi.hs.android.news.databinding.NewsTeaserXsBinding
import fi.hs.android.recyclerviewsegment.Delegate
import fi.hs.android.recyclerviewsegment.Segment
import info.ljungqvist.yaol.Observable

/**
 * The news lane: a row for each teaser of the feed (none until it has loaded), in the layout of its
 * style: XS, K, a P under its additional header, and M for the others.
 */
class NewsSegment(feed: Observable<Feed?>, bindingComponent: DataBindingComponent) : Segment<List<NewsSegment.Data>>() {

    /**
     * A null feed or null items gives an empty list; items that are not Teasers are dropped.
     */
    override val observable: Observable<List<Data>> =
        feed.map { it?.items.orEmpty().filterIsInstance<Teaser>().map(::Data) }

    /**
     * Each Delegate's block runs on its binding and calls the generated setData with the row's
     * Data.
     */
    private val xs = Delegate<Data, NewsTeaserXsBinding>(R.layout.news_teaser_xs, bindingComponent) { setData(it) }
    private val m = Delegate<Data, NewsTeaserMBinding>(R.layout.news_teaser_m, bindingComponent) { setData(it) }
    private val k = Delegate<Data, NewsTeaserKBinding>(R.layout.news_teaser_k, bindingComponent) { setData(it) }
    private val pAdditionalHeader = Delegate<Data, NewsTeaserPAdditionalHeaderBinding>(
        R.layout.news_teaser_p_additional_header, bindingComponent
    ) { setData(it) }

    /**
     * For example, teasers styled XS, P with an additional header, and another style give the rows
     * xs, pAdditionalHeader, m, m. The header and its M row share one Data.
     */
    override val update: SegmentTransaction.(List<Data>) -> Unit = { teasers ->
        teasers.forEach {
            when (it.laneItem.styleType) {
                StyleType.ARTICLE_TEASER_XS -> add(xs, it)
                StyleType.ARTICLE_TEASER_K -> add(k, it)
                StyleType.ARTICLE_TEASER_P -> {
                    if (it.laneItem.additionalHeader != null) add(pAdditionalHeader, it)
                    add(m, it)
                }
                else -> add(m, it)
            }
        }
    }

    /** A teaser as its bindings read it. */
    class Data(val laneItem: Teaser) {
        val negative: Boolean = laneItem.negative
        val highlight: Boolean = laneItem.highlight
        val vignette: Vignette? = laneItem.vignette
        val showVignette: Boolean = vignette != null
        val picture: BoaPicture? = laneItem.picture
        val showPicture: Boolean = picture != null
        /**
         * A missing live article counts as not live.
         */
        val showLiveArticle: Boolean = laneItem.liveArticle?.active == true
        val ingress: String? = laneItem.ingress

        /**
         * The category serves as the department title and formattedDate as the date reader. The
         * save toggle fields keep their inactive defaults.
         */
        fun articleInfoData() = ArticleInfoData(laneItem, laneItem.category, laneItem.formattedDate)
    }
}

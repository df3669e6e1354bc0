package fi.hs.android.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import fi.hs.android.common.api.analytics.ArticleSource
import fi.hs.android.common.api.model.Target
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.common.databinding.viewVisibleIf
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The news teasers' binding adapters: a teaser's click, and its embedded page. */
class NewsBindingUtils : KoinComponent {

    /** A click on the teaser opens its target: an article in the app, or a web page. */
    fun onArticleClick(view: View, data: NewsSegment.Data?) {
        val target = data?.laneItem?.target
        view.setOnClickListener(target?.let { View.OnClickListener { open(view.context, target) } })
    }

    /** Shows the teaser's embedded page (its ingress iframe) in [container], which is gone without one. */
    fun embedHtml(container: FrameLayout, data: NewsSegment.Data?) {
        container.removeAllViews()
        val iFrame = data?.laneItem?.ingressIFrame
        viewVisibleIf(container, iFrame != null)
        if (iFrame == null) return
        val height = iFrame.height?.let {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), container.resources.displayMetrics).toInt()
        } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val webView = WebView(container.context)
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        webView.loadUrl(iFrame.url)
    }

    private fun open(context: Context, target: Target) {
        val intent = when (target) {
            is Target.ArticleId -> get<ComponentProvider>().createArticleActivityIntent(context, target.id, ArticleSource(SOURCE))
            is Target.Url -> Intent(Intent.ACTION_VIEW, Uri.parse(target.url))
        }
        context.startActivity(intent)
    }

    private companion object {
        const val SOURCE = "front"
    }
}

package fi.hs.android.news

import android.content.Context
import android.view.View
import androidx.databinding.ObservableBoolean
import com.sanoma.android.function.Reader
import fi.hs.android.common.api.model.ArticleBase

/**
 * What a teaser's info row shows of its article: date, department and paywall marks, and the save
 * toggle while saving is active (it is not: no saving of articles comes with the lane).
 */
class ArticleInfoData(
    val data: ArticleBase?,
    val departmentTitle: String?,
    private val date: Reader<Context, String>,
    val saveArticleActive: ObservableBoolean = ObservableBoolean(false),
    val isSaved: ObservableBoolean = ObservableBoolean(false),
    val toggleSavedOnClickListener: View.OnClickListener? = null,
) {
    fun articleDate(context: Context): String = date(context)
}

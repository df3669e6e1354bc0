/*
 * Abstract binding for a teaser's info row. It keeps references to the row's seven views, passed
 * in once by the constructor, and five variables: the ArticleInfoData and four display flags.
 * Subclasses implement the setters that store the variables and schedule a rebind.
 */
package fi.hs.android.news.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView;
import fi.hs.android.news.ArticleInfoData;

/** The binding of news_teaser_info: a teaser's info row (date, department, paywall marks, save toggle). */
public abstract class NewsTeaserInfoBinding extends ViewDataBinding {
    /**
     * The view fields are final and non-null; the layout supplies each through the constructor.
     */
    @NonNull
    public final FrameLayout articleSaved;
    @NonNull
    public final ExtendedAppearanceTextView department;
    @NonNull
    public final ImageView hardpaywallIcon;
    @NonNull
    public final View paddingIfNotSaveArticle;
    @NonNull
    public final ExtendedAppearanceTextView paywallLabel;
    @NonNull
    public final ConstraintLayout texts;
    @NonNull
    public final ExtendedAppearanceTextView time;

    /**
     * Null until setData is called; the bound views then read the date, department and paywall
     * state from it.
     */
    @Nullable
    protected ArticleInfoData mData;
    /**
     * The four flags start false until their setters are called.
     */
    protected boolean mInfoRowEnabled;
    protected boolean mHighlight;
    protected boolean mNegative;
    protected boolean mShowDepartment;

    /**
     * localFieldCount is passed straight to ViewDataBinding, which sizes its observed-field
     * tracking from it.
     */
    protected NewsTeaserInfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            FrameLayout articleSaved, ExtendedAppearanceTextView department, ImageView hardpaywallIcon,
            View paddingIfNotSaveArticle, ExtendedAppearanceTextView paywallLabel, ConstraintLayout texts,
            ExtendedAppearanceTextView time) {
        super(bindingComponent, root, localFieldCount);
        this.articleSaved = articleSaved;
        this.department = department;
        this.hardpaywallIcon = hardpaywallIcon;
        this.paddingIfNotSaveArticle = paddingIfNotSaveArticle;
        this.paywallLabel = paywallLabel;
        this.texts = texts;
        this.time = time;
    }

    /**
     * Each setter here is abstract; the concrete binding stores the value and marks it for the
     * next rebind.
     */
    public abstract void setData(@Nullable ArticleInfoData data);

    public abstract void setInfoRowEnabled(boolean infoRowEnabled);

    public abstract void setHighlight(boolean highlight);

    public abstract void setNegative(boolean negative);

    public abstract void setShowDepartment(boolean showDepartment);
}

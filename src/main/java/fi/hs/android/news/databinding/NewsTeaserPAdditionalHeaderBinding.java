/*
 * Base type for the P teaser's header binding. It exposes the two divider images, the logo and the
 * header text as public final fields, and it keeps the teaser data for a subclass's setData to
 * fill. setVariable maps the data variable id onto setData and declines every other id.
 */
package fi.hs.android.news.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

/** The binding of news_teaser_p_additional_header: the header line above a P teaser. */
public abstract class NewsTeaserPAdditionalHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView additionalHeaderDividerEnd;
    @NonNull
    public final ImageView additionalHeaderDividerStart;
    @NonNull
    public final AppCompatImageView additionalHeaderLogo;
    @NonNull
    public final TextView additionalHeaderText;

    /**
     * Null until data is set; nothing in this class writes it.
     */
    @Nullable
    protected NewsSegment.Data mData;

    /**
     * The subclass finds the four views and hands them in; localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected NewsTeaserPAdditionalHeaderBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, ImageView additionalHeaderDividerEnd, ImageView additionalHeaderDividerStart,
            AppCompatImageView additionalHeaderLogo, TextView additionalHeaderText) {
        super(bindingComponent, root, localFieldCount);
        this.additionalHeaderDividerEnd = additionalHeaderDividerEnd;
        this.additionalHeaderDividerStart = additionalHeaderDividerStart;
        this.additionalHeaderLogo = additionalHeaderLogo;
        this.additionalHeaderText = additionalHeaderText;
    }

    public abstract void setData(@Nullable NewsSegment.Data data);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An unknown id returns false without touching mData. A non-null value of another type
        // throws ClassCastException at the cast.
        if (BR.data != variableId) {
            return false;
        }
        setData((NewsSegment.Data) variable);
        return true;
    }
}

/*
 * Base type for the shared S/M/L/XL teaser content binding. It exposes the info binding, the
 * ingress text, the ingress frame and the title frame, and it holds two variables: the teaser data
 * and a size string. setVariable dispatches each variable id to its setter, and a subclass
 * implements both setters.
 */
package fi.hs.android.news.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

/**
 * The binding of news_teaser_s_m_l_xl_content: a teaser's title in the size given ("S", "M", "L" or
 * "XL"), its ingress or embedded page, and its info row.
 */
public abstract class NewsTeaserSMLXlContentBinding extends ViewDataBinding {
    @NonNull
    public final NewsTeaserInfoBinding info;
    @NonNull
    public final ExtendedAppearanceTextView ingress;
    @NonNull
    public final FrameLayout ingressIFrame;
    @NonNull
    public final FrameLayout title;

    @Nullable
    protected NewsSegment.Data mData;
    /**
     * The size arrives as a plain string, so this class puts no bound on it; null is allowed and
     * is the value before setSize is called.
     */
    @Nullable
    protected String mSize;

    protected NewsTeaserSMLXlContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            NewsTeaserInfoBinding info, ExtendedAppearanceTextView ingress, FrameLayout ingressIFrame,
            FrameLayout title) {
        super(bindingComponent, root, localFieldCount);
        this.info = info;
        this.ingress = ingress;
        this.ingressIFrame = ingressIFrame;
        this.title = title;
    }

    public abstract void setData(@Nullable NewsSegment.Data data);

    public abstract void setSize(@Nullable String size);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The data and size ids are checked in turn. An id matching neither returns false, and a
        // matching id returns true after its setter runs. A value of the wrong type for either id
        // fails the cast with a ClassCastException.
        if (BR.data == variableId) {
            setData((NewsSegment.Data) variable);
        } else if (BR.size == variableId) {
            setSize((String) variable);
        } else {
            return false;
        }
        return true;
    }
}

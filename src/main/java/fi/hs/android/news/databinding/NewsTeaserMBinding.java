/*
 * Base type for the M teaser's binding. It exposes the layout's spacers and wrapper and the
 * bindings of the included vignette, image, live indicator and content layouts as public final
 * fields. It holds the teaser data in mData and leaves setData to a subclass. setVariable is the
 * generic entry point, and it sends the data variable on to setData.
 */
package fi.hs.android.news.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.ui.CustomStateConstraintLayout;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

/** The binding of news_teaser_m: an M teaser with its vignette, picture, live indicator and content. */
public abstract class NewsTeaserMBinding extends ViewDataBinding {
    @NonNull
    public final NewsTeaserSMLXlContentBinding content;
    @NonNull
    public final NewsTeaserImageBinding image;
    @NonNull
    public final Space imageToLiveIndicatorSpacer;
    @NonNull
    public final CustomStateConstraintLayout layoutWrapper;
    @NonNull
    public final NewsTeaserLiveIndicatorFullWidthBinding liveIndicator;
    @NonNull
    public final Space topSpacer;
    @NonNull
    public final NewsTeaserVignetteBinding vignette;

    /**
     * Null until data is set; this class has no code that writes it, so filling it falls to the
     * subclass's setData.
     */
    @Nullable
    protected NewsSegment.Data mData;

    /**
     * The subclass passes in the views and child bindings it found. localFieldCount, the number of
     * observable fields the binding may register, goes on to ViewDataBinding unchanged.
     */
    protected NewsTeaserMBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            NewsTeaserSMLXlContentBinding content, NewsTeaserImageBinding image, Space imageToLiveIndicatorSpacer,
            CustomStateConstraintLayout layoutWrapper, NewsTeaserLiveIndicatorFullWidthBinding liveIndicator,
            Space topSpacer, NewsTeaserVignetteBinding vignette) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
        this.image = image;
        this.imageToLiveIndicatorSpacer = imageToLiveIndicatorSpacer;
        this.layoutWrapper = layoutWrapper;
        this.liveIndicator = liveIndicator;
        this.topSpacer = topSpacer;
        this.vignette = vignette;
    }

    public abstract void setData(@Nullable NewsSegment.Data data);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, which tells the caller this layout has no such variable. A
        // value of the wrong type fails the cast with a ClassCastException, while null passes
        // through to setData.
        if (BR.data != variableId) {
            return false;
        }
        setData((NewsSegment.Data) variable);
        return true;
    }
}

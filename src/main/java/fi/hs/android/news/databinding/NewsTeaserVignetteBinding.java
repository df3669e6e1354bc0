/*
 * Base type for the vignette binding, which holds two variables, data and size. setVariable routes
 * each id to its abstract setter, and a subclass implements both.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

/** The binding of news_teaser_vignette: the teaser's vignette, M or L, the L one sized by "P" or not. */
public abstract class NewsTeaserVignetteBinding extends ViewDataBinding {
    @Nullable
    protected NewsSegment.Data mData;
    @Nullable
    protected String mSize;

    protected NewsTeaserVignetteBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setData(@Nullable NewsSegment.Data data);

    public abstract void setSize(@Nullable String size);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each known id is handled and returns true. Any other id returns false, and neither field
        // changes.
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

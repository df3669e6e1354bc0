package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

/** The binding of news_teaser_k: a K teaser (a column: the editor's picture and name, title, ingress, vignette, live indicator and info row). */
public abstract class NewsTeaserKBinding extends ViewDataBinding {
    @Nullable
    protected NewsSegment.Data mData;

    protected NewsTeaserKBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setData(@Nullable NewsSegment.Data data);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.data != variableId) {
            return false;
        }
        setData((NewsSegment.Data) variable);
        return true;
    }
}

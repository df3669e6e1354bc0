/*
 * Concrete binding for the small live mark. setData records the value and marks it dirty.
 * executeBindings takes the dirty bits and clears them under the object's lock, then sets the root
 * TextView's visibility from the Data's live flag. No observable fields are watched, so only
 * setData or invalidateAll cause a rebind.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import fi.hs.android.news.BR;

/** Shows the small live mark for a live article. Dirty bits: 0x1 is data and 0x2 a full invalidation. */
public class NewsTeaserLiveIndicator20BindingImpl extends NewsTeaserLiveIndicator20Binding {

    /**
     * Every bit starts set so a binding counts as pending at once; the constructor's invalidateAll
     * then leaves just 0x2.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.widget.TextView mboundView0;

    public NewsTeaserLiveIndicator20BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only the root view is bound, so mapBindings fills a single slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    public NewsTeaserLiveIndicator20BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root is the TextView being shown or hidden; its layout tag is cleared once it is
        // bound.
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing is enough, since a full invalidation already covers the data
        // bit.
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setData(@Nullable fi.hs.android.news.NewsSegment.Data Data) {
        // The field is written before the bit is set, so the rebind that follows reads the new
        // value.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen together so no bit set by a concurrent setData is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.hs.android.news.NewsSegment.Data data = mData;
        // With null data, or a teaser whose live article is absent or inactive, viewVisibleIf
        // receives false.
        if ((dirtyFlags & 0x3L) != 0) {
            fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView0, data != null && data.getShowLiveArticle());
        }
    }
}

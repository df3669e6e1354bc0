/*
 * Concrete image binding. setData records the value and marks it dirty, and a later rebind applies
 * it. executeBindings takes the dirty bits and clears them under the object's lock, then asks the
 * component's PictureLoader to show the picture or hide the view. No observable fields are
 * watched, so only setData or invalidateAll trigger work.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import fi.hs.android.news.BR;

/** Binds the teaser's picture, or hides the view without one. Dirty bits: 0x1 is data and 0x2 a full invalidation. */
public class NewsTeaserImageBindingImpl extends NewsTeaserImageBinding {

    /**
     * All bits start set, so a pending binding is reported from the start; the constructor's
     * invalidateAll then narrows this to 0x2.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.widget.ImageView mboundView0;

    public NewsTeaserImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has a single bound view, the root, found by mapBindings into one slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    public NewsTeaserImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // executeBindings calls getPictureLoader on the component.
        ensureBindingComponentIsNotNull(fi.hs.android.common.databinding.PictureLoader.class);
        // The root view itself is the ImageView; its layout tag is cleared so it is not mapped
        // again.
        this.mboundView0 = (android.widget.ImageView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, dropping any earlier bits, since a full pass rebinds
            // everything anyway.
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
        // Reading and clearing under the lock means a setData racing with this pass either sets
        // its bit before the read and is handled now, or after it and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.hs.android.news.NewsSegment.Data data = mData;
        // Either bit triggers the rebind; null data passes a null picture to the loader.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mBindingComponent.getPictureLoader().loadPictureOrGone(this.mboundView0, data != null ? data.getPicture() : null);
        }
    }
}

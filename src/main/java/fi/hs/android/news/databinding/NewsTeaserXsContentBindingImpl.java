/*
 * Binds the XS teaser title into one multi-part text view from the teaser's lane item. setData
 * stores the data and marks it dirty. executeBindings then reads the story logo and main header
 * and fills the view's three texts in order. The constructor calls invalidateAll, so the view is
 * set even before any data arrives.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import fi.hs.android.news.BR;

/** Binds the XS teaser's title: story logo, separator (after a logo only) and main header. Dirty bits: 0x1 is data and 0x2 a full invalidation. */
public class NewsTeaserXsContentBindingImpl extends NewsTeaserXsContentBinding {

    /**
     * Starts all ones, but the constructor's invalidateAll narrows it to 0x2 before the first
     * pass.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final fi.hs.android.common.ui.textviews.MultiAppearanceTextView mboundView0;

    public NewsTeaserXsContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    public NewsTeaserXsContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        this.mData = Data;
        synchronized(this) {
            // OR-ing the bit keeps a pending full invalidation together with the data change.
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
        synchronized(this) {
            // Reading and clearing under the lock means a setData made while this pass runs is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.hs.android.news.NewsSegment.Data data = mData;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null data or a null lane item makes each text null, except the separator, which
            // becomes "".
            fi.hs.android.common.api.model.Teaser laneItem = data != null ? data.getLaneItem() : null;
            String storyLogo = laneItem != null ? laneItem.getStoryLogo() : null;
            this.mboundView0.setText1(storyLogo);
            // TextUtils.isEmpty treats both null and "" as empty. With storyLogo "A" and
            // mainHeader "B", the texts are "A", the separator string and "B". With no logo they
            // are null or "", then "", then "B", so no separator shows without a logo.
            this.mboundView0.setText2(android.text.TextUtils.isEmpty(storyLogo) ? "" : this.mboundView0.getResources().getString(fi.hs.android.news.R.string.news_title_separator));
            // The main header is set on its own, so it shows whether or not a logo is present.
            this.mboundView0.setText3(laneItem != null ? laneItem.getMainHeader() : null);
        }
    }
}

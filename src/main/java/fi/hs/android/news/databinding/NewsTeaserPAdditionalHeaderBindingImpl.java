/*
 * Binds a news segment's additional-header text and negative state to a header layout whose
 * dividers and logo are fixed. setData sets dirty bit 0x1 and invalidateAll sets bit 0x2.
 * executeBindings reads the lane item's additional header and the negative flag and pushes them
 * whenever either bit is set.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.hs.android.news.BR;
import fi.hs.android.news.R;

public class NewsTeaserPAdditionalHeaderBindingImpl extends NewsTeaserPAdditionalHeaderBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two dividers and the logo are found by id into slots 2, 4 and 3; none of them is
        // bound to data.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.additionalHeaderDividerStart, 2);
        sViewsWithIds.put(R.id.additionalHeaderLogo, 3);
        sViewsWithIds.put(R.id.additionalHeaderDividerEnd, 4);
    }
    // views
    @NonNull
    public final fi.hs.android.common.ui.CustomStateConstraintLayout mboundView0;

    public NewsTeaserPAdditionalHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public NewsTeaserPAdditionalHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order: end divider (slot 4), start divider (slot 2),
        // logo (slot 3), header text (slot 1).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.additionalHeaderText.setTag(null);
        this.mboundView0 = (fi.hs.android.common.ui.CustomStateConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending 0x1, but 0x2 still passes the 0x3 check, so the
                // data is rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so no field change can affect this binding.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so updates made during binding wait for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataLaneItemAdditionalHeader = null;
        boolean dataNegativeVal = false;
        fi.hs.android.common.api.model.Teaser dataLaneItem = null;
        java.lang.Boolean dataNegative = null;
        fi.hs.android.news.NewsSegment.Data data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the header text stays null and negative unboxes to false.
                if (data != null) {
                    // read data.laneItem
                    dataLaneItem = data.getLaneItem();
                    // read data.negative
                    dataNegative = data.getNegative();
                }


                // A null lane item leaves the header text null, as if no additional header
                // existed.
                if (dataLaneItem != null) {
                    // read data.laneItem.additionalHeader
                    dataLaneItemAdditionalHeader = dataLaneItem.getAdditionalHeader();
                }
            // read ViewDataBinding.safeUnbox(data.negative)
            dataNegativeVal = androidx.databinding.ViewDataBinding.safeUnbox(dataNegative);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The header text view receives null when data or lane item is missing; the negative
            // state goes on the root layout.
            fi.hs.android.common.databinding.BindingUtilsKt.textOrGone(this.additionalHeaderText, dataLaneItemAdditionalHeader);
            fi.hs.android.common.databinding.BindingUtilsKt.stateNegative(this.mboundView0, dataNegativeVal);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a NewsSegment.Data item to an extra-small teaser row that wraps an included vignette
 * binding and an included xs content binding. On each data change or full invalidation it hands
 * the same data to both children, sets the root layout's negative and highlight states and its
 * click handling, and ties a spacer to the vignette flag. Both children are then run through
 * executeBindingsOn, so the whole row binds in one pass. Bit 0x1 marks a data change and 0x2 a
 * full invalidation.
 */
package fi.hs.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.common.ui.CustomStateLinearLayout;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsBindingUtils;
import fi.hs.android.news.NewsSegment;

public class NewsTeaserXsBindingImpl extends NewsTeaserXsBinding   {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Root slot 0 includes the vignette layout at index 2 and the xs content layout at index
        // 3; index 1 is the spacer, for 4 slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"news_teaser_vignette", "news_teaser_xs_content"},
            new int[] {2, 3},
            new int[] {fi.hs.android.news.R.layout.news_teaser_vignette, fi.hs.android.news.R.layout.news_teaser_xs_content});
        sViewsWithIds = null;
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final NewsTeaserVignetteBinding mboundView0;
    @NonNull
    public final CustomStateLinearLayout mboundView01;
    @NonNull
    public final NewsTeaserXsContentBinding mboundView02;
    @NonNull
    public final Space mboundView1;

    public NewsTeaserXsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public NewsTeaserXsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // executeBindings fetches the click setup from the component's NewsBindingUtils, so a
        // component without it is rejected at construction.
        this.ensureBindingComponentIsNotNull(NewsBindingUtils.class);
        this.mboundView0 = (fi.hs.android.news.databinding.NewsTeaserVignetteBinding) bindings[2];
        // Both included bindings are linked as children, so their rebinds are driven by this
        // binding.
        this.setContainedBinding(this.mboundView0);
        this.mboundView01 = (fi.hs.android.common.ui.CustomStateLinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView02 = (fi.hs.android.news.databinding.NewsTeaserXsContentBinding) bindings[3];
        this.setContainedBinding(this.mboundView02);
        this.mboundView1 = (android.widget.Space) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // A full invalidation cascades into both child bindings before the rebind request.
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child binding counts as pending for this one.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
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
        // No local fields are registered, so no observed change maps to a bit here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final NewsSegment.Data data = mData;
        boolean dataHighlightVal = false;
        boolean dataShowVignette = false;
        java.lang.Boolean dataHighlight = null;
        java.lang.Boolean dataNegative = null;
        boolean dataNegativeVal = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the booleans stay false after safeUnbox, so the root gets neither
                // the highlight nor the negative state.
                if (data != null) {
                    // read data.highlight
                    dataHighlight = data.getHighlight();
                    // read data.negative
                    dataNegative = data.getNegative();
                    // read data.showVignette
                    dataShowVignette = data.getShowVignette();
                }


                // read ViewDataBinding.safeUnbox(data.highlight)
                dataHighlightVal = ViewDataBinding.safeUnbox(dataHighlight);
                // read ViewDataBinding.safeUnbox(data.negative)
                dataNegativeVal = ViewDataBinding.safeUnbox(dataNegative);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setData(data);
            BindingUtilsKt.stateNegative(this.mboundView01, dataNegativeVal);
            BindingUtilsKt.stateHighlight(this.mboundView01, dataHighlightVal);
            // The handler is rebound on every data or full pass, so onArticleClick always receives
            // the current data object, which may be null.
            this.mBindingComponent.getNewsBindingUtils().onArticleClick(this.mboundView01, data);
            this.mboundView02.setData(data);
            // The spacer follows the inverse of showVignette, the same flag the vignette binding
            // uses to show its own root.
            BindingUtilsKt.viewVisibleUnless(this.mboundView1, dataShowVignette);
        }
        // Children bind only after receiving the new data above, so the whole row is consistent
        // when this pass ends.
        ViewDataBinding.executeBindingsOn(mboundView0);
        ViewDataBinding.executeBindingsOn(mboundView02);
    }
}

/*
 * Binds a NewsSegment.Data item and a size string to a vignette strip. The root layout's
 * background, negative state and visibility follow the data. A plain view and one title are shown
 * only for the medium vignette type, and of two further titles the large type together with the
 * size picks one. Bit 0x1 marks a data change, 0x2 a size change and 0x4 a full invalidation, so
 * 0x5 means data-or-full and 0x7 any change. executeBindings raises extra bits in its local copy
 * of the flags to record which type branch applies, and uses them to decide which drawable to load
 * and which large title to show.
 */
package fi.hs.android.news.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import fi.hs.android.common.api.model.Vignette;
import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.common.ui.CustomStateLinearLayout;
import fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

public class NewsTeaserVignetteBindingImpl extends NewsTeaserVignetteBinding   {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id-only views, every one of the 5 slots in the bindings array
        // comes from a view's binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final CustomStateLinearLayout mboundView0;
    @NonNull
    public final View mboundView1;
    @NonNull
    public final ExtendedAppearanceTextView mboundView2;
    @NonNull
    public final ExtendedAppearanceTextView mboundView3;
    @NonNull
    public final ExtendedAppearanceTextView mboundView4;

    public NewsTeaserVignetteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public NewsTeaserVignetteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields are registered, so onFieldChange has nothing to report and
        // returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (fi.hs.android.common.ui.CustomStateLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone selects every block in executeBindings, since it is part of both 0x5
                // and 0x7.
                mDirtyFlags = 0x4L;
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
    public void setSize(@Nullable java.lang.String Size) {
        this.mSize = Size;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.size);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        final java.lang.String size = mSize;
        boolean dataShowVignette = false;
        boolean dataNegativeVal = false;
        boolean mediumVal = false;
        boolean largeVal = false;
        boolean largeSizeP = false;
        boolean largeSizeNotP = false;
        boolean titleView3Visible = false;
        boolean titleView4Visible = false;
        java.lang.String vignetteTitle = null;
        Drawable largeOrTransparentBackground = null;
        Drawable rootLayoutBackground = null;

        // Any change rereads the vignette, because a size-only pass still needs the type to
        // compute the large-title flags.
        if ((dirtyFlags & 0x7L) != 0) {
                Vignette dataVignette = null;


                if (data != null) {
                    // read data.vignette
                    dataVignette = data.getVignette();
                }


                // The title is read only on data or full passes; a size-only pass leaves it null,
                // which is harmless because the texts are set only under the same 0x5 mask.
                if((dirtyFlags & 0x5L) != 0) {
                    if(dataVignette != null) {
                        // read data.vignette.title
                        vignetteTitle = dataVignette.getTitle();
                    }
                }


                Vignette.Type dataVignetteType = null;
                if (dataVignette != null) {
                    // read data.vignette.type
                    dataVignetteType = dataVignette.getType();
                }

            // The medium check runs only on data or full passes; the 0x80 bit raised for a
            // non-medium type is what later loads the large-or-transparent drawable.
            if((dirtyFlags & 0x5L) != 0) {

                    // read data.vignette.type == Vignette.Type.M
                    mediumVal = (dataVignetteType) == (Vignette.Type.M);
                if((dirtyFlags & 0x5L) != 0) {
                    if(mediumVal) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
                // read data.vignette.type == Vignette.Type.L
                largeVal = (dataVignetteType) == (Vignette.Type.L);
                // Bits 0x10 and 0x400 both mark the large type and gate the two size comparisons
                // below.
                if((dirtyFlags & 0x7L) != 0) {
                    if(largeVal) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x200L;
                    }
                }
                // For a non-medium type this picks between the big background (large type) and the
                // transparent one (any other type).
                if((dirtyFlags & 0x80L) != 0) {
                    if(largeVal) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


            if ((dirtyFlags & 0x5L) != 0) {
                    java.lang.Boolean dataNegative = null;

                    if (data != null) {
                        // read data.negative
                        dataNegative = data.getNegative();
                        // read data.showVignette
                        dataShowVignette = data.getShowVignette();
                    }


                    // read ViewDataBinding.safeUnbox(data.negative)
                    dataNegativeVal = ViewDataBinding.safeUnbox(dataNegative);
            }
        }

            // The drawable is loaded only when 0x80 is set; for a medium type it stays null and is
            // not used, because the small background is chosen instead.
            if ((dirtyFlags & 0x80L) != 0) {
                // read AppCompatResources.getDrawable(mboundView0.getContext(), largeVal ? R.drawable.news_teaser_vignette_big_background : R.drawable.news_teaser_transparent)
                largeOrTransparentBackground = AppCompatResources.getDrawable(this.mboundView0.getContext(), largeVal ? fi.hs.android.news.R.drawable.news_teaser_vignette_big_background : fi.hs.android.news.R.drawable.news_teaser_transparent);
            }

            // Example: type L with size "P" sets 0x10 and 0x400, giving largeSizeP true and
            // largeSizeNotP false; any other type leaves both false.
            if ((dirtyFlags & 0x410L) != 0) {
                // read size != "P", only for the large vignette
                largeSizeNotP = (dirtyFlags & 0x400L) != 0 && (size) != ("P");
                // read size == "P", only for the large vignette
                largeSizeP = (dirtyFlags & 0x10L) != 0 && (size) == ("P");
            }

            if ((dirtyFlags & 0x7L) != 0) {
                // Only a large vignette can show view 3 or view 4, and the size decides which one;
                // every other type hides both.
                titleView3Visible = (largeVal) ? (largeSizeNotP) : (false);
                titleView4Visible = (largeVal) ? (largeSizeP) : (false);
            }

            // Example: type M gets the small background, type L the big one, and a null vignette
            // or any other type the transparent one.
            if ((dirtyFlags & 0x5L) != 0) {
                // read mediumVal ? small background : largeOrTransparentBackground
                rootLayoutBackground = (mediumVal) ? (AppCompatResources.getDrawable(this.mboundView0.getContext(), fi.hs.android.news.R.drawable.news_teaser_vignette_small_background)) : (largeOrTransparentBackground);
            }

        if ((dirtyFlags & 0x5L) != 0) {
            // The title text goes to all three title views even when they are hidden, so a later
            // size change only needs to toggle visibility.
            ViewBindingAdapter.setBackground(this.mboundView0, rootLayoutBackground);
            BindingUtilsKt.stateNegative(this.mboundView0, dataNegativeVal);
            // The whole strip is hidden unless data.showVignette is true; with null data that flag
            // stays false.
            BindingUtilsKt.viewVisibleIf(this.mboundView0, dataShowVignette);
            BindingUtilsKt.viewVisibleIf(this.mboundView1, mediumVal);
            TextViewBindingAdapter.setText(this.mboundView2, vignetteTitle);
            BindingUtilsKt.viewVisibleIf(this.mboundView2, mediumVal);
            TextViewBindingAdapter.setText(this.mboundView3, vignetteTitle);
            TextViewBindingAdapter.setText(this.mboundView4, vignetteTitle);
        }
        // Large-title visibility is reapplied on every change, size-only passes included.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingUtilsKt.viewVisibleIf(this.mboundView3, titleView3Visible);
            BindingUtilsKt.viewVisibleIf(this.mboundView4, titleView4Visible);
        }
    }
}

/*
 * Binds news segment data to an M-size teaser that wraps four included bindings (vignette, image,
 * full-width live indicator and content) inside a custom-state layout. Bits 0x1 to 0x8 mark change
 * notifications from the included bindings, 0x10 marks a new data object and 0x20 a full
 * invalidate. Only 0x10 or 0x20 cause data-derived values to be computed and pushed. These values
 * are the highlight and negative states, the live-article spacer, and a content top margin chosen
 * from showPicture and showLiveArticle. Each pass then executes the four included bindings, and
 * content size "M" is set only on a full invalidate.
 */
package fi.hs.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.news.BR;
import fi.hs.android.news.R;

public class NewsTeaserMBindingImpl extends NewsTeaserMBinding  {

    /**
     * All four includes sit inside view 1, the layout wrapper, and take slots 3 to 6.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 root, 1 wrapper, 2 spacer between image and live indicator, 3 to 6
        // includes, 7 top spacer.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"news_teaser_vignette", "news_teaser_image", "news_teaser_live_indicator_full_width", "news_teaser_s_m_l_xl_content"},
            new int[] {3, 4, 5, 6},
            new int[] {fi.hs.android.news.R.layout.news_teaser_vignette, fi.hs.android.news.R.layout.news_teaser_image,
                fi.hs.android.news.R.layout.news_teaser_live_indicator_full_width, fi.hs.android.news.R.layout.news_teaser_s_m_l_xl_content});
        sViewsWithIds = new SparseIntArray();
        // The top spacer is found by id and put in slot 7; it is handed to the superclass but
        // never bound to data here.
        sViewsWithIds.put(fi.hs.android.news.R.id.topSpacer, 7);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public NewsTeaserMBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public NewsTeaserMBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields are registered, matching the ids 0 to 3 handled in onFieldChange.
        super(bindingComponent, root, 4
            , (fi.hs.android.news.databinding.NewsTeaserSMLXlContentBinding) bindings[6]
            , (fi.hs.android.news.databinding.NewsTeaserImageBinding) bindings[4]
            , (android.widget.Space) bindings[2]
            , (fi.hs.android.common.ui.CustomStateConstraintLayout) bindings[1]
            , (fi.hs.android.news.databinding.NewsTeaserLiveIndicatorFullWidthBinding) bindings[5]
            , (android.widget.Space) bindings[7]
            , (fi.hs.android.news.databinding.NewsTeaserVignetteBinding) bindings[3]
            );
        ensureBindingComponentIsNotNull(fi.hs.android.news.NewsBindingUtils.class);
        setContainedBinding(this.content);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.image);
        // This spacer is shown only for live articles during executeBindings.
        this.imageToLiveIndicatorSpacer.setTag(null);
        this.layoutWrapper.setTag(null);
        setContainedBinding(this.liveIndicator);
        setContainedBinding(this.vignette);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending bits, but 0x20 lies inside the 0x30 mask, so
                // everything is rebound.
                mDirtyFlags = 0x20L;
        }
        vignette.invalidateAll();
        image.invalidateAll();
        liveIndicator.invalidateAll();
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (vignette.hasPendingBindings()) {
            return true;
        }
        if (image.hasPendingBindings()) {
            return true;
        }
        if (liveIndicator.hasPendingBindings()) {
            return true;
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable fi.hs.android.news.NewsSegment.Data Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x10 is the data bit; together with 0x20 it forms the 0x30 mask checked in
            // executeBindings.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 3 go to image, content, vignette and live indicator, in that order; any other
        // id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeImage((fi.hs.android.news.databinding.NewsTeaserImageBinding) object, fieldId);
            case 1 :
                return onChangeContent((fi.hs.android.news.databinding.NewsTeaserSMLXlContentBinding) object, fieldId);
            case 2 :
                return onChangeVignette((fi.hs.android.news.databinding.NewsTeaserVignetteBinding) object, fieldId);
            case 3 :
                return onChangeLiveIndicator((fi.hs.android.news.databinding.NewsTeaserLiveIndicatorFullWidthBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeImage(fi.hs.android.news.databinding.NewsTeaserImageBinding ImageBinding, int fieldId) {
        // Only a whole-object change (BR._all) marks the image bit 0x1; other field ids return
        // false and set nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeContent(fi.hs.android.news.databinding.NewsTeaserSMLXlContentBinding ContentBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeVignette(fi.hs.android.news.databinding.NewsTeaserVignetteBinding VignetteBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveIndicator(fi.hs.android.news.databinding.NewsTeaserLiveIndicatorFullWidthBinding LiveIndicatorBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.hs.android.news.NewsSegment.Data data = mData;
        float contentMarginTop = 0;
        boolean dataNegativeVal = false;
        boolean dataShowLiveArticle = false;
        boolean dataHighlightVal = false;

        // Bits 0x1 to 0x8 fall outside 0x30, so a change reported by an included binding only
        // re-executes the included bindings at the end.
        if ((dirtyFlags & 0x30L) != 0) {
            java.lang.Boolean dataNegative = null;
            java.lang.Boolean dataHighlight = null;



                if (data != null) {
                    // read data.negative
                    dataNegative = data.getNegative();
                    // read data.showLiveArticle
                    dataShowLiveArticle = data.getShowLiveArticle();
                    // read data.highlight
                    dataHighlight = data.getHighlight();
                }
            // Bit 0x80 records a live article and 0x40 a non-live one; 0x40 then gates the
            // showPicture read below.
            if((dirtyFlags & 0x30L) != 0) {
                if(dataShowLiveArticle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read ViewDataBinding.safeUnbox(data.negative)
                dataNegativeVal = androidx.databinding.ViewDataBinding.safeUnbox(dataNegative);
                // read ViewDataBinding.safeUnbox(data.highlight)
                dataHighlightVal = androidx.databinding.ViewDataBinding.safeUnbox(dataHighlight);
        }


        // read data.showPicture
        boolean dataShowPicture = false;
        // read data.showPicture || data.showLiveArticle
        boolean dataShowPictureDataShowLiveArticle = false;
        // showPicture is read only when the article is not live, since a live article already
        // makes the combined condition true.
        if ((dirtyFlags & 0x40L) != 0) {

                if (data != null) {
                    // read data.showPicture
                    dataShowPicture = data.getShowPicture();
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {


            // Worked cases: live gives true whatever the picture; not live with a picture gives
            // true; neither gives false.
            if (dataShowLiveArticle) {
                    dataShowPictureDataShowLiveArticle = dataShowLiveArticle;
            }
            else {
                    dataShowPictureDataShowLiveArticle = dataShowPicture;
            }
            // Bit 0x200 records the true branch and 0x100 the false branch of the combined
            // condition.
            if((dirtyFlags & 0x30L) != 0) {
                if(dataShowPictureDataShowLiveArticle) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read data.showPicture || data.showLiveArticle ? R.dimen.news_teaser_padding_vertical_small : R.dimen.news_teaser_m_top_margin_without_image
                contentMarginTop = dataShowPictureDataShowLiveArticle ? getRoot().getResources().getDimension(R.dimen.news_teaser_padding_vertical_small) : getRoot().getResources().getDimension(R.dimen.news_teaser_m_top_margin_without_image);
        }

        if ((dirtyFlags & 0x30L) != 0) {

            // The chosen margin is applied to the included content's root view before its data is
            // set.
            fi.hs.android.common.databinding.BindingUtilsKt.setLayoutMarginTop(this.content.getRoot(), contentMarginTop);
            this.content.setData(data);
            this.image.setData(data);
            fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.imageToLiveIndicatorSpacer, dataShowLiveArticle);
            fi.hs.android.common.databinding.BindingUtilsKt.stateHighlight(this.layoutWrapper, dataHighlightVal);
            fi.hs.android.common.databinding.BindingUtilsKt.stateNegative(this.layoutWrapper, dataNegativeVal);
            // The click handler goes on the wrapper, not the root frame, and receives the whole
            // data object.
            this.mBindingComponent.getNewsBindingUtils().onArticleClick(this.layoutWrapper, data);
            this.liveIndicator.setData(data);
            this.vignette.setData(data);
        }
        // Bit 0x20 comes only from invalidateAll, so the constant size is set on full rebinds
        // only.
        if ((dirtyFlags & 0x20L) != 0) {

                this.content.setSize("M");
        }
        // Each included binding is executed after receiving its data above, so it reflects the new
        // values in this pass.
        executeBindingsOn(vignette);
        executeBindingsOn(image);
        executeBindingsOn(liveIndicator);
        executeBindingsOn(content);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a NewsSegment.Data item and a size string onto a teaser content layout. The layout holds
 * an included info-row binding, an ingress text view, an ingress frame and four header text views,
 * and the size picks which header view is shown. Each setter stores its value, raises a dirty bit
 * and requests a rebind. executeBindings later snapshots and clears the bits, reads only the model
 * parts whose bits are set, and pushes the results to the views and to the child info binding. Bit
 * 0x1 marks a change in the info binding, 0x2 the data, 0x4 the size and 0x8 a full invalidation,
 * so mask 0xa means data-or-full and 0xc means size-or-full.
 */
package fi.hs.android.news.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.api.model.Teaser;
import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.common.ui.CustomStateConstraintLayout;
import fi.hs.android.common.ui.textviews.MultiAppearanceTextView;
import fi.hs.android.news.ArticleInfoData;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsSegment;

public class NewsTeaserSMLXlContentBindingImpl extends NewsTeaserSMLXlContentBinding   {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes news_teaser_info, whose binding lands at index 7 of the
        // 9-slot bindings array that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
            new String[] {"news_teaser_info"},
            new int[] {7},
            new int[] {fi.hs.android.news.R.layout.news_teaser_info});
        // The title view has an id but no binding expression; mapping it to index 8 lets the
        // superclass receive it from the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(fi.hs.android.news.R.id.title, 8);
    }
    /**
     * All bits start set, so the binding counts as fully dirty until the constructor's
     * invalidateAll call narrows the flags to 0x8.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final CustomStateConstraintLayout mboundView0;
    @NonNull
    public final MultiAppearanceTextView mboundView1;
    @NonNull
    public final MultiAppearanceTextView mboundView2;
    @NonNull
    public final MultiAppearanceTextView mboundView3;
    @NonNull
    public final MultiAppearanceTextView mboundView4;

    public NewsTeaserSMLXlContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and returns 9 slots, indexed by sIncludes,
        // sViewsWithIds and the views' binding tags; the other constructor then casts each slot to
        // its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public NewsTeaserSMLXlContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; field 0 is the included info binding,
        // whose changes arrive through onFieldChange.
        super(bindingComponent, root, 1
            , (fi.hs.android.news.databinding.NewsTeaserInfoBinding) bindings[7]
            , (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Fails at construction when the component lacks NewsBindingUtils, because executeBindings
        // calls getNewsBindingUtils on it.
        this.ensureBindingComponentIsNotNull(fi.hs.android.news.NewsBindingUtils.class);
        // Links the info binding as a child of this one, so its rebinds are driven from this
        // binding's executeBindings.
        this.setContainedBinding(this.info);
        // Clearing each tag removes the binding marker that mapBindings used to locate the view.
        this.ingress.setTag(null);
        this.ingressIFrame.setTag(null);
        this.mboundView0 = (fi.hs.android.common.ui.CustomStateConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Forces a first full bind; without it the views would stay unbound until a setter is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone selects every block in executeBindings, since
                // each mask tested there includes it.
                mDirtyFlags = 0x8L;
        }
        // The child info binding is invalidated too, so its own expressions are recomputed in the
        // same pass.
        info.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending when any own bit is set, or when the included info binding still has
            // work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (info.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable fi.hs.android.news.NewsSegment.Data Data) {
        // The value is stored before the bit is raised, so the next executeBindings reads the new
        // object.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setSize(@Nullable java.lang.String Size) {
        this.mSize = Size;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Observers of this binding's data property are notified before the rebind is scheduled;
        // setSize below follows the same steps with bit 0x4.
        notifyPropertyChanged(BR.size);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the info binding, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInfo((fi.hs.android.news.databinding.NewsTeaserInfoBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeInfo(fi.hs.android.news.databinding.NewsTeaserInfoBinding info, int fieldId) {
        // Only a whole-object change of the child (BR._all) sets 0x1, which keeps
        // hasPendingBindings true until the next pass; specific field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are read and cleared under the lock, so a setter that runs during this pass
        // raises fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final NewsSegment.Data data = mData;
        final java.lang.String size = mSize;
        boolean xLargeVal = false;
        boolean largeVal = false;
        boolean mediumVal = false;
        boolean smallVal = false;
        java.lang.Boolean laneItemInfoRowEnabled = null;
        boolean laneItemInfoRowEnabledVal = false;
        Teaser laneItem = null;
        ArticleInfoData dataArticleInfoData = null;
        java.lang.String laneItemSectionTheme = null;
        java.lang.String laneItemMainHeader = null;
        java.lang.String laneItemStoryLogo = null;
        java.lang.Boolean dataHighlight = null;
        boolean dataHighlightVal = false;
        java.lang.Boolean dataNegative = null;
        boolean dataNegativeVal = false;
        java.lang.String dataIngress = null;
        boolean isEmptyStoryLogo = false;
        java.lang.String separatorView1 = null;
        java.lang.String separatorView2 = null;
        java.lang.String separatorView3 = null;
        java.lang.String separatorView4 = null;

        // Model reads happen only on data or full passes; a size-only pass leaves these locals at
        // their defaults, which is harmless because every block that uses them tests the same 0xa
        // mask.
        if ((dirtyFlags & 0xaL) != 0) {



                // With null data every field stays null; safeUnbox then yields false for the
                // booleans and TextUtils.isEmpty treats the null logo as empty, so no separator is
                // shown.
                if (data != null) {
                    // read data.negative
                    dataNegative = data.getNegative();
                    // read data.highlight
                    dataHighlight = data.getHighlight();
                    // read data.ingress
                    dataIngress = data.getIngress();
                    // read data.laneItem
                    laneItem = data.getLaneItem();
                    // read data.articleInfoData
                    dataArticleInfoData = data.articleInfoData();
                }


                // read ViewDataBinding.safeUnbox(data.negative)
                dataNegativeVal = ViewDataBinding.safeUnbox(dataNegative);
                // read ViewDataBinding.safeUnbox(data.highlight)
                dataHighlightVal = ViewDataBinding.safeUnbox(dataHighlight);
                if(laneItem != null) {
                    // read data.laneItem.storyLogo
                    laneItemStoryLogo = laneItem.getStoryLogo();
                    // read data.laneItem.infoRowEnabled
                    laneItemInfoRowEnabled = laneItem.getInfoRowEnabled();
                    // read data.laneItem.sectionTheme
                    laneItemSectionTheme = laneItem.getSectionTheme();
                    // read data.laneItem.mainHeader
                    laneItemMainHeader = laneItem.getMainHeader();
                }


                // read TextUtils.isEmpty(data.laneItem.storyLogo)
                isEmptyStoryLogo = TextUtils.isEmpty(laneItemStoryLogo);
                // read ViewDataBinding.safeUnbox(data.laneItem.infoRowEnabled)
                laneItemInfoRowEnabledVal = ViewDataBinding.safeUnbox(laneItemInfoRowEnabled);
            // Records the logo branch in the local copy of the flags only; these higher bits are
            // never written back to mDirtyFlags.
            if((dirtyFlags & 0xaL) != 0) {
                if(isEmptyStoryLogo) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }


                // the separator is shown only when there is a story logo before the header
                separatorView1 = isEmptyStoryLogo ? "" : this.mboundView1.getResources().getString(fi.hs.android.news.R.string.news_title_separator);
                // Each header view resolves the separator from its own resources. With a non-empty
                // logo the three text slots hold logo, separator and header; with an empty logo
                // the middle slot is "", so only the header text remains.
                separatorView2 = isEmptyStoryLogo ? "" : this.mboundView2.getResources().getString(fi.hs.android.news.R.string.news_title_separator);
                separatorView3 = isEmptyStoryLogo ? "" : this.mboundView3.getResources().getString(fi.hs.android.news.R.string.news_title_separator);
                separatorView4 = isEmptyStoryLogo ? "" : this.mboundView4.getResources().getString(fi.hs.android.news.R.string.news_title_separator);
        }

            // Size flags are recomputed on size or full passes. The four literals differ, so at
            // most one flag is true and at most one header view is shown; a size that is none of
            // them hides all four.
            if ((dirtyFlags & 0xcL) != 0) {
                // read size == "L"
                largeVal = (size) == ("L");
                // read size == "M"
                mediumVal = (size) == ("M");
                // read size == "XL"
                xLargeVal = (size) == ("XL");
                // read size == "S"
                smallVal = (size) == ("S");
            }

        // All four header views get the texts, visible or not, so a later size change only has to
        // toggle visibility.
        if ((dirtyFlags & 0xaL) != 0) {
            this.info.setData(dataArticleInfoData);
            this.info.setHighlight(dataHighlightVal);
            this.info.setNegative(dataNegativeVal);
            this.info.setInfoRowEnabled(laneItemInfoRowEnabledVal);
            BindingUtilsKt.textOrGone(this.ingress, dataIngress);
            // The frame receives the whole data object, not just the ingress, through the
            // NewsBindingUtils checked in the constructor.
            this.mBindingComponent.getNewsBindingUtils().embedHtml(this.ingressIFrame, mData);
            BindingUtilsKt.stateHighlight(this.mboundView0, dataHighlightVal);
            BindingUtilsKt.stateNegative(this.mboundView0, dataNegativeVal);
            BindingUtilsKt.stateSectionTheme(this.mboundView0, laneItemSectionTheme);
            this.mboundView1.setText1(laneItemStoryLogo);
            this.mboundView1.setText2(separatorView1);
            this.mboundView1.setText3(laneItemMainHeader);
            this.mboundView2.setText1(laneItemStoryLogo);
            this.mboundView2.setText2(separatorView2);
            this.mboundView2.setText3(laneItemMainHeader);
            this.mboundView3.setText1(laneItemStoryLogo);
            this.mboundView3.setText2(separatorView3);
            this.mboundView3.setText3(laneItemMainHeader);
            this.mboundView4.setText1(laneItemStoryLogo);
            this.mboundView4.setText2(separatorView4);
            this.mboundView4.setText3(laneItemMainHeader);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // This value is a constant, so it is set only on a full invalidation (0x8) and not on
            // ordinary data or size changes.
            this.info.setShowDepartment(true);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // S shows view 1, M view 2, L view 3 and XL view 4; each of the other views is passed
            // false.
            BindingUtilsKt.viewVisibleIf(this.mboundView1, smallVal);
            BindingUtilsKt.viewVisibleIf(this.mboundView2, mediumVal);
            BindingUtilsKt.viewVisibleIf(this.mboundView3, largeVal);
            BindingUtilsKt.viewVisibleIf(this.mboundView4, xLargeVal);
        }
        // The child info binding runs its pending work after the setters above, so it binds with
        // the values it was just given.
        executeBindingsOn(info);
    }
}

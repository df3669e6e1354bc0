/*
 * Binds one news segment's data to a teaser layout made of three included sub-bindings (vignette,
 * live indicator and article info), a three-part logo and editor line, a header, an ingress, an
 * embedded-HTML frame and a picture. setData stores the data and sets dirty bit 0x1, while
 * invalidateAll sets bit 0x2 and also invalidates the three included bindings; both then request a
 * rebind. executeBindings takes and clears the flags under the lock. It reads values from the data
 * and its lane item and pushes them to the views whenever bit 0x1 or 0x2 is set, then executes
 * each included binding. The binding component must supply NewsBindingUtils, for click and HTML
 * handling, and a picture loader.
 */
package fi.hs.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.news.BR;
import fi.hs.android.news.R;

public class NewsTeaserKBindingSw600dpImpl extends NewsTeaserKBinding  {

    /**
     * Include table for mapBindings: view 0 hosts the vignette at slot 8, view 1 hosts the article
     * info at slot 10, and view 2 hosts the live indicator at slot 9.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The size 11 matches the binding count passed to mapBindings in the constructor, giving
        // slots 0 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"news_teaser_vignette"},
            new int[] {8},
            new int[] {fi.hs.android.news.R.layout.news_teaser_vignette});
        sIncludes.setIncludes(1, 
            new String[] {"news_teaser_info"},
            new int[] {10},
            new int[] {fi.hs.android.news.R.layout.news_teaser_info});
        sIncludes.setIncludes(2, 
            new String[] {"news_teaser_live_indicator_20"},
            new int[] {9},
            new int[] {fi.hs.android.news.R.layout.news_teaser_live_indicator_20});
        // No view is looked up by id, so every slot is filled from layout tags or include
        // positions.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final fi.hs.android.common.ui.CustomStateLinearLayout mboundView01;
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    @NonNull
    public final fi.hs.android.news.databinding.NewsTeaserInfoBinding mboundView11;
    @NonNull
    public final android.widget.LinearLayout mboundView2;
    @NonNull
    public final fi.hs.android.news.databinding.NewsTeaserLiveIndicator20Binding mboundView21;
    /**
     * Its three text parts are filled with story logo, separator and editor name, in that order.
     */
    @NonNull
    public final fi.hs.android.common.ui.textviews.MultiAppearanceTextView mboundView3;
    @NonNull
    public final fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView mboundView4;
    @NonNull
    public final fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView mboundView5;
    /**
     * Target of the embedded-HTML binding, which receives the whole data object.
     */
    @NonNull
    public final android.widget.FrameLayout mboundView6;
    /**
     * Filled through the picture loader with the data's picture; a null data object passes a null
     * picture.
     */
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView mboundView7;
    /**
     * Despite its name this is the included vignette binding from slot 8, not the root view, which
     * is mboundView01.
     */
    @NonNull
    public final fi.hs.android.news.databinding.NewsTeaserVignetteBinding mboundView0;

    /**
     * Maps the inflated root into 11 slots using the include table, then delegates to the array
     * constructor.
     */
    public NewsTeaserKBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public NewsTeaserKBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which is why onFieldChange below never
        // reports a change.
        super(bindingComponent, root, 0
            );
        // Fails at construction if the component lacks NewsBindingUtils, rather than later inside
        // executeBindings.
        ensureBindingComponentIsNotNull(fi.hs.android.news.NewsBindingUtils.class);
        this.mboundView01 = (fi.hs.android.common.ui.CustomStateLinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find this view.
        this.mboundView01.setTag(null);
        this.mboundView0 = (fi.hs.android.news.databinding.NewsTeaserVignetteBinding) bindings[8];
        // Links the included vignette binding to this one as its container.
        setContainedBinding(this.mboundView0);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (fi.hs.android.news.databinding.NewsTeaserInfoBinding) bindings[10];
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (fi.hs.android.news.databinding.NewsTeaserLiveIndicator20Binding) bindings[9];
        setContainedBinding(this.mboundView21);
        this.mboundView3 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (de.hdodenhof.circleimageview.CircleImageView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so freshly built views are populated even before setData
        // is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending 0x1, but 0x2 still falls inside the 0x3 mask,
                // so the data is rebound anyway.
                mDirtyFlags = 0x2L;
        }
        // Included bindings are invalidated too, so they redo their own full bind on the next
        // pass.
        mboundView0.invalidateAll();
        mboundView21.invalidateAll();
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work is reported if this binding or any of its three included bindings has dirty
        // flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable fi.hs.android.news.NewsSegment.Data Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 marks the data as changed; notifyPropertyChanged then tells observers of the
            // data property.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so changes made while binding set fresh
        // flags for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String storyLogo = null;
        java.lang.String storyLogoSeparator = null;
        fi.hs.android.common.api.model.Teaser laneItem = null;
        boolean dataNegativeVal = false;
        java.lang.Boolean dataNegative = null;
        boolean dataHighlightVal = false;
        java.lang.String dataIngress = null;
        fi.hs.android.news.ArticleInfoData dataArticleInfoData = null;
        fi.hs.android.common.api.model.BoaPicture dataPicture = null;
        java.lang.String sectionTheme = null;
        fi.hs.android.news.NewsSegment.Data data = mData;
        java.lang.String editorName = null;
        boolean dataIngressNotNull = false;
        boolean storyLogoEmpty = false;
        java.lang.String mainHeader = null;
        java.lang.Boolean dataHighlight = null;

        // Mask 0x3 covers both a new data object (0x1) and a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data every local stays null or false, so texts are cleared, states are
                // turned off and the ingress is hidden.
                if (data != null) {
                    // read data.laneItem
                    laneItem = data.getLaneItem();
                    // read data.negative
                    dataNegative = data.getNegative();
                    // read data.picture
                    dataPicture = data.getPicture();
                    // read data.highlight
                    dataHighlight = data.getHighlight();
                    // read data.ingress
                    dataIngress = data.getIngress();
                    // read data.articleInfoData()
                    dataArticleInfoData = data.articleInfoData();
                }


                // The lane item can be null even when the data is not; logo, theme, editor and
                // header then stay null.
                if (laneItem != null) {
                    // read laneItem.storyLogo
                    storyLogo = laneItem.getStoryLogo();
                    // read laneItem.sectionTheme
                    sectionTheme = laneItem.getSectionTheme();
                    // read laneItem.editorName
                    editorName = laneItem.getEditorName();
                    // read laneItem.mainHeader
                    mainHeader = laneItem.getMainHeader();
                }
            // read ViewDataBinding.safeUnbox(data.negative)
            dataNegativeVal = androidx.databinding.ViewDataBinding.safeUnbox(dataNegative);
            // read ViewDataBinding.safeUnbox(data.highlight)
            dataHighlightVal = androidx.databinding.ViewDataBinding.safeUnbox(dataHighlight);


                // read data.ingress != null
                dataIngressNotNull = dataIngress != null;


                // read TextUtils.isEmpty(storyLogo)
                storyLogoEmpty = android.text.TextUtils.isEmpty(storyLogo);
        // Bit 0x8 marks the empty-logo branch and 0x4 the separator branch; for example a null or
        // "" logo gives an empty separator, so only the editor name shows after it.
        if((dirtyFlags & 0x3L) != 0) {
            if(storyLogoEmpty) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }




                // read TextUtils.isEmpty(storyLogo) ? "" : newsTitleSeparator
                storyLogoSeparator = storyLogoEmpty ? "" : mboundView3.getResources().getString(R.string.news_title_separator);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setData(data);
            // Highlight and negative are unboxed first, so a null Boolean from the data arrives
            // here as false.
            fi.hs.android.common.databinding.BindingUtilsKt.stateHighlight(this.mboundView01, dataHighlightVal);
            fi.hs.android.common.databinding.BindingUtilsKt.stateNegative(this.mboundView01, dataNegativeVal);
            fi.hs.android.common.databinding.BindingUtilsKt.stateSectionTheme(this.mboundView01, sectionTheme);
            // The click handler is attached on every rebind and is given the whole data object,
            // which may be null.
            this.mBindingComponent.getNewsBindingUtils().onArticleClick(this.mboundView01, data);
            this.mboundView11.setData(dataArticleInfoData);
            this.mboundView21.setData(data);
            this.mboundView3.setText1(storyLogo);
            this.mboundView3.setText2(storyLogoSeparator);
            this.mboundView3.setText3(editorName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, mainHeader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, dataIngress);
            // Visibility follows only the null check, so an empty but non-null ingress still
            // counts as present.
            fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView5, dataIngressNotNull);
            this.mBindingComponent.getNewsBindingUtils().embedHtml(this.mboundView6, data);
            this.mBindingComponent.getPictureLoader().loadPictureOrGone(this.mboundView7, dataPicture);
        }
        // Bit 0x2 comes only from invalidateAll, so this constant is applied on full rebinds and
        // not on each setData.
        if ((dirtyFlags & 0x2L) != 0) {

                this.mboundView11.setShowDepartment(false);
        }
        // Included bindings run after their data was set above, so they show the new values in
        // this same pass.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}

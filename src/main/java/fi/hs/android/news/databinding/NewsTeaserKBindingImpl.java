/*
 * Binds a NewsSegment.Data to a teaser layout: a three-part title line (story logo, separator,
 * editor name), main header, ingress, embedded HTML, a round picture, and three included layouts
 * for vignette, live indicator and info row. The single variable sets dirty bit 0x1, and a full
 * rebind sets 0x2. executeBindings reads every value from the data and its lane item, applies
 * them, hands data and derived flags to the included bindings, then runs those bindings' pending
 * work in the same pass. Click handling and HTML embedding go through the binding component's
 * NewsBindingUtils.
 */
package fi.hs.android.news.databinding;

import android.text.TextUtils;

import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.api.model.BoaPicture;
import fi.hs.android.common.api.model.Teaser;
import fi.hs.android.news.ArticleInfoData;
import fi.hs.android.news.BR;
import fi.hs.android.news.NewsBindingUtils;
import fi.hs.android.news.NewsSegment;

public class NewsTeaserKBindingImpl extends NewsTeaserKBinding   {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Index 0, the root, contains the vignette include at binding index 7; index 1, the
        // LinearLayout, contains the live indicator and info row includes at 8 and 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"news_teaser_vignette"},
            new int[] {7},
            new int[] {fi.hs.android.news.R.layout.news_teaser_vignette});
        sIncludes.setIncludes(1, 
            new String[] {"news_teaser_live_indicator_20","news_teaser_info"},
            new int[] {8,9},
            new int[] {fi.hs.android.news.R.layout.news_teaser_live_indicator_20,fi.hs.android.news.R.layout.news_teaser_info});
        sViewsWithIds = null;
    }
    public final fi.hs.android.common.ui.CustomStateLinearLayout mboundView01;
    public final fi.hs.android.news.databinding.NewsTeaserVignetteBinding mboundView0;
    public final android.widget.LinearLayout mboundView1;
    public final fi.hs.android.news.databinding.NewsTeaserLiveIndicator20Binding mboundView11;
    public final fi.hs.android.news.databinding.NewsTeaserInfoBinding mboundView12;
    public final fi.hs.android.common.ui.textviews.MultiAppearanceTextView mboundView2;
    public final fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView mboundView3;
    public final fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView mboundView4;
    public final android.widget.FrameLayout mboundView5;
    public final de.hdodenhof.circleimageview.CircleImageView mboundView6;

    public NewsTeaserKBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The ten slots hold views 0-6 plus the three included bindings 7-9, whose positions come
        // from sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public NewsTeaserKBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // There are no observable slots, which is why onFieldChange never reports a change.
        super(bindingComponent, root, 0
            );
        // executeBindings calls getNewsBindingUtils on the binding component, so construction
        // checks that one was supplied.
        ensureBindingComponentIsNotNull(NewsBindingUtils.class);
        this.mboundView01 = (fi.hs.android.common.ui.CustomStateLinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView0 = (fi.hs.android.news.databinding.NewsTeaserVignetteBinding) bindings[7];
        setContainedBinding(this.mboundView0);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (fi.hs.android.news.databinding.NewsTeaserLiveIndicator20Binding) bindings[8];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (fi.hs.android.news.databinding.NewsTeaserInfoBinding) bindings[9];
        setContainedBinding(this.mboundView12);
        this.mboundView2 = (fi.hs.android.common.ui.textviews.MultiAppearanceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (de.hdodenhof.circleimageview.CircleImageView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The included bindings are invalidated too, so each of them also rebinds fully on
                // the next pass.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any include counts as pending here, since executeBindings runs the
        // includes as well.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.data == variableId) {
                setData((fi.hs.android.news.NewsSegment.Data) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setData(fi.hs.android.news.NewsSegment.Data Data) {
        this.mData = Data;
        synchronized(this) {
            // Any change of data reruns every update; there is no finer split by field.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared under the lock, so a setData call during the pass sets
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewsSegment.Data data = mData;
        String storyLogo = null;
        String titleSeparator = null;
        String sectionTheme = null;
        String editorName = null;
        String mainHeader = null;
        String ingress = null;
        BoaPicture picture = null;
        ArticleInfoData articleInfoData = null;
        boolean negative = false;
        boolean highlight = false;
        boolean infoRowEnabled = false;

        // 0x3 covers a data change or a full rebind. With data null, every value stays null or
        // false, which clears the texts and passes null to the includes.
        if ((dirtyFlags & 0x3L) != 0) {
            Teaser laneItem = null;
            Boolean dataNegative = null;
            Boolean dataHighlight = null;
            if (data != null) {
                laneItem = data.getLaneItem();
                dataNegative = data.getNegative();
                picture = data.getPicture();
                dataHighlight = data.getHighlight();
                ingress = data.getIngress();
                articleInfoData = data.articleInfoData();
            }
            Boolean laneItemInfoRowEnabled = null;
            if (laneItem != null) {
                storyLogo = laneItem.getStoryLogo();
                laneItemInfoRowEnabled = laneItem.getInfoRowEnabled();
                sectionTheme = laneItem.getSectionTheme();
                editorName = laneItem.getEditorName();
                mainHeader = laneItem.getMainHeader();
            }
            // safeUnbox turns null into false, so a missing flag reads as off.
            negative = ViewDataBinding.safeUnbox(dataNegative);
            highlight = ViewDataBinding.safeUnbox(dataHighlight);
            boolean storyLogoEmpty = TextUtils.isEmpty(storyLogo);
            infoRowEnabled = ViewDataBinding.safeUnbox(laneItemInfoRowEnabled);
            // Bits 0x8 and 0x4 only record which branch was taken; no update below tests them.
            dirtyFlags |= storyLogoEmpty ? 0x8L : 0x4L;
            // the separator is only shown after a story logo
            titleSeparator = storyLogoEmpty ? "" : mboundView2.getResources().getString(fi.hs.android.news.R.string.news_title_separator);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setData(data);
            fi.hs.android.common.databinding.BindingUtilsKt.stateHighlight(this.mboundView01, highlight);
            fi.hs.android.common.databinding.BindingUtilsKt.stateNegative(this.mboundView01, negative);
            fi.hs.android.common.databinding.BindingUtilsKt.stateSectionTheme(this.mboundView01, sectionTheme);
            // The click handler is attached with the whole data object and is set again on each
            // data change.
            this.mBindingComponent.getNewsBindingUtils().onArticleClick(this.mboundView01, data);
            this.mboundView11.setData(data);
            // Setting the include's variables only marks its dirty bits; executeBindingsOn at the
            // end of this method applies them.
            this.mboundView12.setData(articleInfoData);
            this.mboundView12.setHighlight(highlight);
            this.mboundView12.setNegative(negative);
            this.mboundView12.setInfoRowEnabled(infoRowEnabled);
            // Example: with a logo and an editor name, the three parts are the logo,
            // news_title_separator and the editor name; with an empty logo, the separator is empty
            // too, so only the editor name part carries text.
            this.mboundView2.setText1(storyLogo);
            this.mboundView2.setText2(titleSeparator);
            this.mboundView2.setText3(editorName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mainHeader);
            fi.hs.android.common.databinding.BindingUtilsKt.textOrGone(this.mboundView4, ingress);
            this.mBindingComponent.getNewsBindingUtils().embedHtml(this.mboundView5, data);
            this.mBindingComponent.getPictureLoader().loadPictureOrGone(this.mboundView6, picture);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // This is the only place showDepartment is set, always to false and only on a full
            // rebind, so the info row's department view stays hidden.
            this.mboundView12.setShowDepartment(false);
        }
        // The includes run after their variables are set, so the vignette, live indicator and info
        // row show the new data in this same pass.
        ViewDataBinding.executeBindingsOn(mboundView0);
        ViewDataBinding.executeBindingsOn(mboundView11);
        ViewDataBinding.executeBindingsOn(mboundView12);
    }
    // 0x1: data changed, 0x2: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}

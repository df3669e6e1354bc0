/*
 * Binds an ArticleInfoData and four boolean variables onto a news teaser's info row: time text,
 * department title, save toggle icons, paywall icon and label, root padding, and highlight and
 * negative state. Each setter stores its value, sets one dirty bit and requests a rebind. The
 * data's saveArticleActive and isSaved observables are watched in slots 0 and 1, and their changes
 * set bits 0x1 and 0x2. executeBindings takes and clears the bits under the lock, then recomputes
 * and applies only the view updates whose bit mask overlaps them.
 */
package fi.hs.android.news.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.adapters.ViewBindingAdapter;

import fi.hs.android.common.api.model.ArticleBase;
import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.news.ArticleInfoData;
import fi.hs.android.news.BR;
import fi.hs.android.news.R;

/**
 * Bit 0x80 is in every view-update mask, so a full rebind touches every view. The masks combine it
 * with 0x20 (data), 0x4 (infoRowEnabled), 0x40 (showDepartment), 0x8 (highlight), 0x10 (negative),
 * and 0x1 and 0x2 (the observables).
 */
public class NewsTeaserInfoBindingImpl extends NewsTeaserInfoBinding   {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds = null;
    public final fi.hs.android.common.ui.CustomStateLinearLayout mboundView0;
    public final android.widget.ImageView mboundView7;
    public final android.widget.ImageView mboundView8;

    public NewsTeaserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Locates the layout's ten views (indices 0-9) in root; the next constructor reads its
        // views from these array positions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public NewsTeaserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 2 is the number of observable slots, matching the two cases in onFieldChange;
        // entries 1-6 and 9 become the named views held by the superclass.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[6]
            , (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[9]
            , (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (fi.hs.android.common.ui.textviews.ExtendedAppearanceTextView) bindings[5]
            );
        // Tags are cleared on every bound view, then the root is tagged with this binding, and
        // invalidateAll schedules the first full bind.
        this.articleSaved.setTag(null);
        this.department.setTag(null);
        this.hardpaywallIcon.setTag(null);
        this.mboundView0 = (fi.hs.android.common.ui.CustomStateLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.paddingIfNotSaveArticle.setTag(null);
        this.paywallLabel.setTag(null);
        this.texts.setTag(null);
        this.time.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here: 0x80 alone selects every view update in
                // executeBindings, so earlier bits add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by an observable change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Unknown ids leave the binding untouched and return false; a null value for one of the
        // boolean ids throws NullPointerException when the cast unboxes it.
        boolean variableSet = true;
            if (BR.infoRowEnabled == variableId) {
                setInfoRowEnabled((boolean) variable);
            }
            else if (BR.highlight == variableId) {
                setHighlight((boolean) variable);
            }
            else if (BR.negative == variableId) {
                setNegative((boolean) variable);
            }
            else if (BR.data == variableId) {
                setData((fi.hs.android.news.ArticleInfoData) variable);
            }
            else if (BR.showDepartment == variableId) {
                setShowDepartment((boolean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setInfoRowEnabled(boolean InfoRowEnabled) {
        // Every setter follows the same steps: store the field, OR in the variable's bit under the
        // lock, notify property listeners, then schedule a rebind.
        this.mInfoRowEnabled = InfoRowEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.infoRowEnabled);
        super.requestRebind();
    }
    @Override
    public void setHighlight(boolean Highlight) {
        this.mHighlight = Highlight;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.highlight);
        super.requestRebind();
    }
    @Override
    public void setNegative(boolean Negative) {
        this.mNegative = Negative;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.negative);
        super.requestRebind();
    }
    @Override
    public void setData(fi.hs.android.news.ArticleInfoData Data) {
        // Bit 0x20 is part of both observable masks (0xa5 and 0xa2), so new data makes
        // executeBindings re-register slots 0 and 1 on the new object's observables.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setShowDepartment(boolean ShowDepartment) {
        this.mShowDepartment = ShowDepartment;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.showDepartment);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are the ones passed to updateRegistration in executeBindings; any other
        // slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDataSaveArticleActive((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDataIsSaved((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeDataSaveArticleActive(androidx.databinding.ObservableBoolean DataSaveArticleActive, int fieldId) {
        // Only a whole-object change (BR._all), which is what ObservableBoolean.set raises, marks
        // the bit; returning true tells the base class that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDataIsSaved(androidx.databinding.ObservableBoolean DataIsSaved, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a setter that runs during this
            // pass sets bits for the next pass and they are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read once; every value computed below comes from this snapshot.
        boolean infoRowEnabled = mInfoRowEnabled;
        ArticleInfoData data = mData;
        boolean showDepartment = mShowDepartment;
        // flags above 0x80 record which branch of a conditional expression was taken
        if ((dirtyFlags & 0xa4L) != 0) {
            dirtyFlags |= infoRowEnabled ? 0x800L : 0x400L;
        }
        boolean showDiamond = false;
        String articleDate = null;
        View.OnClickListener toggleSavedOnClickListener = null;
        boolean saveArticleActive = false;
        String departmentTitle = null;
        boolean hasDepartmentTitle = false;
        boolean isSaved = false;
        boolean hasArticle = false;
        // 0xe7 is the union of the masks tested inside this block, so nothing is read from data
        // when only highlight or negative changed.
        if ((dirtyFlags & 0xe7L) != 0) {
            // When data is null, the listener and the date stay null, which clears the click
            // handler and the time text when they are applied.
            if ((dirtyFlags & 0xa0L) != 0 && data != null) {
                articleDate = data.articleDate(getRoot().getContext());
                toggleSavedOnClickListener = data.getToggleSavedOnClickListener();
            }
            if ((dirtyFlags & 0xa5L) != 0) {
                // Registering null in slot 0 drops the watch on the previous data's observable,
                // and saveArticleActive then stays false.
                ObservableBoolean dataSaveArticleActive = data != null ? data.getSaveArticleActive() : null;
                updateRegistration(0, dataSaveArticleActive);
                if (dataSaveArticleActive != null) {
                    saveArticleActive = dataSaveArticleActive.get();
                }
                dirtyFlags |= saveArticleActive ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0xe4L) != 0) {
                departmentTitle = data != null ? data.getDepartmentTitle() : null;
                // Only null counts as a missing title; an empty string still counts as present.
                hasDepartmentTitle = departmentTitle != null;
                dirtyFlags |= hasDepartmentTitle ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0xa2L) != 0) {
                ObservableBoolean dataIsSaved = data != null ? data.isSaved() : null;
                updateRegistration(1, dataIsSaved);
                if (dataIsSaved != null) {
                    isSaved = dataIsSaved.get();
                }
            }
            if ((dirtyFlags & 0xa4L) != 0) {
                ArticleBase article = data != null ? data.getData() : null;
                if (article != null) {
                    showDiamond = article.getShowDiamond();
                }
                dirtyFlags |= showDiamond ? 0x20000L : 0x10000L;
                if ((dirtyFlags & 0xa0L) != 0) {
                    // hasArticle drives the root's visibility, so the whole info row is hidden
                    // when data or its article is null.
                    hasArticle = article != null;
                }
            }
        }
        boolean infoRowDisabled = false;
        // infoRowDisabled is computed only when showDiamond was true (bit 0x20000), the one case
        // in which paywallLabelVisible reads it.
        if ((dirtyFlags & 0x20200L) != 0) {
            if ((dirtyFlags & 0xa4L) != 0) {
                dirtyFlags |= infoRowEnabled ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x20000L) != 0) {
                infoRowDisabled = !infoRowEnabled;
            }
        }
        // The save toggle needs both conditions: saveArticleActive true with infoRowEnabled false
        // keeps it hidden.
        boolean articleSavedVisible = (dirtyFlags & 0xa5L) != 0 && saveArticleActive && infoRowEnabled;
        float departmentPaddingEnd = 0;
        if ((dirtyFlags & 0xe4L) != 0) {
            // A missing title overrides showDepartment, so the department view is hidden and gets
            // zero end padding even if the caller asked for it to be shown.
            if (!hasDepartmentTitle) {
                showDepartment = false;
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                dirtyFlags |= showDepartment ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0xe4L) != 0) {
                dirtyFlags |= showDepartment ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                departmentPaddingEnd = department.getResources().getDimension(showDepartment ? R.dimen.news_teaser_info_spacing : R.dimen.news_teaser_info_spacing_zero);
            }
        } else {
            // The department updates below use masks inside 0xe4, so this value is unused whenever
            // none of those bits is set.
            showDepartment = false;
        }
        // Example: showDiamond true and infoRowEnabled false give paywallLabelVisible true and
        // textsVisible true, so the root's bottom padding is news_zero.
        boolean paywallLabelVisible = (dirtyFlags & 0xa4L) != 0 && showDiamond && infoRowDisabled;
        if ((dirtyFlags & 0x80000L) != 0 && (dirtyFlags & 0xa4L) != 0) {
            dirtyFlags |= infoRowEnabled ? 0x800L : 0x400L;
        }
        boolean departmentVisible = (dirtyFlags & 0xe4L) != 0 && showDepartment && infoRowEnabled;
        boolean textsVisible = false;
        float rootPaddingBottom = 0;
        if ((dirtyFlags & 0xa4L) != 0) {
            // When texts is visible, the root's bottom padding is news_zero; otherwise it is
            // news_teaser_padding.
            textsVisible = infoRowEnabled || showDiamond;
            dirtyFlags |= textsVisible ? 0x200000L : 0x100000L;
            rootPaddingBottom = mboundView0.getResources().getDimension(textsVisible ? R.dimen.news_zero : R.dimen.news_teaser_padding);
        }
        // These five updates depend only on data, so they run on a data change or a full rebind.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.articleSaved.setOnClickListener(toggleSavedOnClickListener);
            BindingUtilsKt.setTextAndRequestLayout(this.department, departmentTitle);
            BindingUtilsKt.viewVisibleIf(this.hardpaywallIcon, showDiamond);
            BindingUtilsKt.viewVisibleIf(this.mboundView0, hasArticle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, articleDate);
        }
        if ((dirtyFlags & 0xa5L) != 0) {
            BindingUtilsKt.viewVisibleIf(this.articleSaved, articleSavedVisible);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            ViewBindingAdapter.setPaddingEnd(this.department, departmentPaddingEnd);
        }
        if ((dirtyFlags & 0xe4L) != 0) {
            BindingUtilsKt.viewVisibleIf(this.department, departmentVisible);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            ViewBindingAdapter.setPaddingBottom(this.mboundView0, rootPaddingBottom);
            BindingUtilsKt.viewVisibleIf(this.paywallLabel, paywallLabelVisible);
            BindingUtilsKt.viewVisibleIf(this.texts, textsVisible);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            fi.hs.android.common.databinding.BindingUtilsKt.stateHighlight(this.mboundView0, mHighlight);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            fi.hs.android.common.databinding.BindingUtilsKt.stateNegative(this.mboundView0, mNegative);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            // The two icons take opposite conditions from isSaved.
            BindingUtilsKt.viewVisibleIf(this.mboundView7, isSaved);
            BindingUtilsKt.viewVisibleUnless(this.mboundView8, isSaved);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // The spacer is shown unless saving is active.
            BindingUtilsKt.viewVisibleUnless(this.paddingIfNotSaveArticle, saveArticleActive);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // time's visibility follows infoRowEnabled alone; its text is set in the data-only
            // block above.
            BindingUtilsKt.viewVisibleIf(this.time, infoRowEnabled);
        }
    }
    // 0x1-0x40: changed variables and observables, 0x80: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}

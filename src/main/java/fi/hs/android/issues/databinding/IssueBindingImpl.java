/*
 * Fills an issue row from its IssueLayoutData and updates only the views whose dirty bits are set.
 * The data's four observable fields are registered during executeBindings, so a later change to
 * one of them, such as the status text, rebinds just its own view.
 */
package fi.hs.android.issues.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import fi.hs.android.common.api.issue.IssueLayoutData;
import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.issues.BR;

/**
 * Dirty bits 0x1 to 0x8 track clickText, titleText, statusText and showImageOverlay, which are
 * registration ids 0 to 3. Bit 0x10 marks a new data object and invalidateAll sets 0x20; every mask
 * in executeBindings includes 0x30, so either refreshes all views.
 */
public class IssueBindingImpl extends IssueBinding {

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces that with 0x20.
     */
    public long mDirtyFlags = -1L;

    @NonNull
    public final LinearLayout mboundView0;

    public IssueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds seven views: the root at index 0 and the six named views at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }

    public IssueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is how many observables this binding can listen to at once.
        super(bindingComponent, root, 4, (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
            (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The views' tags are cleared after mapping, and setRootTag then ties the root to this
        // binding.
        this.mboundView0.setTag(null);
        this.coverOverlay.setTag(null);
        this.issueTitle.setTag(null);
        this.product.setTag(null);
        this.statusTitle.setTag(null);
        this.status.setTag(null);
        this.action.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than OR-ed, because the full pass this bit triggers covers every
            // other bit.
            mDirtyFlags = 0x20L;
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
    public void setData(@Nullable IssueLayoutData Data) {
        this.mData = Data;
        synchronized(this) {
            // The next executeBindings swaps the old data's observables for the new data's through
            // updateRegistration.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /** localFieldId is the registration id of executeBindings; its bit is 1 << localFieldId. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observable fields report a set value with BR._all, so only that kind of change counts;
        // for example, a change of statusText (id 2) sets 1 << 2 = 0x4.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a change that arrives during this
            // pass set bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IssueLayoutData data = mData;
        String clickText = null;
        String titleText = null;
        String statusText = null;
        boolean showImageOverlay = false;

        // For example, dirty 0x4 matches only the 0x34 mask below, so only the status view changes
        // and the click listeners are left as they are.
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = data != null ? data.getClickText() : null;
            // Registers a listener on the current field under id 0 and drops any listener on a
            // field of earlier data; a null field unregisters it.
            updateRegistration(0, field);
            clickText = field != null ? field.get() : null;
            TextViewBindingAdapter.setText(this.action, clickText);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ObservableField<String> field = data != null ? data.getTitleText() : null;
            updateRegistration(1, field);
            titleText = field != null ? field.get() : null;
            TextViewBindingAdapter.setText(this.statusTitle, titleText);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            ObservableField<String> field = data != null ? data.getStatusText() : null;
            updateRegistration(2, field);
            statusText = field != null ? field.get() : null;
            TextViewBindingAdapter.setText(this.status, statusText);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ObservableBoolean field = data != null ? data.getShowImageOverlay() : null;
            updateRegistration(3, field);
            showImageOverlay = field != null && field.get();
            BindingUtilsKt.viewVisibleIf(this.coverOverlay, showImageOverlay);
        }
        // The issue, the lane and the click handlers are plain values, read again only for new data
        // or a full invalidation. The product is named only in a lane of several products.
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.issueTitle, data != null ? data.getIssue().getTitle() : null);
            BindingUtilsKt.textOrGone(this.product,
                data != null && data.getMultiProductLane() ? data.getIssue().getProduct() : null);
            // Each listener captures this data and calls the handlers of the data bound in this
            // pass; null data removes both listeners.
            this.mboundView0.setOnClickListener(data == null ? null : v -> data.getOnClick().invoke(v));
            this.mboundView0.setOnLongClickListener(data == null ? null : v -> data.getOnLongClick().invoke(v));
        }
    }
}

/*
 * Shows or hides the item container from an ObservableBoolean, and follows changes of that boolean
 * itself. setNotificationsEnabled registers the observable in slot 0 and marks it dirty. When the
 * boolean changes, ViewDataBinding calls onFieldChange, which sets bit 0x1 so a rebind follows.
 * executeBindings re-registers the current observable and hands its value to viewVisibleIf.
 */
package fi.hs.android.notificationsettings.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import fi.hs.android.notificationsettings.BR;

/**
 * Shows the item container while notificationsEnabled is true. Dirty bits: 0x1 is a change of the
 * notificationsEnabled field (registration 0), 0x2 a new field and 0x4 a full invalidation.
 */
public class NotificationSettingsLayoutBindingImpl extends NotificationSettingsLayoutBinding {

    public long mDirtyFlags = 0xffffffffffffffffL;

    public NotificationSettingsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 gives mapBindings one slot for the container and one for the item container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    public NotificationSettingsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the one observable slot that updateRegistration(0, ...) uses.
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (LinearLayout) bindings[1]);
        this.container.setTag(null);
        this.itemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
    public void setNotificationsEnabled(@Nullable ObservableBoolean NotificationsEnabled) {
        // Registering replaces any listener on a previous observable in slot 0; a null value
        // leaves the slot with nothing registered.
        updateRegistration(0, NotificationsEnabled);
        this.mNotificationsEnabled = NotificationsEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.notificationsEnabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableBoolean reports a change with BR._all (0). Returning true asks ViewDataBinding
        // for a rebind; any other slot or field id returns false and is ignored.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean notificationsEnabled = mNotificationsEnabled;
        if ((dirtyFlags & 0x7L) != 0) {
            // Registering again keeps the listener on the field read for this pass, so slot 0
            // follows whatever observable is current.
            updateRegistration(0, notificationsEnabled);
            // For example, set(false) on the observable leads to bit 0x1 and a pass that passes
            // false here. A null observable also passes false.
            fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.itemContainer,
                notificationsEnabled != null && notificationsEnabled.get());
        }
    }
}

/*
 * Binds a topic row's title and description text views from a NotificationItem. The constructor
 * maps the layout's views into slots through mapBindings, clears their binding tags and
 * invalidates everything. setItem stores the item and marks it dirty. executeBindings then copies
 * the title and description into the two text views. The enabled icon is only looked up by its id
 * here and gets no value from this class.
 */
package fi.hs.android.notificationsettings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import fi.hs.android.notificationsettings.BR;
import fi.hs.android.notificationsettings.NotificationItem;
import fi.hs.android.notificationsettings.R;

/** Binds a topic's title and description. Dirty bits: 0x1 is item and 0x2 a full invalidation. */
public class NotificationItemBindingImpl extends NotificationItemBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The enabled icon has an id but no bound expression, so this table places it in slot 3,
        // after the bound views in slots 0 to 2.
        sViewsWithIds.put(R.id.enabled_icon, 3);
    }

    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final TextView mboundView1;
    @NonNull
    public final TextView mboundView2;

    public NotificationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 makes mapBindings return slots 0 to 3: the root container, the two text
        // views and the icon from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    public NotificationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells ViewDataBinding that no observable fields are registered, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (RelativeLayout) bindings[0]);
        // The tags mapBindings used to find these views are cleared once the views are held in
        // fields.
        this.itemContainer.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
    public void setItem(@Nullable NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR keeps a pending 0x2, so an item set before the first pass does not cancel the
            // full rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is ever registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationItem item = mItem;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null item sets both texts to null. Otherwise both take the item's fields, and a
            // change of either bit rewrites both views.
            TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getDescription() : null);
        }
    }
}

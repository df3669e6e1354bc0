/*
 * Base type for a notification topic row's binding. It exposes the enabled icon and the row
 * container, and it holds the NotificationItem variable for a subclass's setItem to fill. The
 * static inflate builds the notification_item layout with the default binding component.
 * setVariable routes the item variable id to setItem.
 */
package fi.hs.android.notificationsettings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.notificationsettings.BR;
import fi.hs.android.notificationsettings.NotificationItem;
import fi.hs.android.notificationsettings.R;

/** The binding of notification_item: a topic's row (its title and description) with its enabled icon. */
public abstract class NotificationItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView enabledIcon;

    @NonNull
    public final RelativeLayout itemContainer;

    /**
     * Null until setItem runs, or after it is called with null.
     */
    @Nullable
    protected NotificationItem mItem;

    protected NotificationItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView enabledIcon, RelativeLayout itemContainer) {
        super(bindingComponent, root, localFieldCount);
        this.enabledIcon = enabledIcon;
        this.itemContainer = itemContainer;
    }

    public abstract void setItem(@Nullable NotificationItem item);

    /**
     * Returns whatever was last stored in mItem; this call changes nothing.
     */
    @Nullable
    public NotificationItem getItem() {
        return mItem;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item id is accepted; any other id returns false. A value that is not a
        // NotificationItem fails the cast with a ClassCastException.
        if (BR.item != variableId) {
            return false;
        }
        setItem((NotificationItem) variable);
        return true;
    }

    @NonNull
    public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // inflateInternal inflates R.layout.notification_item into root, or just under it when
        // attachToRoot is false, and returns its binding typed as this class.
        return ViewDataBinding.<NotificationItemBinding>inflateInternal(inflater, R.layout.notification_item, root,
            attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

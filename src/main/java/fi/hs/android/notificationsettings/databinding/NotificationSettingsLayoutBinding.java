/*
 * Base type for the notification settings layout binding. It exposes the outer container and the
 * item container, and it holds an ObservableBoolean that a subclass registers in
 * setNotificationsEnabled. The static inflate builds notification_settings_layout with the default
 * binding component. setVariable routes the notificationsEnabled id to its setter.
 */
package fi.hs.android.notificationsettings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.notificationsettings.BR;
import fi.hs.android.notificationsettings.R;

/**
 * The binding of notification_settings_layout: the container and, in it, the item container that
 * holds a row for each topic, shown while notificationsEnabled.
 */
public abstract class NotificationSettingsLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout itemContainer;

    /**
     * Holds the observable itself rather than its value, so a later change of the boolean can
     * reach the binding without a new call to the setter.
     */
    @Nullable
    protected ObservableBoolean mNotificationsEnabled;

    protected NotificationSettingsLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout container, LinearLayout itemContainer) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.itemContainer = itemContainer;
    }

    public abstract void setNotificationsEnabled(@Nullable ObservableBoolean notificationsEnabled);

    /**
     * Returns the last observable set, or null before any is set.
     */
    @Nullable
    public ObservableBoolean getNotificationsEnabled() {
        return mNotificationsEnabled;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the notificationsEnabled id is accepted; other ids return false. A
        // non-ObservableBoolean value fails the cast.
        if (BR.notificationsEnabled != variableId) {
            return false;
        }
        setNotificationsEnabled((ObservableBoolean) variable);
        return true;
    }

    @NonNull
    public static NotificationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // inflateInternal inflates R.layout.notification_settings_layout and returns its binding
        // cast to this type, attached to root only when attachToRoot is true.
        return ViewDataBinding.<NotificationSettingsLayoutBinding>inflateInternal(inflater,
            R.layout.notification_settings_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
